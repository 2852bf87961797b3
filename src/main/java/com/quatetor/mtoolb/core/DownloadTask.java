/*
 * Mutable record of one download, passed between the queue, the database and the download code.
 */
package com.quatetor.mtoolb.core;

import java.net.URL;

/**
 * One download: where it comes from and goes, its state (0 waiting, 1 downloading, 2 paused,
 * 3 failed, 4 removed) and its progress. positions holds where each range thread stands.
 */
public final class DownloadTask {
	private int id;
	private String name;
	private String path;
	private URL url;
	private int state;
	private long fileLength;
	private long downloaded;
	private int percent;
	/**
	 * Display text, starting at 0k/s before any data arrives.
	 */
	private String speed = "0k/s";
	/**
	 * An empty array means no range has progress yet.
	 */
	private long[] positions = new long[0];
	private int retryCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public long[] getPositions() {
		// The stored array itself is returned, so changes through it show in the task.
		return positions;
	}

	public void setPositions(long[] positions) {
		this.positions = positions;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/** Drops the progress, so the next start fetches the file anew. */
	public void restart() {
		// id, name, path, url, state and fileLength stay, so the same task can be fetched again.
		downloaded = 0;
		percent = 0;
		positions = new long[0];
		retryCount = 0;
	}
}
