/*
 * Cancel button of the new-playlist dialog, which discards the activity's dialog 2.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;

/**
 * Drops the new-playlist dialog (2).
 */
final class NewPlaylistCancelListener implements DialogInterface.OnClickListener {
	NewPlaylistCancelListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	final PlayListsActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		// removeDialog() drops the managed dialog, so the next showDialog(2) builds it anew with
		// an empty field.
		activity.removeDialog(2);
	}
}
