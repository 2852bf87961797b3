/*
 * Handles media-button broadcasts. It reads the headset-control flag that SetActivity also reads
 * and, when the flag is on, claims the broadcast. It fills the static PlayerState track list from
 * MediaStore if that list is still empty, then turns next, previous and hook key-down events into
 * start-service intents. Each intent carries the id array, the current position and an op code.
 */
package com.quatetor.mtoolb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quatetor.mtoolb.common.FileUtils;
import com.quatetor.mtoolb.player.PlayerState;

public class RemoteControlReceiver extends BroadcastReceiver {

	/**
	 * This method is called when the BroadcastReceiver is receiving an Intent
	 * broadcast.
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			SharedPreferences pref = context.getSharedPreferences("com.quatetor.mtoolb.headsetControl",
					Context.MODE_PRIVATE);
			// The flag is read again on every broadcast, so a setting saved elsewhere applies from
			// the next press; the default true keeps control on until it is set otherwise.
			PlayerState.headsetControl = pref.getBoolean("status", true);
			if (PlayerState.headsetControl) {
				// Aborting the ordered broadcast stops lower-priority receivers from also acting
				// on the same button press.
				abortBroadcast();
				// PlayerState.ids is static, so the library query runs only while no list has been
				// loaded yet; later presses reuse the arrays.
				if (PlayerState.ids == null) {
					Cursor musicCursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { "title", "duration", "artist", "_id", "_display_name", "_data" },
							null, null, PlayerState.sortOrder);
					if (musicCursor == null || musicCursor.getCount() == 0) {
						// A receiver has no window for a dialog, so this is said in a toast.
						Toast.makeText(context, context.getString(R.string.empty), Toast.LENGTH_LONG)
								.show();
					} else {
						musicCursor.moveToFirst();
						PlayerState.ids = new int[musicCursor.getCount()];
						PlayerState.titles = new String[musicCursor.getCount()];
						for (int i = 0; i < musicCursor.getCount(); i++) {
							// Index 3 is _id and index 0 is title, following the order of the
							// projection above.
							PlayerState.ids[i] = musicCursor.getInt(3);
							PlayerState.titles[i] = musicCursor.getString(0);
							musicCursor.moveToNext();
						}
						// Starting at 0 means the first press after loading acts on the first
						// track in sortOrder.
						PlayerState.position = 0;
					}
					if (musicCursor != null)
						musicCursor.close();
				}
				// Still null only when the query returned no rows, and then no service intent is
				// sent.
				if (PlayerState.ids == null) {
					Toast.makeText(context, "Music library is empty!", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						// Any exception here, such as a missing key event extra, is caught below
						// and the press is ignored.
						KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
						int keyCode = key.getKeyCode();
						// Only ACTION_DOWN is acted on, so the ACTION_UP of the same press does
						// not repeat the step.
						if (key.getAction() == KeyEvent.ACTION_DOWN) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_MEDIA_NEXT:
								FileUtils.next();
								PlayerState.paused = false;
								Intent nextIntent = new Intent(
										"com.quatetor.mtoolb.MUSIC_SERVICE");
								nextIntent.putExtra("_ids", PlayerState.ids);
								// The position is read after FileUtils.next(), so the intent
								// carries whatever position that call leaves.
								nextIntent.putExtra("position", PlayerState.position);
								nextIntent.putExtra("op", 1);
								context.startService(nextIntent);
								break;
							case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
								FileUtils.previous();
								PlayerState.paused = false;
								Intent previousIntent = new Intent(
										"com.quatetor.mtoolb.MUSIC_SERVICE");
								previousIntent.putExtra("_ids", PlayerState.ids);
								previousIntent.putExtra("position", PlayerState.position);
								previousIntent.putExtra("op", 1);
								context.startService(previousIntent);
								break;
							case KeyEvent.KEYCODE_HEADSETHOOK:
								Intent toggleIntent = new Intent(
										"com.quatetor.mtoolb.MUSIC_SERVICE");
								toggleIntent.putExtra("_ids", PlayerState.ids);
								toggleIntent.putExtra("position", PlayerState.position);
								// op 2 pauses, op 1 plays
								if (PlayerState.playState == 1
										|| PlayerState.playing) {
									PlayerState.paused = true;
									toggleIntent.putExtra("op", 2);
								} else {
									PlayerState.paused = false;
									toggleIntent.putExtra("op", 1);
								}
								context.startService(toggleIntent);
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
