package com.quatetor.mtoolb;

/** PLACEHOLDER: to be written. */
final class CoverTask implements Runnable {
	final MusicActivity activity;
	final String name;
	final String fileName;

	CoverTask(MusicActivity activity, String name, String fileName) {
		this.activity = activity;
		this.name = name;
		this.fileName = fileName;
	}

	public void run() {
	}
}
