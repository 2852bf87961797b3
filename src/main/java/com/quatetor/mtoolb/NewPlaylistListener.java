/*
 * Confirm button of the new-playlist dialog, which passes the typed text to
 * PlayListsActivity.addPlaylist.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Creates a playlist with the name typed in the new-playlist dialog.
 */
final class NewPlaylistListener implements DialogInterface.OnClickListener {
	NewPlaylistListener(PlayListsActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	final PlayListsActivity activity;

	final EditText editText;

	public void onClick(DialogInterface dialog, int which) {
		// The text is read at click time, and an empty name is passed on unchanged.
		PlayListsActivity.addPlaylist(activity, editText.getText().toString());
	}
}
