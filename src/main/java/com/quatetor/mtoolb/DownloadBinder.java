/*
 * Binder returned to bound clients so they can reach the running DownLoadService instance directly
 * through getService().
 */
package com.quatetor.mtoolb;

import android.os.Binder;

public final class DownloadBinder extends Binder {

	final DownLoadService service;

	public DownloadBinder(DownLoadService objService) {
		super();
		this.service = objService;
	}

	public final DownLoadService getService() {
		return service;
	}

}
