package com.quatetor.mtoolb;

import android.app.Dialog;
import android.view.View;

/** PLACEHOLDER: to be written. */
final class PopAdCloseListener implements View.OnClickListener {
	final StartActivity activity;
	final Dialog dialog;

	PopAdCloseListener(StartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
	}
}
