/*
 * Keeps the home-screen widget in step with the shared player state. onUpdate builds views wired
 * with broadcasts for previous, next and play/pause, plus an intent that opens the main screen.
 * onReceive first restores those views if the static copy is gone, and fills the shared track list
 * from the media store when it is empty. It then turns button actions into music service requests.
 * Finally it redraws title, artist, play button and cover, and pushes the result to every instance
 * of this provider.
 */
package com.quatetor.mtoolb;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.quatetor.mtoolb.common.FileUtils;
import com.quatetor.mtoolb.player.PlayerState;

import java.io.File;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * RemoteViews shared by every widget instance. Being static, it lasts between broadcasts while
	 * the process lives and starts as null in a new process.
	 */
	private static RemoteViews remoteViews = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// super passes the standard widget actions to their callbacks, so an update broadcast runs
		// onUpdate before the code below.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (action.equals("com.quatetor.mtoolb.update")) {
		}
		try {
			// After a restart the views are set up again with their click intents first.
			if (remoteViews == null) {
				AppWidgetManager widgets = AppWidgetManager.getInstance(context);
				onUpdate(context, widgets, widgets.getAppWidgetIds(new ComponentName(context,
						WidgetProvider.class)));
			}
			// If onUpdate found no widget ids, it never assigned the views. A plain layout without
			// click intents is used instead.
			if (remoteViews == null)
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget);
			// With no list loaded, all external audio is queried in PlayerState.sortOrder. Column
			// 3 is the _ID and column 0 the TITLE. A null or empty cursor leaves ids null.
			if (PlayerState.ids == null) {
				ContentResolver cr = context.getContentResolver();
				String[] columnsinfo = new String[] {
						MediaStore.Audio.AudioColumns.TITLE,
						MediaStore.Audio.AudioColumns.DURATION,
						MediaStore.Audio.AudioColumns.ARTIST,
						MediaStore.Audio.AudioColumns._ID,
						MediaStore.Audio.AudioColumns.DISPLAY_NAME,
						MediaStore.Audio.AudioColumns.DATA };
				Cursor cur = cr.query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						columnsinfo, null, null, PlayerState.sortOrder);
				if (cur != null && cur.getCount() != 0) {
					cur.moveToFirst();
					PlayerState.ids = new int[cur.getCount()];
					PlayerState.titles = new String[cur.getCount()];
					// Reads one row per index. For example, 3 rows give ids and titles of length
					// 3, and position is then set to 0.
					for (int j = 0; j < cur.getCount(); j++) {
						PlayerState.ids[j] = cur.getInt(3);
						PlayerState.titles[j] = cur.getString(0);
						cur.moveToNext();
					}
					PlayerState.position = 0;
				}
				if (cur != null)
					cur.close();
			}
			// Returning here also skips the redraw, so the widget stays unchanged while no audio
			// exists.
			if (PlayerState.ids == null)
				return;
			
			/**
			 * 按键广播，用广播包广播一个动作，再用另外一个广播接收器接收过来
			 */
			else {
				if (PlayerState.ids != null) {
					if (intent.getAction().equals(
							"com.quatetor.mtoolb.action.widget.latest")) {
						// FileUtils.previous() runs before position is read. The service then
						// receives the full id list, that position and op 1, with paused cleared.
						FileUtils.previous();
						PlayerState.paused = false;
						Intent serviceIntent = new Intent(
								"com.quatetor.mtoolb.MUSIC_SERVICE");
						serviceIntent.putExtra("_ids", PlayerState.ids);
						serviceIntent.putExtra("position", PlayerState.position);
						serviceIntent.putExtra("op", 1);
						context.startService(serviceIntent);
					}
					if (intent.getAction().equals(
							"com.quatetor.mtoolb.action.widget.next")) {
						// Mirrors the previous action, calling FileUtils.next() before the
						// position is sent with op 1.
						FileUtils.next();
						PlayerState.paused = false;
						Intent serviceIntent = new Intent(
								"com.quatetor.mtoolb.MUSIC_SERVICE");
						serviceIntent.putExtra("_ids", PlayerState.ids);
						serviceIntent.putExtra("position", PlayerState.position);
						serviceIntent.putExtra("op", 1);
						context.startService(serviceIntent);
					}
					if (intent.getAction().equals(
							"com.quatetor.mtoolb.action.widget.play")) {
						Intent serviceIntent = new Intent(
								"com.quatetor.mtoolb.MUSIC_SERVICE");
						serviceIntent.putExtra("_ids", PlayerState.ids);
						serviceIntent.putExtra("position", PlayerState.position);
						// Sends op 1 and clears paused only when the state is not 1 and the player
						// is not playing. Otherwise it sends op 2 and sets paused: state 1, for
						// example, always gives op 2.
						if (PlayerState.playState != 1 && !(PlayerState.playing)) {
							PlayerState.paused = false;
							serviceIntent.putExtra("op", 1);
						} else {
							PlayerState.paused = true;
							serviceIntent.putExtra("op", 2);
						}
						context.startService(serviceIntent);
					}
				}
			}
		} catch (Exception e) {
		}
		// Title and artist come from indexes 0 and 1 of getTrackInfo, which runs a new query on
		// each call. Any failure leaves the previous text in place.
		try {
			remoteViews.setTextViewText(R.id.songName,
					getTrackInfo(context)[0]);
			remoteViews.setTextViewText(R.id.artistName,
					getTrackInfo(context)[1]);
			// Shows the play icon while paused and the pause icon otherwise, matching the flag set
			// above.
			if (PlayerState.paused) {
				remoteViews.setImageViewResource(R.id.imgbtnPlay,
						R.drawable.btn_widget_play);
			} else {
				remoteViews.setImageViewResource(R.id.imgbtnPlay,
						R.drawable.btn_widget_pause);
			}
		} catch (Exception e) {
		}

		try {
			File pathFile = Environment.getExternalStorageDirectory();
			// getTrackInfo's cover name starts with "/", so for ".../song.mp3" the path is
			// MP3Download/cover//song.png. File collapses the doubled slash. If the cover file is
			// missing, the default picture is used.
			File coverFile = new File(pathFile, "/MP3Download/cover/"
					+ getTrackInfo(context)[2]);
			if (coverFile.exists()) {
				remoteViews.setImageViewUri(R.id.imageCover,
						Uri.parse(coverFile.toString()));
			} else
				remoteViews.setImageViewResource(R.id.imageCover,
						R.drawable.play_pic_default);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// All instances of this provider get the same views in one call.
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), remoteViews);
	}

	/**
	 * Builds the views for each widget id and wires four click targets. The three broadcasts share
	 * request code 0 but have different actions, so their PendingIntents stay separate. Each loop
	 * pass replaces the static remoteViews, so it ends up holding the last copy built. With no ids
	 * the loop does nothing, and the old value remains.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int index : appWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget);
			PendingIntent next = PendingIntent.getBroadcast(context, 0,
					new Intent("com.quatetor.mtoolb.action.widget.next"), 0);
			remoteViews.setOnClickPendingIntent(R.id.imgbtnNext, next);
			PendingIntent latest = PendingIntent.getBroadcast(context, 0,
					new Intent("com.quatetor.mtoolb.action.widget.latest"), 0);
			remoteViews.setOnClickPendingIntent(R.id.imgbtnLatest, latest);
			PendingIntent play = PendingIntent.getBroadcast(context, 0,
					new Intent("com.quatetor.mtoolb.action.widget.play"), 0);
			remoteViews.setOnClickPendingIntent(R.id.imgbtnPlay, play);
			Intent intent = new Intent(context, StartActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			remoteViews
					.setOnClickPendingIntent(R.id.imgbtnList, pendingIntent);
			appWidgetManager.updateAppWidget(index, remoteViews);
		}
	}

	/**
	 * Looks up the current track by its _ID, ids[position], and returns title, artist and a cover
	 * name. The cover name is the path from the last "/" up to the last ".", keeping the slash,
	 * plus ".png". For example, ".../music/song.mp3" gives "/song.png". A missing row or a path
	 * without a "." after its last slash throws, and every caller catches it.
	 */
	private static String[] getTrackInfo(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.AudioColumns.TITLE,
						MediaStore.Audio.AudioColumns.DURATION,
						MediaStore.Audio.AudioColumns.ARTIST,
						MediaStore.Audio.AudioColumns.ALBUM,
						MediaStore.Audio.AudioColumns.DISPLAY_NAME,
						MediaStore.Audio.AudioColumns.DATA },
				MediaStore.Audio.AudioColumns._ID + "=?",
				new String[] { PlayerState.ids[PlayerState.position] + "" }, null);
		cursor.moveToFirst();
		String dataPath = cursor.getString(5);
		String cover = dataPath.substring(dataPath.lastIndexOf("/"),
				dataPath.lastIndexOf("."));
		String[] info = new String[] { cursor.getString(0), cursor.getString(2),
				cover + ".png" };
		cursor.close();
		return info;
	}
}
