/*
 * Handles the delete confirmation for the task in the activity's selectedId. It removes the task
 * through DownloadingActivity.removeTask, or marks it with state 4, depending on the task's state.
 * When the check box is ticked, it also deletes the file or restarts the task. It then closes the
 * dialog and refreshes the list. The path is read before the switch so it is at hand after
 * removeTask has run.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.quatetor.mtoolb.core.DownloadState;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;
import com.quatetor.mtoolb.common.FileUtils;

final class DeleteClickListener implements View.OnClickListener {

	final DownloadingActivity activity;
	private final CheckBox checkBox;
	private final Dialog dialog;

	DeleteClickListener(final DownloadingActivity objActivity,
			final CheckBox objCheckBox, final Dialog objDialog) {
		this.activity = objActivity;
		this.checkBox = objCheckBox;
		this.dialog = objDialog;
	}

	/**
	 * @see {@link View.OnClickListener#onClick(View)}
	 */
	@Override
	public final void onClick(final View view) {

		String path = DownloadTaskRegistry.tasks
				.get(activity.selectedId).getPath();
		switch (DownloadTaskRegistry.tasks
						.get(activity.selectedId).getState()) {
		case 0: // waiting
			DownloadingActivity.removeTask(activity,
					activity.selectedId);
			break;
		case 1: // downloading
			boolean downloading = false;
			// A task in state 1 counts as running only if its id is in DownloadState.queueIds;
			// otherwise it is removed like a paused one.
			for (int i = 0; i < DownloadState.queueIds.size(); i++) {
				if (activity.selectedId == DownloadState.queueIds.get(i)) {
					downloading = true;
					break;
				}
			}
			if (downloading) {
				// State 4 makes each DownloadRunnable of this task close its connection at its
				// next read; no file is deleted here.
				DownloadTaskRegistry.tasks
						.get(activity.selectedId).setState(4);
				if (checkBox.isChecked()) {
					// With the box ticked a running task gets restart() rather than deleteFile.
					DownloadTaskRegistry.tasks
							.get(activity.selectedId).restart();
				}
			} else {
				DownloadingActivity.removeTask(activity,
						activity.selectedId);
				if (checkBox.isChecked()) {
					FileUtils.deleteFile(path);
				}
			}
			break;
		case 2: // paused
			DownloadingActivity.removeTask(activity,
					activity.selectedId);
			if (checkBox.isChecked()) {
				FileUtils.deleteFile(path);
			}
			break;
		case 3: // failed
			DownloadingActivity.removeTask(activity,
					activity.selectedId);
			if (checkBox.isChecked()) {
				FileUtils.deleteFile(path);
			}
			break;
		}
		// The dialog closes and the list redraws for every state, including one matched by no
		// case, such as 4.
		dialog.cancel();

		activity.refreshList();
	}

}
