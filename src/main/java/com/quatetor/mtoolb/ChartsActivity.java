/*
 * onCreate starts a worker thread running run, which reads the chart response line by line into a
 * list and posts it as message 0 to handler. handleMessage then sets the adapter on the main
 * thread, where views may be touched. A click passes the clicked row's text on as the "songname"
 * extra.
 */
package com.quatetor.mtoolb;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * The Chart tab: the music server's chart, one song name a row, most popular first, read on a
 * thread of its own. A click opens SearchActivity searching that name.
 */
public class ChartsActivity extends ListActivity implements Runnable, Handler.Callback {
	/**
	 * Built on the main thread with this activity as its callback, so messages sent from the
	 * worker arrive in handleMessage.
	 */
	private final Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(this).start();
	}

	public final void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL("http://mp3.sogou.com/chart.so").openStream(), "UTF-8"));
			ArrayList names = new ArrayList();
			String line;
			while ((line = reader.readLine()) != null)
				names.add(line);
			reader.close();
			handler.obtainMessage(0, names).sendToTarget();
		} catch (Exception e) {
			// On any failure no message is sent, so the list stays empty.
			e.printStackTrace();
		}
	}

	/** Shows the names read by run, on the main thread. */
	public final boolean handleMessage(Message msg) {
		setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
				(ArrayList) msg.obj));
		// Returning true marks the message as handled.
		return true;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("songname", (String) list.getItemAtPosition(position));
		startActivity(intent);
	}
}
