/*
 * List adapter with one plain text row per playlist name.
 */
package com.quatetor.mtoolb;

import android.widget.ArrayAdapter;

/**
 * Shows the playlist names, one a row.
 */
final class PlaylistAdapter extends ArrayAdapter<String> {
	PlaylistAdapter(PlayListsActivity activity, String[] names) {
		// The platform row layout holds a single TextView, which gets each name.
		super(activity, android.R.layout.simple_list_item_1, names);
	}
}
