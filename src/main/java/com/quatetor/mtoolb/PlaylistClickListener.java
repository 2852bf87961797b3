/*
 * Click handler for the playlist list, which opens the song list for the clicked row.
 */
package com.quatetor.mtoolb;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Lists the clicked playlist's songs in MusicListActivity.
 */
final class PlaylistClickListener implements AdapterView.OnItemClickListener {
	PlaylistClickListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	final PlayListsActivity activity;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes playlistIds, so that array must follow the order of the names
		// in the adapter.
		activity.startActivity(new Intent(activity, MusicListActivity.class).putExtra("playlist",
				activity.playlistIds[position]));
	}
}
