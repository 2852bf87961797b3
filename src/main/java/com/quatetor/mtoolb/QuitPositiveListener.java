/*
 * Positive button of the plain back-key alert, which ends playback and the start screen.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Quit in the plain back-key alert: stops the music service and finishes the start screen.
 */
final class QuitPositiveListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	QuitPositiveListener(StartActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The service is stopped first, so finish() leaves no music playing.
		activity.stopService(new Intent("com.quatetor.mtoolb.MUSIC_SERVICE"));
		activity.finish();
	}
}
