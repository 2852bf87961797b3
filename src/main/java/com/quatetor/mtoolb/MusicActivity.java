/*
 * onCreate wires each control to its own listener class, sets the play, repeat and shuffle icons
 * from PlayerState, shows the current track and registers for the service's four broadcasts. Every
 * playback command goes through serviceIntent, which sends the op with PlayerState's id list and
 * position to MusicService through startService. position copies PlayerState.position and is
 * refreshed in playTrack after next or previous move it. updateTrackInfo then reads the track's
 * MediaStore row and loads any lyric and cover saved under MP3Download by file name. Worker tasks
 * report back through handler.
 */
package com.quatetor.mtoolb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quatetor.mtoolb.common.FileUtils;
import com.quatetor.mtoolb.player.PlayerState;

import java.io.File;
import java.io.IOException;

/**
 * The player screen for the track at PlayerState.position: title, artist, cover, time and seek bar,
 * the play controls, and the lyrics in a sliding drawer. MusicService does the playing; its
 * broadcasts reach the MusicBroadcastReceiver. The menu fetches lyrics (dialog 1) or a cover
 * (dialog 2) by a name.
 */
public class MusicActivity extends Activity {
	String trackFileName;
	ImageView drawerHandle;
	int currentTime;
	int duration;
	TextView currentTimeText;
	TextView durationText;
	SeekBar progressBar;
	/**
	 * Index into PlayerState.ids of the track shown; updateTrackInfo looks up the row by it.
	 */
	int position;
	TextView lyricText;
	ScrollView lyricScroll;
	ImageView coverImage;
	ImageButton repeatButton;
	ImageButton shuffleButton;
	private ImageButton playButton;
	private TextView titleText;
	private TextView artistText;
	private MusicBroadcastReceiver receiver;
	/**
	 * Created with the activity on the main thread, so LyricsTask and CoverTask can post to it
	 * from their workers.
	 */
	Handler handler = new MusicHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		titleText = (TextView) findViewById(R.id.trackTitle);
		artistText = (TextView) findViewById(R.id.trackArtist);
		coverImage = (ImageView) findViewById(R.id.coverImage);
		currentTimeText = (TextView) findViewById(R.id.currentTimeText);
		durationText = (TextView) findViewById(R.id.durationText);
		progressBar = (SeekBar) findViewById(R.id.progressBar);
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		playButton = (ImageButton) findViewById(R.id.playButton);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		// In state 2 the button offers play, the same icon that pause() sets.
		if (PlayerState.playState == 2)
			playButton.setImageResource(android.R.drawable.ic_media_play);
		findViewById(R.id.nextButton).setOnClickListener(new NextClickListener(this));
		findViewById(R.id.previousButton).setOnClickListener(new PreviousClickListener(this));
		repeatButton = (ImageButton) findViewById(R.id.repeatButton);
		repeatButton.setOnClickListener(new RepeatToggleListener(this));
		if (PlayerState.repeatOnce)
			repeatButton.setImageResource(R.drawable.ic_menu_repeat_once);
		shuffleButton = (ImageButton) findViewById(R.id.shuffleButton);
		shuffleButton.setOnClickListener(new ShuffleToggleListener(this));
		if (PlayerState.shuffle)
			shuffleButton.setImageResource(R.drawable.ic_mp_shuffle_on_btn);
		drawerHandle = (ImageView) findViewById(R.id.drawerHandle);
		((SlidingDrawer) findViewById(R.id.lyricsDrawer))
				.setOnDrawerCloseListener(new DrawerCloseListener(this));
		lyricScroll = (ScrollView) findViewById(R.id.lyricScroll);
		lyricText = (TextView) findViewById(R.id.lyricText);
		// Copied before updateTrackInfo, which indexes PlayerState.ids with this field.
		position = PlayerState.position;
		updateTrackInfo();
		receiver = new MusicBroadcastReceiver(this);
		// One filter carries all four actions, so a single receiver gets them; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter("com.quatetor.mtoolb.currentTime");
		filter.addAction("com.quatetor.mtoolb.duration");
		filter.addAction("com.quatetor.mtoolb.next");
		filter.addAction("com.quatetor.mtoolb.update");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.player_lyrics);
		menu.add(0, 2, 0, R.string.player_cover);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item ids 1 and 2 double as the dialog ids that onCreateDialog tells apart.
		showDialog(item.getItemId());
		return true;
	}

	/** Dialog 1 fetches lyrics, 2 a cover, for the name in its field (the track's title). */
	@Override
	protected Dialog onCreateDialog(int id) {
		View v = LayoutInflater.from(this).inflate(R.layout.music_dialog, null);
		EditText name = (EditText) v.findViewById(R.id.etxtTrackName);
		// Prefills the shown title as the name to search, which can be edited before saving.
		name.setText(titleText.getText());
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(v);
		if (id == 1)
			builder.setTitle(R.string.player_lyrics)
					.setPositiveButton(R.string.dialog_save, new LyricsSaveListener(this, name))
					.setNegativeButton(R.string.dialog_channel, new DismissFirstDialogListener(this));
		else
			builder.setTitle(R.string.player_cover)
					.setPositiveButton(R.string.dialog_save, new CoverSaveListener(this, name))
					.setNegativeButton(R.string.dialog_channel, new DismissSecondDialogListener(this));
		return builder.create();
	}

	/** Unmanaged at once, so every showing is built anew with the title playing then. */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		removeDialog(id);
	}

	void next() {
		// playTrack then takes PlayerState.position, wherever FileUtils.next left it.
		FileUtils.next();
		playTrack();
	}

	void previous() {
		FileUtils.previous();
		playTrack();
	}

	private void playTrack() {
		position = PlayerState.position;
		PlayerState.paused = false;
		play();
		updateTrackInfo();
	}

	void play() {
		// op 1 plays, 2 pauses and 3 seeks to the "seek" extra.
		startService(serviceIntent(1));
		playButton.setImageResource(android.R.drawable.ic_media_pause);
	}

	void pause() {
		startService(serviceIntent(2));
		playButton.setImageResource(android.R.drawable.ic_media_play);
	}

	void seekTo(int time) {
		startService(serviceIntent(3).putExtra("seek", time));
	}

	/** A request to the music service for op on PlayerState's list and position. */
	static Intent serviceIntent(int op) {
		Intent i = new Intent("com.quatetor.mtoolb.MUSIC_SERVICE");
		// Every op carries the full id list and position, so the intent alone names the track.
		i.putExtra("_ids", PlayerState.ids);
		i.putExtra("position", PlayerState.position);
		i.putExtra("op", op);
		return i;
	}

	/** Shows the title, artist, and the lyric and cover saved for the track's file name. */
	void updateTrackInfo() {
		// Finds the row whose _id is PlayerState.ids at this screen's position.
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title", "artist", "_data" }, "_id=?",
				new String[] { "" + PlayerState.ids[position] }, null);
		c.moveToFirst();
		titleText.setText(c.getString(0));
		artistText.setText(c.getString(1));
		String data = c.getString(2);
		c.close();
		// Keeps the text between the last slash and the last dot: /sdcard/music/song.mp3 gives
		// song.
		trackFileName = data.substring(data.lastIndexOf('/') + 1, data.lastIndexOf('.'));
		File dir = new File(Environment.getExternalStorageDirectory(), "MP3Download");
		// The lyric is looked up as the base name plus .txt under lyric/; when the file is missing
		// the text is cleared.
		File lyric = new File(dir, "lyric/" + trackFileName + ".txt");
		try {
			lyricText.setText(lyric.exists() ? LyricsTask.read(lyric) : "");
		} catch (IOException e) {
		}
		File cover = new File(dir, "cover/" + trackFileName + ".png");
		// With no saved cover, the default picture replaces the previous track's cover.
		if (cover.exists())
			coverImage.setImageBitmap(loadBitmap(cover.getPath()));
		else
			coverImage.setImageResource(R.drawable.play_pic_default);
	}

	static String formatTime(int time) {
		// Example: 125000 ms gives 02:05; minutes are not capped at 60, so 3725000 gives 62:05.
		return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
	}

	static Bitmap loadBitmap(String path) {
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}
}
