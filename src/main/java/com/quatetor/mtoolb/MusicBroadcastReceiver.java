/*
 * Applies playback broadcasts to MusicActivity's fields and widgets, choosing the work by intent
 * action. A time tick moves the time text and the progress bar. A duration sets the bar's maximum
 * and the total-time text. "next" advances the track. "update" stores a new list position and
 * refreshes the track info.
 */
package com.quatetor.mtoolb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class MusicBroadcastReceiver extends BroadcastReceiver {
	MusicBroadcastReceiver(MusicActivity activity) {
		this.activity = activity;
	}

	final MusicActivity activity;

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.quatetor.mtoolb.currentTime")) {// 更新进度条位置
			activity.currentTime = intent.getExtras().getInt("currentTime");
			activity.currentTimeText.setText(MusicActivity.formatTime(activity.currentTime));
			activity.progressBar.setProgress(activity.currentTime);
		} else if (action.equals("com.quatetor.mtoolb.duration")) {// 更新歌曲总时间及进度条最大值
			activity.duration = intent.getExtras().getInt("duration");
			activity.progressBar.setMax(activity.duration);
			activity.durationText.setText(MusicActivity.formatTime(activity.duration));
		} else if (action.equals("com.quatetor.mtoolb.next")) {// 下一曲
			try {
				activity.next();
			} catch (Exception e) {
				Toast.makeText(activity,
						activity.getString(R.string.player_data_falied), Toast.LENGTH_LONG)
						.show();
				Intent intent1 = new Intent();
				intent1.setClass(activity, MusicActivity.class);
				activity.startActivity(intent1);
			}
		} else if (action.equals("com.quatetor.mtoolb.update")) {
			activity.position = intent.getExtras().getInt("position");
			activity.updateTrackInfo();
		}
	}
}
