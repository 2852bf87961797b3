package com.quatetor.mtoolb;

import android.content.DialogInterface;

/** PLACEHOLDER: to be written. */
final class MinimizeListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	MinimizeListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
