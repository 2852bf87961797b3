package com.quatetor.mtoolb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** PLACEHOLDER: to be written. */
public class MusicService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}
}
