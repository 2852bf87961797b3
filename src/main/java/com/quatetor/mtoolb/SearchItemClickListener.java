/*
 * Turns a clicked search result into a queued download. A worker thread does the network and
 * database work.
 */
package com.quatetor.mtoolb;

import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.quatetor.mtoolb.core.DownloadDatabase;
import com.quatetor.mtoolb.core.DownloadTask;

import java.net.URL;
import java.util.Scanner;

/**
 * On its own thread, reads the clicked result's down.so page, takes the MP3 link from it and
 * enqueues the song as MP3Download/TITLE.mp3. loadHandler tells the outcome.
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;

	SearchItemClickListener(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)}
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Title and page are read on the main thread, before the thread starts, so they match the
		// clicked row even if the lists change later.
		final String title = (String) activity.titles.get(position);
		final String page = activity.searchBaseUrl + activity.downloadUrls.get(position);
		new Thread() {
			@Override
			public void run() {
				try {
					// The \A delimiter makes next() return the whole page as one token.
					final String html = new Scanner(new URL(page).openStream(), "UTF-8")
							.useDelimiter("\\A").next();
					final int start = html.indexOf("http://");
					final DownloadTask task = new DownloadTask();
					task.setUrl(new URL(html.substring(start, html.indexOf(".mp3", start) + 4)));
					// The table holds every task, also those not yet loaded after a restart, so
					// the new id follows its highest one.
					final DownloadDatabase db = new DownloadDatabase(activity);
					db.open();
					final Cursor cursor = db.queryAll();
					// For example, a highest row of 7 gives 8, and an empty table gives 1.
					task.setId(cursor.moveToLast() ? cursor.getInt(0) + 1 : 1);
					cursor.close();
					db.close();
					task.setName(title + ".mp3");
					// The title is used unchanged as the file name under MP3Download.
					task.setPath(Environment.getExternalStorageDirectory().getPath()
							+ "/MP3Download/" + title + ".mp3");
					activity.downloadService.enqueue(task);
					// 1 reports success; 0 in the catch covers any failure, from network errors to
					// a missing link.
					activity.loadHandler.sendEmptyMessage(1);
				} catch (final Exception e) {
					activity.loadHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

}
