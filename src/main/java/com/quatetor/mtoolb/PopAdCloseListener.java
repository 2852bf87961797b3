/*
 * Close button of the pop-up ad, which cancels the ad dialog.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.view.View;

/**
 * The pop-up ad's close button.
 */
final class PopAdCloseListener implements View.OnClickListener {
	final StartActivity activity;
	private final Dialog dialog;

	PopAdCloseListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// cancel() rather than dismiss() also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
