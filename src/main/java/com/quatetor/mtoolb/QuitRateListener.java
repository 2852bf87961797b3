/*
 * Rate button of the image quit dialog, which opens rateLink.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Rate in the image quit dialog: opens rateLink. The dialog stays open.
 */
final class QuitRateListener implements View.OnClickListener {
	final StartActivity activity;

	QuitRateListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// rateLink is read from the server settings by PreloadThread.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.rateLink)));
	}
}
