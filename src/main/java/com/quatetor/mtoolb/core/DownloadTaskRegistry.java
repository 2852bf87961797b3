/*
 * Static, app-wide map from queue id to task.
 */
package com.quatetor.mtoolb.core;

import java.util.HashMap;

/**
 * Every task known to the app, by its queue id (Integer to DownloadTask).
 */
public final class DownloadTaskRegistry {
	/**
	 * A plain HashMap, which adds no locking of its own.
	 */
	public static HashMap<Integer, DownloadTask> tasks = new HashMap<Integer, DownloadTask>();

	private DownloadTaskRegistry() {
	}
}
