/*
 * Static download status shared across the app.
 */
package com.quatetor.mtoolb.core;

import java.util.ArrayList;

/**
 * The ids being downloaded now, the task whose notification shows and when it was last updated.
 */
public final class DownloadState {
	/**
	 * Static, so every component sees the same list.
	 */
	public static ArrayList<Integer> queueIds = new ArrayList<Integer>();
	public static int currentId;
	public static long lastUpdate;

	private DownloadState() {
	}
}
