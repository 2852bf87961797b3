/*
 * Runs off the main thread: it reads the preload.txt settings through PreloadThread and saves the
 * named image. It then stores the link in the static loadingLink and the name on the activity. Any
 * exception stops it where it is, and the fields not yet set keep their old values.
 */
package com.quatetor.mtoolb;

import java.util.Properties;

/**
 * Saves the loading dialog's promotion image under download/ and names it in downloadFileName, so
 * the next loading dialog shows it; keeps its link for LoadingImageClickListener.
 */
final class InitialSearchThread extends Thread {
	static String loadingLink;
	final SearchActivity activity;

	InitialSearchThread(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Properties settings = PreloadThread.load("preload.txt");
			String name = settings.getProperty("loadingimage");
			PreloadThread.saveImage(name);
			loadingLink = settings.getProperty("loadinglink");
			// Set last, so the name is recorded only after saveImage returned without throwing.
			activity.downloadFileName = name;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
