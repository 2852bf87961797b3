/*
 * onCreate loads the saved tasks from the download table into the shared registry and builds the
 * list over their sorted ids. It then binds DownLoadService and starts refreshList, which posts
 * itself again every second while DownloadState.queueIds is not empty. onCreateDialog builds the
 * dialogs and wires them to listener classes that receive this activity. removeTask clears a task
 * from the registry, the queue and the table together.
 */
package com.quatetor.mtoolb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quatetor.mtoolb.core.DownloadDatabase;
import com.quatetor.mtoolb.core.DownloadState;
import com.quatetor.mtoolb.core.DownloadTask;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The Download tab: every task of the registry with its state and progress, refreshed each second
 * while downloads run. A row opens the manage actions (dialog 1); delete asks about the file
 * (dialog 2).
 */
public class DownloadingActivity extends Activity implements Runnable {
	int selectedId;
	/**
	 * Set by DownloadServiceConnection once bound, and null before that.
	 */
	DownLoadService downloadService;

	/**
	 * Registry ids sorted in ascending order. The adapter reads its rows from this list, so the
	 * list is refilled in place, never replaced.
	 */
	private final ArrayList ids = new ArrayList();
	private DownloadListAdapter adapter;
	private final Handler handler = new Handler();
	private final ServiceConnection connection = new DownloadServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android refuses the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloading);
		// Runs before the adapter exists; refreshList comes only after the adapter is set, because
		// it calls notifyDataSetChanged on it.
		loadTasks();
		adapter = new DownloadListAdapter(this, ids);
		ListView list = (ListView) findViewById(R.id.lv_download);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ItemClickListener(this));
		// Bound and unbound through the application context, so onDestroy releases exactly this
		// binding.
		getApplicationContext().bindService(new Intent(this, DownLoadService.class),
				connection, Context.BIND_AUTO_CREATE);
		refreshList();
	}

	@Override
	protected void onDestroy() {
		getApplicationContext().unbindService(connection);
		super.onDestroy();
	}

	/**
	 * Puts the table's tasks that the registry lacks (all of them after a restart) into it; one
	 * that was downloading comes back paused.
	 */
	private void loadTasks() {
		final DownloadDatabase db = new DownloadDatabase(this);
		db.open();
		final Cursor cursor = db.queryAll();
		try {
			while (cursor.moveToNext()) {
				// Skips ids already registered, so a running task's live object and progress are
				// not replaced by older table values.
				if (DownloadTaskRegistry.tasks.containsKey(cursor.getInt(0))) {
					continue;
				}
				final DownloadTask task = new DownloadTask();
				task.setId(cursor.getInt(0));
				task.setName(cursor.getString(1));
				task.setPath(cursor.getString(2));
				task.setUrl(new URL(cursor.getString(3)));
				task.setPositions(DownLoadService.decodePositions(cursor.getString(4)));
				task.setDownloaded(cursor.getLong(5));
				task.setFileLength(cursor.getLong(6));
				// Guards the division while the length is still 0, as a new row stores it; percent
				// is then left unset.
				if (task.getFileLength() > 0) {
					task.setPercent((int) (task.getDownloaded() * 100 / task.getFileLength()));
				}
				// A completed task keeps state 1 with all its bytes.
				task.setState(cursor.getInt(7) == 1 && task.getPercent() < 100 ? 2 : cursor
						.getInt(7));
				DownloadTaskRegistry.tasks.put(task.getId(), task);
			}
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		}
		cursor.close();
		db.close();
	}

	/** Shows the registry's ids in order; comes again in a second while a download runs. */
	void refreshList() {
		// Rebuilt from the registry each time, so added and removed tasks show without other
		// bookkeeping.
		ids.clear();
		ids.addAll(DownloadTaskRegistry.tasks.keySet());
		Collections.sort(ids);
		adapter.notifyDataSetChanged();
		// Drops any pending refresh, so repeated calls never run two polling loops.
		handler.removeCallbacks(this);
		// Polling stops once no download runs; the next call starts it again.
		if (!DownloadState.queueIds.isEmpty()) {
			handler.postDelayed(this, 1000);
		}
	}

	/**
	 * @see {@link Runnable#run()}
	 */
	@Override
	public void run() {
		refreshList();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both dialogs use this style: id 1 builds the action list, any other id the delete
		// prompt.
		final Dialog dialog = new Dialog(this, R.style.download_task_dialog);
		if (id == 1) {
			// Each row carries its action's number in tv_manageid.
			final ArrayList rows = new ArrayList();
			final String[] actions = getResources().getStringArray(R.array.manage_actions);
			for (int i = 0; i < actions.length; i++) {
				final HashMap row = new HashMap();
				// Example: the third string of manage_actions gets id 2.
				row.put("id", i);
				row.put("name", actions[i]);
				rows.add(row);
			}
			final ListView list = new ListView(this);
			list.setAdapter(new SimpleAdapter(this, rows, R.layout.manage_item, new String[] {
					"id", "name" }, new int[] { R.id.tv_manageid, R.id.tv_managename }));
			list.setOnItemClickListener(new ManageItemClickListener(this, dialog));
			dialog.setContentView(list);
		} else {
			final View view = View.inflate(this, R.layout.delete_dialog, null);
			// The delete listener receives the checkbox and the dialog; the cancel listener gets
			// only the dialog.
			view.findViewById(R.id.btn_delete).setOnClickListener(new DeleteClickListener(this,
					(CheckBox) view.findViewById(R.id.cb_deletefile), dialog));
			view.findViewById(R.id.btn_cancel).setOnClickListener(
					new CancelClickListener(this, dialog));
			dialog.setContentView(view);
		}
		return dialog;
	}

	/** Takes the task out of the registry, the download queue and the table. */
	static void removeTask(DownloadingActivity activity, int id) {
		// Clearing the queue entry as well lets refreshList stop polling when this was the running
		// task.
		DownloadTaskRegistry.tasks.remove(id);
		DownloadState.queueIds.remove(Integer.valueOf(id));
		final DownloadDatabase db = new DownloadDatabase(activity);
		db.open();
		db.execute("DELETE FROM download_queue WHERE _queueid=?", new Object[] { id });
		db.close();
	}
}
