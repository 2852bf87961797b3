/*
 * Keeps the activity's downloadService field in step with the binding: on connect it holds the
 * service taken from the DownloadBinder, and on disconnect it is cleared to null.
 */
package com.quatetor.mtoolb;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DownloadServiceConnection implements ServiceConnection {

	final DownloadingActivity activity;

	DownloadServiceConnection(final DownloadingActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link ServiceConnection#onServiceConnected(ComponentName, IBinder)}
	 */
	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {

		// The cast holds only when the bound service's binder is a DownloadBinder.
		activity.downloadService = ((DownloadBinder) service).getService();
	}

	/**
	 * @see {@link ServiceConnection#onServiceDisconnected(ComponentName)}
	 */
	@Override
	public final void onServiceDisconnected(final ComponentName name) {

		activity.downloadService = null;
	}

}
