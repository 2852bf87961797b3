/*
 * Download button of the image quit dialog, which opens appLink.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Download in the image quit dialog: opens the promoted app's link. The dialog stays open.
 */
final class QuitDownloadListener implements View.OnClickListener {
	final StartActivity activity;

	QuitDownloadListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// appLink comes from PreloadThread's settings; the dialog stays open for the other
		// buttons.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.appLink)));
	}
}
