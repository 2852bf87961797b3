package com.quatetor.mtoolb;

import android.content.DialogInterface;

/** PLACEHOLDER: to be written. */
final class QuitPositiveListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	QuitPositiveListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
