package com.quatetor.mtoolb;

import android.content.DialogInterface;

/** PLACEHOLDER: to be written. */
final class NewPlaylistCancelListener implements DialogInterface.OnClickListener {
	final PlayListsActivity activity;

	NewPlaylistCancelListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
