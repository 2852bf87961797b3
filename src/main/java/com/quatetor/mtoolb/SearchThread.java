/*
 * Background task for one result page. It reads the text field, builds the query URL, downloads
 * the page and hands it to SearchActivity.parseSearchResult, then signals messageHandler.
 */
package com.quatetor.mtoolb;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Fetches page pageNumber of the results for the keyword in the search field, parses it into the
 * activity's lists and tells messageHandler. The field is read so that a search started with a
 * song name (SearchActivity's "songname" extra) finds it too.
 */
final class SearchThread implements Runnable {

	final SearchActivity activity;

	SearchThread(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link Runnable#run()}
	 */
	@Override
	public final void run() {
		try {
			// URLEncoder form-encodes the keyword, so a b becomes a+b and non-ASCII text becomes
			// UTF-8 percent escapes.
			final URL url = new URL(activity.searchBaseUrl + "music.so?query="
					+ URLEncoder.encode(activity.searchEditText.getText().toString(), "UTF-8")
					+ "&page=" + activity.pageNumber);
			final String html = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
			// The flag is cleared before parsing, so a failure left by an earlier page does not
			// stick.
			activity.searchFailed = false;
			SearchActivity.parseSearchResult(activity, html);
		} catch (final IOException e) {
			activity.searchFailed = true;
			activity.errorMessage = activity.getString(R.string.linked_server_failure);
		}
		// Message 0 is sent on success and failure alike; the handler tells them apart by
		// searchFailed.
		activity.messageHandler.sendEmptyMessage(0);
	}

}
