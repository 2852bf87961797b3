package com.quatetor.mtoolb;

/** PLACEHOLDER: to be written. */
final class SearchThread implements Runnable {
	final SearchActivity activity;

	SearchThread(SearchActivity activity) {
		this.activity = activity;
	}

	public void run() {
	}
}
