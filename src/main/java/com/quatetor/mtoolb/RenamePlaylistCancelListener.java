/*
 * Cancel button of the rename dialog, which discards the activity's dialog 1.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;

/**
 * Drops the rename dialog (1).
 */
final class RenamePlaylistCancelListener implements DialogInterface.OnClickListener {
	RenamePlaylistCancelListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	final PlayListsActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is removed, not dismissed, so the next rename builds it fresh.
		activity.removeDialog(1);
	}
}
