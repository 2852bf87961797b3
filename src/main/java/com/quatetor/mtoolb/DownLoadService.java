/*
 * enqueue records a task and, when no download runs, starts a DownloadThread for it. download
 * sizes the file and splits it into RANGES ranges handed to DownloadRunnable threads. It then
 * polls once a second, posting progress to DownloadHandler until the latch opens or the state
 * reaches 2 or more. Afterwards it saves or deletes the task's row and, under the service's lock,
 * starts the next waiting task from the registry. DownloadState.queueIds marks the running
 * download and is changed only while holding this service's lock.
 */
package com.quatetor.mtoolb;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.quatetor.mtoolb.core.DownloadDatabase;
import com.quatetor.mtoolb.core.DownloadState;
import com.quatetor.mtoolb.core.DownloadTask;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloads the queued tasks one at a time, each in RANGES byte ranges on their own threads into
 * one file under MP3Download/, and shows their progress in a notification. Bound clients reach it
 * through DownloadBinder.
 */
public class DownLoadService extends Service {
	/**
	 * Number of byte ranges, and so of threads, per task; saved positions of any other count are
	 * reset.
	 */
	private static final int RANGES = 3;

	NotificationManager notificationManager;
	/**
	 * Replaced for every task in download; the range threads count it down as they end.
	 */
	CountDownLatch downloadLatch;
	private final Handler handler = new DownloadHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder(this);
	}

	/**
	 * Queues a task as waiting. A new id gets its table row and registry entry; a known id keeps
	 * the registry entry and its progress, so a paused task resumes. Starts the task when nothing
	 * is downloading.
	 */
	synchronized void enqueue(DownloadTask task) {
		// Looked up by id, so re-enqueuing a paused task reuses the registered object with its
		// positions and downloaded count.
		DownloadTask known = DownloadTaskRegistry.tasks.get(task.getId());
		if (known == null) {
			final DownloadDatabase db = new DownloadDatabase(this);
			db.open();
			// The new row starts with empty positions and zero size, length and status.
			db.execute("INSERT INTO download_queue (_queueid, name, path, url, downpos, downsize,"
					+ " filelen, downstatus) VALUES (?, ?, ?, ?, '', 0, 0, 0)", new Object[] {
					task.getId(), task.getName(), task.getPath(), task.getUrl().toString() });
			db.close();
			DownloadTaskRegistry.tasks.put(task.getId(), task);
			known = task;
		}
		// State 0 means waiting; download sets 1 when it starts.
		known.setState(0);
		// The id goes into queueIds here, not on the thread, so a second enqueue waits.
		if (DownloadState.queueIds.isEmpty()) {
			DownloadState.queueIds.add(known.getId());
			new DownloadThread(this, known).start();
		}
	}

	/**
	 * Downloads the task (the registry's entry) from its saved positions and posts its progress
	 * until all ranges end, or it is paused, fails or is removed; then stores it and starts the
	 * next waiting task. A completed task stays in state 1 with 100 percent.
	 */
	void download(DownloadTask task) {
		final int id = task.getId();
		task.setState(1);
		final Notification notification = new Notification(
				android.R.drawable.stat_sys_download, task.getName(), System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(), R.layout.download_manage_item);
		boolean done = false;
		try {
			final HttpURLConnection conn = (HttpURLConnection) task.getUrl().openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			final long length = conn.getContentLength();
			conn.disconnect();
			task.setFileLength(length);
			new File(Environment.getExternalStorageDirectory(), "MP3Download").mkdirs();
			final RandomAccessFile file = new RandomAccessFile(task.getPath(), "rw");
			// The file gets its full length up front, so each range can write at its own offset in
			// the one shared file.
			file.setLength(length);
			// A new task, or one saved with a different range count, gets fresh zeroed positions.
			if (task.getPositions().length != RANGES) {
				task.setPositions(new long[RANGES]);
			}
			downloadLatch = new CountDownLatch(RANGES);
			// Example: a length of 10000 gives block 3333 and the ranges 0-3332, 3333-6665 and
			// 6666-9999; the last range also takes the remainder.
			final long block = length / RANGES;
			for (int i = 0; i < RANGES; i++) {
				new Thread(new DownloadRunnable(this, task, file, i * block,
						i == RANGES - 1 ? length - 1 : (i + 1) * block - 1, length, i)).start();
			}
			// The ranges count down only when they end normally, so pause (2), failure (3) and
			// removal (4) end the wait too.
			long last = task.getDownloaded();
			while (!done && task.getState() < 2) {
				// Posts the percent as arg1 and the id as arg2, with the notification, before each
				// wait.
				handler.obtainMessage(3, task.getPercent(), id, notification).sendToTarget();
				done = downloadLatch.await(1, TimeUnit.SECONDS);
				// Example: 5000 of 10000 bytes gives 50; multiplying first keeps the integer
				// division from dropping to 0.
				task.setPercent((int) (task.getDownloaded() * 100 / length));
				// Bytes gained over the last wait of about one second, in kilobytes: 51200 more
				// bytes shows "50k/s".
				task.setSpeed((task.getDownloaded() - last) / 1024 + "k/s");
				last = task.getDownloaded();
			}
			file.close();
		} catch (final Exception e) {
			// Any exception, including the HTTP status check above, marks the task failed (3).
			task.setState(3);
		}
		// done is true only when the latch reached zero within a wait, that is, when all ranges
		// ended normally.
		if (done) {
			task.setState(1);
			handler.obtainMessage(4, 100, id, notification).sendToTarget();
		} else if (task.getState() == 3) {
			handler.obtainMessage(6, 0, id, notification).sendToTarget();
		}
		final DownloadDatabase db = new DownloadDatabase(this);
		db.open();
		// State 4 means removed: its registry entry and row go. Every other state keeps the row
		// with its positions, so the task can resume.
		if (task.getState() == 4) {
			DownloadTaskRegistry.tasks.remove(id);
			db.execute("DELETE FROM download_queue WHERE _queueid=?", new Object[] { id });
		} else {
			db.execute("UPDATE download_queue SET downpos=?, downsize=?, filelen=?, downstatus=?"
					+ " WHERE _queueid=?", new Object[] { encodePositions(task.getPositions()),
					task.getDownloaded(), task.getFileLength(), task.getState(), id });
		}
		db.close();
		// Locked on the service like enqueue, so clearing the running marker and starting the next
		// task happen without another enqueue in between.
		synchronized (this) {
			DownloadState.queueIds.remove(Integer.valueOf(id));
			for (DownloadTask next : DownloadTaskRegistry.tasks.values()) {
				if (next.getState() == 0) {
					// enqueue is synchronized on the same object, so this reentrant call proceeds.
					// The first waiting task in the registry's iteration order starts, and the
					// loop stops after one.
					enqueue(next);
					break;
				}
			}
		}
	}

	/** Range positions as stored in downpos, such as "1024,70000,140000". */
	static String encodePositions(long[] positions) {
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < positions.length; i++) {
			// Commas go only between values, so a single position gives no comma.
			text.append(i == 0 ? "" : ",").append(positions[i]);
		}
		return text.toString();
	}

	/** The reverse of encodePositions; "" gives no positions. */
	static long[] decodePositions(String text) {
		final String[] parts = text.split(",");
		// Splitting an empty text still yields one empty part, so the length check maps it to zero
		// positions instead of a parse error.
		final long[] positions = new long[text.length() == 0 ? 0 : parts.length];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = Long.parseLong(parts[i]);
		}
		return positions;
	}
}
