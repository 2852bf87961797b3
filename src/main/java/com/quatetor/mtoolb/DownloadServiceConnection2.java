/*
 * Bound from SearchActivity: it stores the service taken from the binder in
 * activity.downloadService and clears that field when the connection drops. The field therefore
 * stays null until binding completes.
 */
package com.quatetor.mtoolb;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives the bound download service to SearchActivity, as DownloadServiceConnection does for
 * DownloadingActivity.
 */
final class DownloadServiceConnection2 implements ServiceConnection {

	final SearchActivity activity;

	DownloadServiceConnection2(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link ServiceConnection#onServiceConnected(ComponentName, IBinder)}
	 */
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// The binder comes from DownLoadService.onBind, which always returns a DownloadBinder, so
		// this cast holds.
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
