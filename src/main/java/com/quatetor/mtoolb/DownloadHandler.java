/*
 * Handler that turns download messages into per-task status notifications. message.obj carries the
 * Notification, arg1 the percent and arg2 the task id, which is also the notification id. Before
 * acting, it records lastUpdate and advances DownloadState.currentId to the id after it in
 * queueIds, wrapping to the first. A what of 3 updates the text and bar, 4 marks completion and 6
 * shows a connection error; any other code only rotates the id.
 */
package com.quatetor.mtoolb;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.quatetor.mtoolb.core.DownloadState;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;

final class DownloadHandler extends Handler {
	final DownLoadService service;

	DownloadHandler(DownLoadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message message) {
		PendingIntent contentIntent;
		Notification notification = (Notification) message.obj;
		DownloadState.lastUpdate = System.currentTimeMillis();
		final int taskId = message.arg2;
		// Round-robin example: with queue [5, 8, 9] and currentId 9, i is 2 and i+1 reaches the
		// size 3, so currentId wraps to 5; a currentId not in the queue stays unchanged, and an
		// empty queue skips the loop.
		try {
			// move to next download queue.
			if (DownloadState.queueIds.size() == 1) {
				DownloadState.currentId = DownloadState.queueIds.get(0);
			} else {
				for (int i = 0; i < DownloadState.queueIds.size(); i++) {
					if (DownloadState.currentId == DownloadState.queueIds
							.get(i)) {
						if (i + 1 >= DownloadState.queueIds.size()) {
							DownloadState.currentId = DownloadState.queueIds
									.get(0);
						} else {
							DownloadState.currentId = DownloadState.queueIds
									.get(i + 1);
						}
						break;
					}
				}
			}
		} catch (Exception ex) {
			// in case of exception
			DownloadState.currentId = message.arg2;
		}
		switch (message.what) {
		case 3: // update percent
			// The bar's maximum is 100, so arg1 is read as a percent from 0 to 100.
			final int percent = message.arg1;
			notification.contentView.setTextViewText(R.id.txt_filename,
					DownloadTaskRegistry.tasks.get(message.arg2).getName());
			notification.contentView.setProgressBar(R.id.progress_download,
					100, percent, false);
			notification.contentView.setTextViewText(R.id.txt_percet, percent
					+ "%");
			// Progress notifications open StartActivity when tapped, whereas completion and error
			// ones open DownloadingActivity.
			notification.contentIntent = PendingIntent.getActivity(service
					.getApplicationContext(), 0, (new Intent(service,
					StartActivity.class)),
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Send the notification.
			service.notificationManager.notify(taskId, notification);
			break;
		case 4: // download complete
			// Assigning FLAG_AUTO_CANCEL replaces all other flags, so the notification is
			// dismissed when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView.setProgressBar(R.id.progress_download,
					100, 100, false);
			contentIntent = PendingIntent.getActivity(service
					.getApplicationContext(), 0, (new Intent(service,
					DownloadingActivity.class)),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notification.contentView.setTextViewText(R.id.txt_percet,
					"Complete");

			// Reusing taskId as the notification id replaces the task's progress notification
			// instead of adding a second one.
			service.notificationManager.notify(taskId, notification);
			// show notification.

			break;
		case 6:
			// The error case swaps both the status bar icon and the row image, and turns the file
			// name red.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = android.R.drawable.stat_notify_error;
			notification.contentView.setImageViewResource(R.id.img_download,
					android.R.drawable.presence_busy);
			contentIntent = PendingIntent.getActivity(service
					.getApplicationContext(), 0, (new Intent(service,
					DownloadingActivity.class)),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notification.contentView.setTextViewText(R.id.txt_percet,
					"Connection Error");
			notification.contentView.setTextColor(R.id.txt_filename,
					Color.RED);
			service.notificationManager.notify(taskId, notification);
			break;
		}

		super.handleMessage(message);
	}

}
