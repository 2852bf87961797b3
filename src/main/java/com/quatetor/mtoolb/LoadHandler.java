/*
 * Shows a short toast on the thread that created it, where Toast must run. Any what other than 1
 * gives the failure text.
 */
package com.quatetor.mtoolb;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * On the main thread after a result click: what 1 says the song was added to the downloads, 0 that
 * it could not be.
 */
final class LoadHandler extends Handler {

	final SearchActivity activity;

	LoadHandler(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	@Override
	public final void handleMessage(final Message message) {
		Toast.makeText(activity, message.what == 1 ? R.string.download_added
				: R.string.download_failed, Toast.LENGTH_SHORT).show();
	}

}
