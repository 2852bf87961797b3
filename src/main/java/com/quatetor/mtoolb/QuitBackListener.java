/*
 * Back button of the image quit dialog, which only closes the dialog.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.view.View;

/**
 * Back in the image quit dialog: closes the dialog and stays.
 */
final class QuitBackListener implements View.OnClickListener {
	final StartActivity activity;
	private final Dialog dialog;

	QuitBackListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// Only the dialog closes; the activity and the music service keep running.
		dialog.cancel();
	}
}
