/*
 * Background check for a newer version on the app server.
 */
package com.quatetor.mtoolb;

import java.util.Properties;

/**
 * Asks the app's server for the newest version; one newer than the manifest's versionCode has
 * StartHandler offer its link.
 */
final class UpdateCheckThread extends Thread {
	final StartActivity activity;

	UpdateCheckThread(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Uses the same server and UTF-8 Properties reading as the preload settings.
			Properties version = PreloadThread.load("version.txt");
			// A missing or non-numeric version throws and is only logged, so no dialog appears.
			if (Integer.parseInt(version.getProperty("version")) > activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionCode)
				activity.handler.obtainMessage(2, version.getProperty("link")).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
