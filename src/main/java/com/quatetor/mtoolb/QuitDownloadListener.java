package com.quatetor.mtoolb;

import android.app.Dialog;
import android.view.View;

/** PLACEHOLDER: to be written. */
final class QuitDownloadListener implements View.OnClickListener {
	final StartActivity activity;
	final Dialog dialog;

	QuitDownloadListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
	}
}
