package com.quatetor.mtoolb;

import android.content.DialogInterface;
import android.widget.EditText;

/** PLACEHOLDER: to be written. */
final class RenamePlaylistListener implements DialogInterface.OnClickListener {
	final PlayListsActivity activity;
	final EditText editText;

	RenamePlaylistListener(PlayListsActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
