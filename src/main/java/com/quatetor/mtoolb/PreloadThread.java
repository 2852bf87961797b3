/*
 * Runs off the main thread at start-up. It loads a Properties file from the app server, copies its
 * fields into StartActivity and downloads the two images they name. When appList does not contain
 * appsuffix, it asks the activity's handler to show the ad. The ad and quit listeners later read
 * these fields.
 */
package com.quatetor.mtoolb;

import android.os.Environment;

import com.quatetor.mtoolb.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**
 * Reads the promotion settings from the app's own server, saves their images under download/ on
 * external storage and, while the promoted app is not yet in appList, has the pop-up ad shown.
 */
final class PreloadThread extends Thread {
	/**
	 * Base of every server path; load() and saveImage() append a file name or img/ plus a name.
	 */
	static final String SERVER = "http://mtoolb.quatetor.com/";
	final StartActivity activity;

	PreloadThread(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Any missing key reads as null and is stored as null in the activity field.
			Properties settings = load("preload.txt");
			activity.popAdImage = settings.getProperty("popadimage");
			activity.quitImage = settings.getProperty("quitimage");
			activity.rateLink = settings.getProperty("ratelink");
			activity.appLink = settings.getProperty("applink");
			activity.appListSuffix = settings.getProperty("appsuffix");
			activity.lastAppName = settings.getProperty("appname");
			activity.shareText = settings.getProperty("share");
			// Both images are saved before the ad message is sent, so the dialog can read them
			// from storage.
			saveImage(activity.popAdImage);
			saveImage(activity.quitImage);
			// Message 1 makes the activity's handler show dialog 1 on the main thread, because
			// this thread may not touch views.
			if (!activity.appList.contains(activity.appListSuffix))
				activity.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The Properties text of a file on the app's server. */
	static Properties load(String file) throws Exception {
		Properties settings = new Properties();
		InputStream in = new URL(SERVER + file).openStream();
		// A UTF-8 reader is passed, because Properties.load(InputStream) would read the text as
		// ISO-8859-1.
		settings.load(new InputStreamReader(in, "UTF-8"));
		in.close();
		return settings;
	}

	/** Copies the server's image name to download/name on external storage. */
	static void saveImage(String name) throws Exception {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/download/";
		// mkdirs() is harmless when the folder already exists.
		new File(dir).mkdirs();
		// FileUtils.copy closes both the URL stream and the file when it finishes.
		FileUtils.copy(new URL(SERVER + "img/" + name).openStream(), new FileOutputStream(dir + name));
	}
}
