/*
 * moveTaskToBack(true) moves the whole task behind others without finishing any activity, so the
 * app comes back as it was left.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;

/**
 * Minimize in the plain back-key alert: sends the app to the background, the music playing on.
 */
final class MinimizeListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	MinimizeListener(StartActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.moveTaskToBack(true);
	}
}
