package com.quatetor.mtoolb;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** PLACEHOLDER: to be written. */
final class DownloadServiceConnection2 implements ServiceConnection {
	final SearchActivity activity;

	DownloadServiceConnection2(SearchActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
