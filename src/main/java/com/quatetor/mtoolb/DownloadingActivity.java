package com.quatetor.mtoolb;

import android.app.Activity;

/** PLACEHOLDER: to be written. */
public class DownloadingActivity extends Activity {
	int selectedId;
	DownLoadService downloadService;

	void refreshList() {
	}

	static void removeTask(DownloadingActivity activity, int id) {
	}
}
