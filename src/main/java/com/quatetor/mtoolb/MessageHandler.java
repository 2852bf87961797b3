/*
 * Ignores the message contents and reads the outcome from fields the SearchThread left on the
 * activity. searchFailed picks between a long toast with errorMessage and a refresh of
 * resultAdapter. isLoading is cleared first, in both cases.
 */
package com.quatetor.mtoolb;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * On the main thread after a SearchThread: closes the loading dialog, then shows the new rows or
 * the error message.
 */
final class MessageHandler extends Handler {

	final SearchActivity activity;

	MessageHandler(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	@Override
	public final void handleMessage(final Message message) {
		// onPrepareDialog removes dialog 1 from the managed dialogs, so it is dismissed directly.
		activity.loadingDialog.dismiss();
		activity.isLoading = false;
		if (activity.searchFailed) {
			Toast.makeText(activity, activity.errorMessage, Toast.LENGTH_LONG).show();
		} else {
			activity.resultAdapter.notifyDataSetChanged();
		}
	}

}
