/*
 * Download button of the pop-up ad, which opens appLink in a viewer and then closes the ad.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The pop-up ad's download button: opens the promoted app's link and closes the ad.
 */
final class PopAdDownloadListener implements View.OnClickListener {
	final StartActivity activity;
	private final Dialog dialog;

	PopAdDownloadListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// appLink is filled by PreloadThread from the same settings that had this ad shown.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.appLink)));
		// The link is started first, so the ad closes even while the browser opens.
		dialog.cancel();
	}
}
