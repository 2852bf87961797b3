/*
 * Runs on a worker thread: the query URL carries name URL-encoded, and LyricsTask.save writes the
 * response under cover/. The path of the saved file goes back in a Bundle under "cover", so the
 * main-thread handler can load the picture.
 */
package com.quatetor.mtoolb;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Fetches a cover picture for name from the music server, saves it as MP3Download/cover/fileName
 * and hands its path to the player's MusicHandler (what 2), or "null" when there is none.
 */
final class CoverTask implements Runnable {
	CoverTask(MusicActivity activity, String name, String fileName) {
		this.activity = activity;
		this.name = name;
		this.fileName = fileName;
	}

	final MusicActivity activity;
	private final String name;
	private final String fileName;

	public void run() {
		String cover;
		try {
			cover = LyricsTask.save("http://mp3.sogou.com/cover.so?query="
					+ URLEncoder.encode(name, "UTF-8"), "cover/" + fileName).getPath();
		} catch (IOException e) {
			// The text null goes out, not a null reference, whenever the fetch or the save throws.
			cover = "null";
		}
		// The message is taken from the player's handler, so sendToTarget delivers it on that
		// handler's thread.
		Message msg = activity.handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cover", cover);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
