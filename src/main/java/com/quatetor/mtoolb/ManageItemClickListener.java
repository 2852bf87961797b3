/*
 * Carries out the choice tapped in the manage dialog, either for the task in the activity's
 * selectedId or for all tasks. The choice comes from the row's tv_manageid text, not its position.
 * Pausing only sets state 2, which running DownloadRunnable threads notice at their next read.
 * Starting builds a new DownloadTask with id, name, path and URL and passes it to the service's
 * enqueue. Every choice ends by closing the dialog and refreshing the list.
 */
package com.quatetor.mtoolb;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quatetor.mtoolb.core.DownloadTask;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;

final class ManageItemClickListener implements AdapterView.OnItemClickListener {

	final DownloadingActivity activity;
	Dialog dialog;

	public ManageItemClickListener(final DownloadingActivity objActivity,
			final Dialog objDialog) {
		this.activity = objActivity;
		this.dialog = objDialog;
	}

	/**
	 * @see {@link AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)}
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {

		TextView tv_manageid = (TextView) view.findViewById(R.id.tv_manageid);
		int index = Integer.valueOf(tv_manageid.getText().toString());
		final Intent intent;
		DownloadTask item;
		switch (index) {
		case 0: // pause
			DownloadTaskRegistry.tasks.get(activity.selectedId)
					.setState(2);
			break;
		case 1: // pause all
			// Only tasks in state 1 are paused; waiting ones keep state 0.
			for (Object key : DownloadTaskRegistry.tasks.keySet()) {
				if (DownloadTaskRegistry.tasks.get(key)
						.getState() == 1) {
					DownloadTaskRegistry.tasks.get(key)
							.setState(2);
				}
			}
			break;
		case 2: // start
			// Only id, name, path and URL are copied into the new task; the registry entry is left
			// as it is.
			item = new DownloadTask();
			item.setId(activity.selectedId);
			item.setName(DownloadTaskRegistry.tasks
					.get(activity.selectedId).getName());
			item.setPath(DownloadTaskRegistry.tasks
					.get(activity.selectedId).getPath());
			item.setUrl(DownloadTaskRegistry.tasks
					.get(activity.selectedId).getUrl());
			// downloadService is set by DownloadServiceConnection and is null before the bind
			// completes or after it is lost.
			activity.downloadService.enqueue(item);
			break;
		case 3: // start all
			for (Object key : DownloadTaskRegistry.tasks.keySet()) {
				// Every task not in state 1 is enqueued again, whether it is waiting, paused or
				// failed.
				if (DownloadTaskRegistry.tasks.get(key)
						.getState() != 1) {
					item = new DownloadTask();
					item.setId(DownloadTaskRegistry.tasks
							.get(key).getId());
					item.setName(DownloadTaskRegistry.tasks
							.get(key).getName());
					item.setPath(DownloadTaskRegistry.tasks
							.get(key).getPath());
					item.setUrl(DownloadTaskRegistry.tasks
							.get(key).getUrl());
					activity.downloadService.enqueue(item);
				}
			}
			break;
		case 4: // delete the selected item
			// Deleting goes through dialog 2 and its own confirmation; the refresh below runs
			// before any choice is made there.
			activity.showDialog(2);
			break;
		case 5: // search by name
			intent = new Intent(activity, SearchActivity.class);
			// A task named song.mp3 searches for song; every .mp3 in the name is removed, not only
			// a trailing one.
			intent
					.putExtra(
							"songname",
							DownloadTaskRegistry.tasks
									.get(activity.selectedId).getName()
									.replace(".mp3", ""));
			activity.startActivity(intent);
			// After finish the dialog cancel and refresh below still run on this activity.
			activity.finish();
			break;
		}

		dialog.cancel();
		activity.refreshList();
	}

}
