/*
 * Thread that runs DownLoadService.download for one task away from the caller's thread, printing
 * any exception instead of letting it escape run uncaught.
 */
package com.quatetor.mtoolb;

import com.quatetor.mtoolb.core.DownloadTask;

final class DownloadThread extends Thread {

	final DownLoadService service;
	private final DownloadTask task;

	DownloadThread(final DownLoadService objectService,
			final DownloadTask objectTask) {
		super();
		this.service = objectService;
		this.task = objectTask;
	}

	/**
	 * @see {@link Thread#run()}
	 */
	@Override
	public final void run() {
		try {
			service.download(task);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

}
