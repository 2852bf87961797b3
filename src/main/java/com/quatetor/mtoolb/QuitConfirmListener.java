/*
 * Quit button of the image quit dialog, which ends playback and the start screen.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Quit in the image quit dialog: closes it, stops the music service and finishes the start screen.
 */
final class QuitConfirmListener implements View.OnClickListener {
	final StartActivity activity;
	private final Dialog dialog;

	QuitConfirmListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// dismiss() runs no cancel listener, unlike the back button's cancel().
		dialog.dismiss();
		// The service is stopped by its action name, so music ends together with the screen.
		activity.stopService(new Intent("com.quatetor.mtoolb.MUSIC_SERVICE"));
		activity.finish();
	}
}
