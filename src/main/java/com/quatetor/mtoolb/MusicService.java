/*
 * Plays one track at a time from the shared play list in PlayerState and reports progress by
 * broadcasts. Each start intent with a non-zero op first copies the list and position into
 * PlayerState, then plays, pauses or seeks. play() loads a track only when its id differs from
 * trackId. It then posts this Runnable, which re-posts itself every second while the player is
 * playing. On completion, the track either restarts or a next broadcast is sent.
 */
package com.quatetor.mtoolb;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import com.quatetor.mtoolb.player.PlayerState;

/**
 * Plays the list's track with MediaPlayer. op 1 plays (resumes the same track), 2 pauses, 3 seeks to
 * the extra seek (ms); a start without op does nothing. Tells the player screen and the widget by
 * broadcasts. As a Runnable it broadcasts the current time every second while playing.
 */
public class MusicService extends Service implements Runnable, MediaPlayer.OnCompletionListener {
	/**
	 * Created in onCreate and released in onDestroy, so it exists for the whole life of the
	 * service.
	 */
	MediaPlayer player;
	private final Handler handler = new Handler();
	/** Media id of the track in the player, -1 before the first. */
	private int trackId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing op extra reads as 0, so a plain start leaves the player and PlayerState
		// untouched.
		int op = intent.getIntExtra("op", 0);
		if (op == 0)
			return START_NOT_STICKY;
		// Every command, including pause and seek, overwrites the list and position from its
		// extras, so every sender must include _ids and position.
		PlayerState.ids = intent.getIntArrayExtra("_ids");
		PlayerState.position = intent.getIntExtra("position", 0);
		// Any failure here, such as an unreadable file, is only logged, and PlayerState keeps the
		// list already written above.
		try {
			if (op == 1)
				play();
			else if (op == 2) {
				player.pause();
				PlayerState.playState = 2;
				PlayerState.playing = false;
			} else
				player.seekTo(intent.getIntExtra("seek", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	/** A new track is loaded from its _data file first; the same one resumes. */
	private void play() throws Exception {
		// position must lie inside ids, or this index throws before anything changes.
		int id = PlayerState.ids[PlayerState.position];
		if (id != trackId) {
			// The file path is looked up by media id in the _data column of the external audio
			// table.
			Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { "_data" }, "_id=?", new String[] { "" + id }, null);
			c.moveToFirst();
			String data = c.getString(0);
			c.close();
			// reset() comes before setDataSource(), because MediaPlayer accepts a new source only
			// in its idle state.
			player.reset();
			player.setDataSource(data);
			player.prepare();
			trackId = id;
			// Duration and update go out only when a new track is loaded; resuming the same track
			// sends neither.
			sendBroadcast(new Intent("com.quatetor.mtoolb.duration").putExtra("duration",
					player.getDuration()));
			sendBroadcast(new Intent("com.quatetor.mtoolb.update").putExtra("position",
					PlayerState.position));
		}
		player.start();
		PlayerState.playState = 1;
		PlayerState.playing = true;
		// Removing first keeps one ticking chain; posting twice would send the time twice a
		// second.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	public void run() {
		// The chain ends by itself once playback pauses or ends; play() and onCompletion restart
		// it.
		if (player.isPlaying()) {
			sendBroadcast(new Intent("com.quatetor.mtoolb.currentTime").putExtra("currentTime",
					player.getCurrentPosition()));
			handler.postDelayed(this, 1000);
		}
	}

	/** With repeat once the track starts again; otherwise the player screen moves on. */
	public void onCompletion(MediaPlayer mp) {
		if (PlayerState.repeatOnce) {
			player.start();
			handler.removeCallbacks(this);
			handler.post(this);
		} else
			sendBroadcast(new Intent("com.quatetor.mtoolb.next"));
	}

	@Override
	public void onDestroy() {
		// The ticker is removed before release(), so run() never touches a released player.
		handler.removeCallbacks(this);
		player.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
