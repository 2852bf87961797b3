/*
 * Click handler that only cancels the dialog passed to its constructor, leaving every download
 * task as it was.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final DownloadingActivity activity;
	private final Dialog dialog;

	CancelClickListener(final DownloadingActivity objActivity,
			final Dialog objDialog) {
		this.activity = objActivity;
		this.dialog = objDialog;
	}

	/**
	 * @see {@link View.OnClickListener#onClick(View)}
	 */
	@Override
	public final void onClick(final View view) {

		// cancel() also runs any cancel listener set on the dialog before dismissing it.
		dialog.cancel();
	}

}
