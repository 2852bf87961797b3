/*
 * Confirm button of the rename dialog, which passes the typed name to
 * PlayListsActivity.renamePlaylist.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Gives the selected playlist the name typed in the rename dialog.
 */
final class RenamePlaylistListener implements DialogInterface.OnClickListener {
	RenamePlaylistListener(PlayListsActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	final PlayListsActivity activity;

	final EditText editText;

	public void onClick(DialogInterface dialog, int which) {
		// Only the text is passed; renamePlaylist itself chooses the playlist to change.
		PlayListsActivity.renamePlaylist(activity, editText.getText().toString());
	}
}
