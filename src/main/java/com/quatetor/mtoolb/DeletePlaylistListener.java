package com.quatetor.mtoolb;

import android.content.DialogInterface;

/** PLACEHOLDER: to be written. */
final class DeletePlaylistListener implements DialogInterface.OnClickListener {
	final PlayListsActivity activity;

	DeletePlaylistListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
