/*
 * Runs from a dialog button on PlayListsActivity: it deletes by the activity's selectedPosition,
 * which must already be set, then reloads so the row disappears.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;

/**
 * Deletes the selected playlist and reloads the list.
 */
final class DeletePlaylistListener implements DialogInterface.OnClickListener {
	DeletePlaylistListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	final PlayListsActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		PlayListsActivity.deletePlaylist(activity, activity.selectedPosition);
		activity.loadPlaylists();
	}
}
