package com.quatetor.mtoolb;

/** PLACEHOLDER: to be written. */
final class LyricsTask implements Runnable {
	final MusicActivity activity;
	final String name;
	final String fileName;

	LyricsTask(MusicActivity activity, String name, String fileName) {
		this.activity = activity;
		this.name = name;
		this.fileName = fileName;
	}

	public void run() {
	}
}
