/*
 * Worker that downloads one byte range of a task's file over HTTP and writes it at the matching
 * offset of a RandomAccessFile. It locks on that file object both for writes and for changes to
 * the task's downloaded count. It resumes from its slot in the task's positions array and stops
 * when the registry entry is gone or the state becomes 2, 3 or 4. Every 2 s it folds progress into
 * the task, and the range at index 0 saves positions to the download_queue table every second
 * fold. A range that reads to the end counts down the service's downloadLatch.
 */
package com.quatetor.mtoolb;

import com.quatetor.mtoolb.core.DownloadDatabase;
import com.quatetor.mtoolb.core.DownloadTask;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

final class DownloadRunnable implements Runnable {

	final DownLoadService service;
	private DownloadTask task;
	private long startPos;// thread download start point.
	private long rangeEnd;// thread download end point.
	private RandomAccessFile file;// write data to destination file.
	private long fileLength;// total file length.
	/**
	 * Slot of this range in the task's positions array; index 0 also makes this range the one that
	 * writes progress to the database.
	 */
	private int index;

	DownloadRunnable(final DownLoadService objService,
			final DownloadTask objTask, final RandomAccessFile objFile,
			final long objStartPos, final long objRangeEnd,
			final long objFileLength, final int objIndex) {
		super();
		this.service = objService;
		this.startPos = objStartPos;
		this.rangeEnd = objRangeEnd;
		this.fileLength = objFileLength;
		this.file = objFile;
		this.task = objTask;
		this.index = objIndex;
	}

	/**
	 * @see {@link Runnable#run()}
	 */
	@Override
	public final void run() {

		// A saved position past the assigned start means part of this range was fetched before, so
		// the request resumes there: range 0-999 with saved position 400 asks for bytes=400-999.
		if (DownloadTaskRegistry.tasks.get(task.getId()).getPositions()[index] > startPos) {
			startPos = DownloadTaskRegistry.tasks.get(task.getId())
					.getPositions()[index];
		}

		long nPos = startPos;// start download start pos.
		byte[] buffer = new byte[8192];
		// Counts the folds since the last database save.
		int folds = 0;
		long lastTime = 0L;
		long readTmp = 0L;
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) task.getUrl().openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestProperty("Range", "bytes=" + startPos + "-"
					+ rangeEnd);
			// Only 200 or 206 is accepted; any other status marks the task failed (3) and returns
			// without counting down the latch.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
					&& conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				DownloadTaskRegistry.tasks.get(task.getId()).setState(3);
				return;
			}
			final BufferedInputStream inputBuffer = new BufferedInputStream(
					conn.getInputStream());
			int len = -1;
			lastTime = System.currentTimeMillis();
			while ((len = inputBuffer.read(buffer)) != -1) {
				// A task removed from the registry ends the thread at once, with no final fold and
				// no count down.
				if (DownloadTaskRegistry.tasks.get(task.getId()) == null) {
					inputBuffer.close();
					conn.disconnect();
					return;
				}
				try {

					switch (DownloadTaskRegistry.tasks.get(task.getId())
							.getState()) {
					case 2:
					case 3:
					case 4:
						// paused, failed or removed: stop this thread.
						inputBuffer.close();
						conn.disconnect();
						return;
					default:
						// Write buffer to file
						synchronized (file) {
							// seek and write stay in one synchronized block so no other holder of
							// the lock can move the shared file pointer between them.
							file.seek(nPos);
							file.write(buffer, 0, len);
						}
						nPos += len;// add new pos data.
						readTmp += len;
					}

					// Progress is folded into the task at most once every 2 s. readTmp holds the
					// bytes read since the last fold. The ranges fold under the file's lock, so none
					// of their updates is lost.
					if ((System.currentTimeMillis() - lastTime > 2000L)) {
						// Once the downloaded total passes fileLength, the break leaves the read
						// loop, and the code after the loop still adds readTmp and counts down the
						// latch.
						if (DownloadTaskRegistry.tasks.get(task.getId())
								.getDownloaded() <= fileLength) {
							synchronized (file) {
								DownloadTaskRegistry.tasks.get(task.getId())
										.setDownloaded(
												DownloadTaskRegistry.tasks
														.get(task.getId())
														.getDownloaded() + readTmp);
							}
						} else {
							// resolve some occasionally issues.
							// in case that downloaded fileLength is larger than
							// total filelength.
							break;
						}
						readTmp = 0L;
						lastTime = System.currentTimeMillis();
						// The array is updated in place and set back, so this range's resume point
						// becomes nPos as of this fold.
						long[] positions = DownloadTaskRegistry.tasks.get(
								task.getId()).getPositions();
						positions[index] = nPos;
						DownloadTaskRegistry.tasks.get(task.getId())
								.setPositions(positions);
						folds += 1;
						// Only index 0 writes to the database, and only every second fold, so
						// about every 4 s; the row gets the encoded positions of every slot, the
						// downloaded total, fileLength and downstatus 1.
						if (index == 0) {
							if (folds >= 2) {
								final DownloadDatabase db = new DownloadDatabase(
										service);
								db.open();
								db
										.execute("UPDATE download_queue"
												+ " SET "
												+ " downpos='"
												+ DownLoadService
														.encodePositions(positions)
												+ "',"
												+ "downsize='"
												+ DownloadTaskRegistry.tasks
														.get(task.getId())
														.getDownloaded()
												+ "', filelen=" + fileLength
												+ ",downstatus=1"
												+ " WHERE  _queueid="
												+ task.getId());
								db.close();
								folds = 0;
							}
						}
					}
				} catch (final Exception e) {
					// An error during a write or fold marks the task failed but keeps the loop
					// going; the next read then sees state 3 and exits through the case above.
					if (DownloadTaskRegistry.tasks.get(task.getId()) != null) {
						DownloadTaskRegistry.tasks.get(task.getId()).setState(3);
					}
				}
			}// end of range read buffer.
			// After the stream ends, bytes read since the last fold are added under the same lock.
			synchronized (file) {
				DownloadTaskRegistry.tasks.get(task.getId()).setDownloaded(
						DownloadTaskRegistry.tasks.get(task.getId())
								.getDownloaded()
								+ readTmp);
			}
			inputBuffer.close();

			// Only the range whose final fold brings the total exactly to fileLength closes the
			// file.
			if (DownloadTaskRegistry.tasks.get(task.getId()).getDownloaded() == fileLength) {
				file.close();
			}
			conn.disconnect();
			// The retry count goes up whenever the range ends in any state other than 3.
			if (DownloadTaskRegistry.tasks.get(task.getId()).getState() != 3) {
				DownloadTaskRegistry.tasks.get(task.getId())
						.setRetryCount(
								DownloadTaskRegistry.tasks.get(task.getId())
										.getRetryCount() + 1);
			}
			// Only this path counts down the latch; the early returns and an IOException skip it.
			service.downloadLatch.countDown();
		} catch (final IOException ex) {
			// An IOException from connecting or reading marks the task failed; the inner catch
			// absorbs errors such as the task already being gone from the registry.
			try {
				DownloadTaskRegistry.tasks.get(task.getId()).setState(3);
				ex.printStackTrace();
			} catch (final Exception e) {

			}
		}
	}
}
