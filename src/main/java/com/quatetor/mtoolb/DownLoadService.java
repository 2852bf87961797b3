package com.quatetor.mtoolb;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.quatetor.mtoolb.core.DownloadTask;
import java.util.concurrent.CountDownLatch;

/** PLACEHOLDER: to be written. */
public class DownLoadService extends Service {
	NotificationManager notificationManager;
	CountDownLatch downloadLatch;

	public IBinder onBind(Intent intent) {
		return new DownloadBinder(this);
	}

	void enqueue(DownloadTask task) {
	}

	void download(DownloadTask task) {
	}

	static String encodePositions(long[] positions) {
		return "";
	}
}
