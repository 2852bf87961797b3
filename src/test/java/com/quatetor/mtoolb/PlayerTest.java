/*
 * Exercises the player screen, MusicService, media-button broadcasts and the home-screen widget
 * under Robolectric, with songs inserted into the media provider. setUp clears the static
 * PlayerState fields that every component reads and writes, since they survive between tests. Most
 * steps act through a view, a broadcast or an intent, then poll with Device.until until the
 * service's MediaPlayer, reached through device.service, shows the expected data source and state.
 * plays links the two by comparing the shadow player's data source with the path that songs gave
 * each title.
 */
package com.quatetor.mtoolb;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quatetor.mtoolb.host.Device;
import com.quatetor.mtoolb.player.PlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The player screen and its service, the media buttons and the widget. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Lyrics and covers are saved under this folder, in its lyric and cover subfolders, as
	 * menuFetchesLyricsAndCover and widgetDrivesTheService check.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "MP3Download");
	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		PlayerState.ids = null;
		// playState is 0 before anything plays, 1 while playing and 2 when paused; the waits below
		// rely on these values.
		PlayerState.position = PlayerState.playState = 0;
		PlayerState.playing = PlayerState.paused = PlayerState.repeatOnce = PlayerState.shuffle = false;
		PlayerState.sortOrder = MediaStore.Audio.Media.TITLE;
	}

	/** Songs with artist "by TITLE" and file /sdcard/Music/TITLE.mp3. */
	private void songs(String... titles) {
		for (String t : titles) {
			ContentValues v = new ContentValues();
			v.put("title", t);
			v.put("artist", "by " + t);
			v.put("album", "Album");
			// The fixed 180000 ms duration is why the player shows 03:00 and the seek bar max is
			// 180000.
			v.put("duration", 180000);
			v.put("_data", "/sdcard/Music/" + t + ".mp3");
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/** Clicks a row of the Songs list and opens the player it starts. */
	private MusicActivity player(int row) {
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		list.getListView().performItemClick(null, row, row);
		MusicActivity a = Robolectric.buildActivity(MusicActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The service starts playback asynchronously, so the activity is returned only once
		// playState reaches 1.
		device.until("playing", () -> PlayerState.playState == 1);
		return a;
	}

	private MediaPlayer mp() {
		return device.service(MusicService.class).player;
	}

	private boolean plays(String title) {
		// True only when the service player is playing and its data source equals that title's
		// path exactly, so a stale or wrong track fails.
		return mp().isPlaying() && shadowOf(mp()).getDataSource()
				.equals(DataSource.toDataSource("/sdcard/Music/" + title + ".mp3"));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idle(int seconds) {
		// idleFor moves the main looper's clock forward, running the time-based callbacks posted
		// there as it passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void click(MusicActivity a, int id, String what, BooleanSupplier done) {
		a.findViewById(id).performClick();
		device.until(what, done);
	}

	@Test
	public void playerPlaysTheList() {
		songs("Alpha", "Bravo", "Charlie");
		MusicActivity a = player(0);
		View v = a.getWindow().getDecorView();
		assertTrue(plays("Alpha"));
		assertEquals("Alpha", text(v, R.id.trackTitle));
		assertEquals("by Alpha", text(v, R.id.trackArtist));
		assertEquals("03:00", text(v, R.id.durationText));
		assertEquals(180000, a.progressBar.getMax());
		// After 65 s the time text reads 01:05; the progress bar is compared with a 1000 ms
		// tolerance.
		idle(65);
		assertEquals("01:05", text(v, R.id.currentTimeText));
		assertEquals(65000, a.progressBar.getProgress(), 1000);

		click(a, R.id.playButton, "pause", () -> PlayerState.playState == 2 && !mp().isPlaying());
		click(a, R.id.playButton, "resume", () -> plays("Alpha"));
		assertEquals(65000, mp().getCurrentPosition(), 1000);
		click(a, R.id.nextButton, "next", () -> plays("Bravo"));
		assertEquals("Bravo", text(v, R.id.trackTitle));
		click(a, R.id.previousButton, "previous", () -> plays("Alpha"));
		// Previous from Alpha, the first of three songs, wraps around to Charlie, the last.
		click(a, R.id.previousButton, "wrap", () -> plays("Charlie"));
		assertEquals("Charlie", text(v, R.id.trackTitle));

		// The seek is driven through the listener as a drag would be: start, a user change to
		// 90000, stop. The wait then checks the service player's position itself.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(a.progressBar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(a.progressBar);
		seek.onProgressChanged(a.progressBar, 90000, true);
		seek.onStopTrackingTouch(a.progressBar);
		device.until("seek", () -> mp().isPlaying() && mp().getCurrentPosition() >= 90000);

		click(a, R.id.repeatButton, "repeat once", () -> PlayerState.repeatOnce);
		// With repeat once on, 95 s from the 90 s mark passes the 180 s end, and the same song
		// must restart near zero instead of advancing.
		idle(95);
		device.until("the same again", () -> plays("Charlie") && mp().getCurrentPosition() < 10000);
		click(a, R.id.repeatButton, "repeat all", () -> !PlayerState.repeatOnce);
		// With repeat once off again, Charlie, the last song, runs out and playback moves on to
		// Alpha, the first.
		idle(180);
		device.until("the next at the end", () -> plays("Alpha"));
		assertEquals("Alpha", text(v, R.id.trackTitle));
	}

	@Test
	public void menuFetchesLyricsAndCover() throws Exception {
		songs("City Stars");
		MusicActivity a = player(0);
		// Menu item 1 fetches lyrics and item 2 the cover. Each opens a name dialog prefilled with
		// the track title, which save checks and confirms.
		shadowOf(a).clickMenuItem(1);
		save("City Stars");
		device.until("lyrics", () -> a.lyricText.getText().toString().startsWith("dance open\n"));
		// The shown lyrics must equal LyricsTask.read of the saved file, so display and storage
		// agree.
		assertEquals(a.lyricText.getText().toString(), LyricsTask.read(new File(dir, "lyric/City Stars.txt")));
		shadowOf(a).clickMenuItem(2);
		save("City Stars");
		device.until("cover", () -> a.coverImage.getDrawable().getIntrinsicWidth() == 64);
		assertTrue(new File(dir, "cover/City Stars.png").exists());
	}

	/** Checks the open dialog's name and presses Save. */
	private static void save(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(name, text(d.getWindow().getDecorView(), R.id.etxtTrackName));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Sends a media-button press as the system does; whether it reached a later receiver. */
	private boolean button(int code) {
		// The one-element array lets the anonymous receiver set a flag the method can read after
		// the broadcast.
		final boolean[] passed = { false };
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				passed[0] = true;
			}
		}, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
		// Sent as an ordered broadcast so the app's receiver can abort it. When it does, the
		// receiver registered above never runs and passed stays false.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(ACTION_DOWN, code)), null);
		// Idling the looper delivers the broadcast before passed is read.
		idle(0);
		return passed[0];
	}

	@Test
	public void mediaButtonsDriveTheService() {
		songs("Alpha", "Bravo");
		// With headset control on, the press is consumed and moves to Bravo even though nothing
		// was playing before.
		assertFalse(button(KEYCODE_MEDIA_NEXT));
		device.until("next", () -> plays("Bravo"));
		button(KEYCODE_MEDIA_PREVIOUS);
		device.until("previous", () -> plays("Alpha"));
		// The headset hook toggles between pause and play.
		button(KEYCODE_HEADSETHOOK);
		device.until("pause", () -> PlayerState.playState == 2 && !mp().isPlaying());
		button(KEYCODE_HEADSETHOOK);
		device.until("play", () -> plays("Alpha"));
		// commit writes synchronously, so the next press already sees status false, passes through
		// untouched and starts no service.
		app.getSharedPreferences("com.quatetor.mtoolb.headsetControl", 0).edit().putBoolean("status", false).commit();
		assertTrue(button(KEYCODE_MEDIA_NEXT));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void widgetDrivesTheService() throws Exception {
		songs("Alpha", "Bravo");
		// Only Bravo gets a saved 64×64 cover, so the widget shows it for Bravo and a
		// 32-pixel-wide image for Alpha.
		new File(dir, "cover").mkdirs();
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(new File(dir, "cover/Bravo.png")));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		// A restarted process has lost the provider's views; the buttons must keep their intents.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		// getDeclaredField throws if WidgetProvider has no field by this name. Setting the static
		// field to null forces the next update to build its views from scratch.
		java.lang.reflect.Field views = WidgetProvider.class.getDeclaredField("remoteViews");
		views.setAccessible(true);
		views.set(null, null);
		widget("next", "next", () -> plays("Bravo"));
		View v = widgets.getViewFor(id);
		assertTrue(v.findViewById(R.id.imgbtnNext).hasOnClickListeners());
		assertEquals("Bravo", text(v, R.id.songName));
		assertEquals("by Bravo", text(v, R.id.artistName));
		assertEquals(64, image(v, R.id.imageCover).getIntrinsicWidth());
		// getCreatedFromResId tells which drawable resource the play button shows: pause while
		// playing, play after pausing.
		assertEquals(R.drawable.btn_widget_pause, shadowOf(image(v, R.id.imgbtnPlay)).getCreatedFromResId());
		widget("play", "pause", () -> !mp().isPlaying());
		v = widgets.getViewFor(id);
		assertEquals(R.drawable.btn_widget_play, shadowOf(image(v, R.id.imgbtnPlay)).getCreatedFromResId());
		widget("latest", "previous", () -> plays("Alpha"));
		v = widgets.getViewFor(id);
		assertEquals("Alpha", text(v, R.id.songName));
		assertEquals(32, image(v, R.id.imageCover).getIntrinsicWidth());
	}

	private void widget(String action, String what, BooleanSupplier done) {
		// Widget actions are broadcasts named by a common prefix plus next, play or latest;
		// "latest" moves to the previous song, as the wait shows.
		app.sendBroadcast(new Intent("com.quatetor.mtoolb.action.widget." + action));
		device.until(what, done);
	}

	private static android.graphics.drawable.Drawable image(View v, int id) {
		return ((ImageView) v.findViewById(id)).getDrawable();
	}

	@Test
	public void rules() {
		// An empty library: the media buttons and the widget start nothing.
		app.startService(new Intent("com.quatetor.mtoolb.MUSIC_SERVICE").putExtra("list", 1));
		device.runServices();
		assertFalse(button(KEYCODE_MEDIA_NEXT));
		assertEquals("Music library is empty!", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent("com.quatetor.mtoolb.action.widget.next"));
		idle(0);
		// The widget's next starts no service, and playState stays 0.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, PlayerState.playState);
		// A name without lyrics says so; shuffle: next jumps at random.
		songs("Alpha", "Bravo", "Charlie");
		MusicActivity a = player(0);
		shadowOf(a).clickMenuItem(1);
		save("Alpha");
		// The lookup for Alpha finds no lyrics, so the view shows the player_no_lyric string.
		device.until("no lyrics", () -> a.lyricText.getText().toString().equals(a.getString(R.string.player_no_lyric)));
		a.shuffleButton.performClick();
		boolean jumped = false;
		// Shuffle is random, so twenty clicks give it many chances to make at least one step that
		// is not (from + 1) % 3. With three songs, the plain step after position 2 is (2 + 1) % 3
		// = 0.
		for (int i = 0; i < 20; i++) {
			int from = PlayerState.position;
			a.findViewById(R.id.nextButton).performClick();
			jumped |= PlayerState.position != (from + 1) % 3;
		}
		assertTrue(jumped);
	}
}
