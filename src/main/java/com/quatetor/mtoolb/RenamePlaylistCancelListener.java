package com.quatetor.mtoolb;

import android.content.DialogInterface;

/** PLACEHOLDER: to be written. */
final class RenamePlaylistCancelListener implements DialogInterface.OnClickListener {
	final PlayListsActivity activity;

	RenamePlaylistCancelListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
