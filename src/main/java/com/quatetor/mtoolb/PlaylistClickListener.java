package com.quatetor.mtoolb;

import android.view.View;
import android.widget.AdapterView;

/** PLACEHOLDER: to be written. */
final class PlaylistClickListener implements AdapterView.OnItemClickListener {
	final PlayListsActivity activity;

	PlaylistClickListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
