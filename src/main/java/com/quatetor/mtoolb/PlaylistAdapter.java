package com.quatetor.mtoolb;

import android.widget.ArrayAdapter;

/** PLACEHOLDER: to be written. */
final class PlaylistAdapter extends ArrayAdapter {
	PlaylistAdapter(PlayListsActivity activity, String[] names) {
		super(activity, android.R.layout.simple_list_item_1, names);
	}
}
