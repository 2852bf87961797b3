/*
 * Drives StartActivity's tab grid under Robolectric and checks what each embedded page lists once
 * songs are in the media content provider. setUp resets the static PlayerState (title sort,
 * paused) before building StartActivity, because the pages read that state when they query.
 * Device.settle then waits for the work the start screen starts. The helpers chain: library
 * inserts rows, tab clicks a grid cell and fetches the hosted page by its "subPageView" key, rows
 * reads that page's adapter items, and click turns the page's next started intent into a real
 * MusicListActivity whose rows can be read in turn.
 */
package com.quatetor.mtoolb;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quatetor.mtoolb.host.Device;
import com.quatetor.mtoolb.player.PlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The Songs, Artists, Albums, Playlists and Setting tabs, each reached from StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class MusicListsTest {
	private StartActivity start;

	@Before
	public void setUp() throws Exception {
		Device device = new Device();
		// PlayerState is static and shared by every test, so it is reset before the activity is
		// built; a sort chosen in an earlier test would otherwise change the expected orders.
		PlayerState.sortOrder = Audio.Media.TITLE;
		PlayerState.paused = true;
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		device.settle();
	}

	/** Four songs; returns their media ids. Titles, artists and albums sort in other orders. */
	private long[] library() {
		// Each entry is title/artist/album, split on "/". Titles sort Alpha, Bravo, Charlie,
		// Delta; artists sort Adele, Bono, Cher; albums sort Xeno, Yoga, Zeta. A list's order
		// therefore shows which column it was sorted by.
		String[] songs = { "Bravo/Adele/Zeta", "Alpha/Cher/Yoga", "Charlie/Bono/Xeno", "Delta/Bono/Xeno" };
		long[] ids = new long[4];
		for (int i = 0; i < 4; i++) {
			String[] s = songs[i].split("/");
			ContentValues v = new ContentValues();
			v.put("title", s[0]);
			v.put("artist", s[1]);
			v.put("album", s[2]);
			v.put("_data", "/sdcard/" + s[0] + ".mp3");
			// The id is parsed from the inserted row's URI, and ids[i] follows the order of the
			// songs array, not title order: ids[1] is Alpha.
			ids[i] = ContentUris.parseId(start.getContentResolver().insert(Audio.Media.EXTERNAL_CONTENT_URI, v));
		}
		return ids;
	}

	private Activity tab(int n) {
		((GridView) start.findViewById(R.id.gv_tabPage)).performItemClick(null, n, n);
		// The tab host creates each page under the key "subPageView" plus the tab index, so the
		// page can only be fetched after the click. The tests use 1 Songs, 2 Artists, 3 Albums, 4
		// Playlists and 7 Setting.
		return start.getLocalActivityManager().getActivity("subPageView" + n);
	}

	private static ListView list(Activity page) {
		// The playlists page keeps its list under its own id; every other page uses
		// android.R.id.list.
		return (ListView) page.findViewById(page instanceof PlayListsActivity ? R.id.playlists : android.R.id.list);
	}

	private static List<Object> rows(Activity page) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list(page).getCount(); i++)
			rows.add(list(page).getItemAtPosition(i));
		return rows;
	}

	/** Clicks a row of the page and returns the songs list it opens. */
	private static Activity click(Activity page, int row) {
		list(page).performItemClick(null, row, row);
		// performItemClick only records an intent on the page's shadow. Building MusicListActivity
		// from that intent runs its query with the extras the click supplied.
		return Robolectric.buildActivity(MusicListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	private void menuKey(Activity page, int item) {
		// The menu key goes to StartActivity, not to the page; the looper is idled so the page's
		// options menu exists before an item is performed by id.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page).getOptionsMenu().performIdentifierAction(item, 0));
	}

	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Passing null leaves the name field alone, for a dialog that only confirms, as the delete
		// in the playlist test does.
		if (text != null)
			((EditText) dialog.findViewById(R.id.etxtPlaylistName)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longPress(Activity page, int item) {
		ListView list = list(page);
		// Laying the list out gives it child views so getChildAt(0) is not null. The context menu
		// is always opened for row 0, and its items are clicked by index on the alert dialog
		// Robolectric shows.
		list.layout(0, 0, 100, 400);
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void songsTabListsTheLibraryInSortOrderAndItsMenuResortsIt() {
		library();
		Activity page = tab(1);
		assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta"), rows(page));
		// Menu item 2 sorts by artist: Adele has Bravo, Bono has Charlie and Delta, Cher has
		// Alpha, hence Bravo, Charlie, Delta, Alpha.
		menuKey(page, 2);
		assertEquals(Audio.Media.ARTIST, PlayerState.sortOrder);
		assertEquals(asList("Bravo", "Charlie", "Delta", "Alpha"), rows(page));
	}

	@Test
	public void artistsAndAlbumsTabsListThemAndAClickListsTheirSongs() {
		library();
		Activity artists = tab(2);
		assertEquals(asList("Adele", "Bono", "Cher"), rows(artists));
		// Row 1 of the artists is Bono, with Charlie and Delta; row 2 of the albums is Zeta, which
		// holds only Bravo.
		assertEquals(asList("Charlie", "Delta"), rows(click(artists, 1)));
		Activity albums = tab(3);
		assertEquals(asList("Xeno", "Yoga", "Zeta"), rows(albums));
		assertEquals(asList("Bravo"), rows(click(albums, 2)));
	}

	@Test
	public void playlistsTabAddsRenamesListsAndDeletesAPlaylist() {
		long[] ids = library();
		PlayListsActivity page = (PlayListsActivity) tab(4);
		menuKey(page, 1);
		answer("Mix");
		assertEquals(asList("Mix"), rows(page));
		// Adds Delta (index 3) and Alpha (index 1) straight through the provider, with play_order
		// set to the index. The target id comes from page.playlistIds, so the playlist must exist
		// first.
		for (int i : new int[] { 3, 1 }) {
			ContentValues v = new ContentValues();
			v.put("audio_id", ids[i]);
			v.put("play_order", i);
			start.getContentResolver().insert(Audio.Playlists.Members.getContentUri("external", page.playlistIds[0]), v);
		}
		// Context item 0 renames the playlist and item 1 deletes it, as the following asserts
		// show.
		longPress(page, 0);
		answer("Best");
		assertEquals(asList("Best"), rows(page));
		assertEquals(asList("Alpha", "Delta"), rows(click(page, 0)));
		longPress(page, 1);
		answer(null);
		assertEquals(asList(), rows(page));
	}

	@Test
	public void aSongClickPlaysTheListFromItAndOpensThePlayer() {
		long[] ids = library();
		Activity page = tab(1);
		// Cleared so that the next started service is the one the song click sends, not one
		// started while the start screen came up.
		shadowOf(start.getApplication()).clearStartedServices();
		list(page).performItemClick(null, 1, 1);
		// Clicking row 1 (Bravo) hands the whole title-sorted list to PlayerState at position 1.
		// The ids follow that title order, so Alpha's ids[1] comes first.
		assertArrayEquals(new String[] { "Alpha", "Bravo", "Charlie", "Delta" }, PlayerState.titles);
		assertArrayEquals(new int[] { (int) ids[1], (int) ids[0], (int) ids[2], (int) ids[3] }, PlayerState.ids);
		assertEquals(1, PlayerState.position);
		assertFalse(PlayerState.paused);
		Intent service = shadowOf(start.getApplication()).getNextStartedService();
		assertEquals("com.quatetor.mtoolb.MUSIC_SERVICE", service.getAction());
		assertEquals(1, service.getIntExtra("op", 0));
		assertEquals(1, service.getIntExtra("position", 0));
		assertArrayEquals(PlayerState.ids, service.getIntArrayExtra("_ids"));
		assertEquals(MusicActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingTabStoresTheHeadsetCheckbox() {
		// The box starts checked when nothing is stored. The preference is read with default true,
		// so reading false proves the click wrote "status" as well as clearing
		// PlayerState.headsetControl.
		CheckBox box = (CheckBox) tab(7).findViewById(R.id.receive);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(PlayerState.headsetControl);
		assertFalse(start.getSharedPreferences("com.quatetor.mtoolb.headsetControl", 0).getBoolean("status", true));
	}

	@Test
	public void anEmptyLibraryGivesEmptyLists() {
		// With no rows inserted, the Songs, Artists and Albums tabs (1 to 3) must give empty
		// adapters rather than fail.
		for (int n = 1; n < 4; n++)
			assertEquals(0, list(tab(n)).getCount());
	}
}
