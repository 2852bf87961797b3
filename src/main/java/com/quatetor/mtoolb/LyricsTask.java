/*
 * run executes on a worker thread: it builds the lyric query from the URL-encoded name, and save
 * writes the response under lyric/. It then reads the saved file back as UTF-8 and posts the text
 * in a Bundle under "lyric". save and read are static, so CoverTask and MusicActivity reuse them
 * for covers and for lyrics already on disk.
 */
package com.quatetor.mtoolb;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.quatetor.mtoolb.common.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the lyric for name from the music server, saves it as MP3Download/lyric/fileName and
 * hands the text to the player's MusicHandler (what 1), or a notice when there is none.
 */
final class LyricsTask implements Runnable {
	LyricsTask(MusicActivity activity, String name, String fileName) {
		this.activity = activity;
		this.name = name;
		this.fileName = fileName;
	}

	final MusicActivity activity;
	private final String name;
	private final String fileName;

	public void run() {
		String lyric;
		try {
			// The lyric is read from the saved file, not from the stream, so what shows matches
			// what is on disk.
			lyric = read(save("http://mp3.sogou.com/lyric.so?query=" + URLEncoder.encode(name, "UTF-8"),
					"lyric/" + fileName));
		} catch (IOException e) {
			// Any I/O failure in the fetch, save or read sends the no-lyric notice instead.
			lyric = activity.getString(R.string.player_no_lyric);
		}
		Message msg = activity.handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("lyric", lyric);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/** Saves what url answers as MP3Download/path on external storage. */
	static File save(String url, String path) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "MP3Download/" + path);
		// Creates the missing folders, such as MP3Download/lyric, so the output file can open.
		file.getParentFile().mkdirs();
		FileUtils.copy(new URL(url).openStream(), new FileOutputStream(file));
		return file;
	}

	/** The file's UTF-8 text. */
	static String read(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.copy(new FileInputStream(file), out);
		// All bytes are collected before decoding, so a multi-byte character is never split across
		// reads.
		return out.toString("UTF-8");
	}
}
