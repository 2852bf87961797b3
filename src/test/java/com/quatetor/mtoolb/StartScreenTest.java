/*
 * Builds StartActivity under Robolectric and checks what its start-up threads produce from
 * StandInServer: the tab pages, the two quit dialogs, the promotion pop-up with its stored
 * counters, the update prompt, the chart page and the search loading image. start() calls
 * device.settle, so files and settings fetched at start-up are in place before any assert.
 * tearDown restores StandInServer's static broken set and version property, which would otherwise
 * change later tests. opened takes intents from the application shadow one at a time, in the order
 * they were started.
 */
package com.quatetor.mtoolb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adwhirl.AdWhirlLayout;
import com.quatetor.mtoolb.host.Device;
import com.quatetor.mtoolb.host.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start screen: its tabs, the back-key dialogs, the promotion, the update check, the chart. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	/**
	 * The promoted app's link, opened by the quit dialog's image and download button and by the
	 * promotion ad's download button.
	 */
	private static final String APP_LINK = "http://mtoolb.quatetor.com/apps/radio.apk";
	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	@After
	public void tearDown() {
		StandInServer.broken.clear();
		// Version "1" counts as current, so start-up offers no update;
		// onlyANewerVersionOffersItsLink raises it to 2.
		StandInServer.settings.setProperty("version", "1");
	}

	/** Starts the start screen and waits for the threads it starts. */
	private StartActivity start() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		device.settle();
		return start;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(StartActivity start) {
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The intent of the next activity started. */
	private static Intent opened() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertQuits(StartActivity start) {
		// Idling first runs any posted steps. Quitting must then stop the music service and finish
		// the activity.
		idle();
		assertEquals("com.quatetor.mtoolb.MUSIC_SERVICE",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertTrue(start.isFinishing());
	}

	private static int tabColor(GridView grid, int tab) {
		// The selected tab's cell has a nonzero background color, and the others have color 0.
		return ((ColorDrawable) grid.getAdapter().getView(tab, null, grid).getBackground()).getColor();
	}

	@Test
	public void startScreenShowsTheAdAndTheTabsWhichOpenTheirPages() {
		StartActivity start = start();
		assertTrue(((ViewGroup) start.findViewById(R.id.gmADTopLayout)).getChildAt(0) instanceof AdWhirlLayout);
		GridView grid = (GridView) start.findViewById(R.id.gv_tabPage);
		assertEquals(8, grid.getCount());
		Class<?>[] pages = { SearchActivity.class, MusicListActivity.class, ArtistListActivity.class,
				AlbumListActivity.class, PlayListsActivity.class, DownloadingActivity.class, ChartsActivity.class,
				SetActivity.class };
		// Clicking from 7 down to 0 makes each click replace the previous page, so the container
		// must hold exactly one child. Checking (tab + 1) % 8 confirms the previous tab lost its
		// highlight; for tab 7 it is tab 0, which has not been selected yet.
		for (int tab = 7; tab >= 0; tab--) {
			grid.performItemClick(null, tab, tab);
			Activity page = start.getLocalActivityManager().getCurrentActivity();
			assertTrue(pages[tab].isInstance(page));
			assertSame(page.getWindow().getDecorView(), start.pageContainer.getChildAt(0));
			assertEquals(1, start.pageContainer.getChildCount());
			assertNotEquals(0, tabColor(grid, tab));
			assertEquals(0, tabColor(grid, (tab + 1) % 8));
			// Songs and Playlists, tabs 1 and 4, are checked for an options menu created through
			// the start screen's menu key.
			if (tab == 1 || tab == 4) {
				start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				assertNotNull(shadowOf(page).getOptionsMenu());
			}
		}
	}

	@Test
	public void backKeyOpensTheImageQuitDialogOnceTheQuitImageIsSaved() {
		StartActivity start = start();
		back(start);
		// Because start-up saved the quit image, back shows the image dialog with a loaded bitmap.
		Dialog quit = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) quit.findViewById(R.id.quit_image);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		quit.findViewById(R.id.quit_rate_btn).performClick();
		assertEquals("market://details?id=com.quatetor.mtoolb", opened().getDataString());
		image.performClick();
		assertEquals(APP_LINK, opened().getDataString());
		quit.findViewById(R.id.quit_download_btn).performClick();
		assertEquals(APP_LINK, opened().getDataString());
		// The back button only dismisses. A second back reopens the dialog, and quit dismisses it
		// and quits.
		quit.findViewById(R.id.quit_back_btn).performClick();
		assertFalse(quit.isShowing());
		back(start);
		quit = ShadowDialog.getLatestDialog();
		quit.findViewById(R.id.quit_quit_btn).performClick();
		assertFalse(quit.isShowing());
		assertQuits(start);
	}

	@Test
	public void backKeyOpensThePlainQuitAlertWithoutAQuitImage() {
		// Breaking this path keeps start-up from saving the quit image, so back shows the plain
		// alert instead.
		StandInServer.broken.add("/preload.txt");
		StartActivity start = start();
		back(start);
		// The negative button moves the task to the back instead of quitting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(start).isTaskMovedToBack());
		back(start);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertQuits(start);
	}

	@Test
	public void promotionPopsUpItsAdUntilThePromotedAppIsListed() {
		StartActivity start = start();
		// These fields are filled from the settings fetched at start-up.
		assertEquals("market://details?id=com.quatetor.mtoolb", start.rateLink);
		assertEquals("com.quatetor.radio", start.appListSuffix);
		assertEquals("Radio Toolbox", start.lastAppName);
		assertEquals("Search and download MP3s with MP3 Toolbox", start.shareText);
		File download = new File(Environment.getExternalStorageDirectory(), "download");
		// Both the pop-up ad image and the quit image must have been saved non-empty under the
		// download folder.
		assertTrue(new File(download, start.popAdImage).length() > 0);
		assertTrue(new File(download, start.quitImage).length() > 0);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertNotNull(((BitmapDrawable) ((ImageView) ad.findViewById(R.id.img_ad)).getDrawable()).getBitmap());
		ad.findViewById(R.id.btn_down).performClick();
		assertEquals(APP_LINK, opened().getDataString());
		assertFalse(ad.isShowing());
		SharedPreferences prefs = start.prefs;
		// One show of the ad is counted in the apppopnum preference.
		assertEquals(1, prefs.getInt("apppopnum", 0));
		start();
		ad = ShadowDialog.getLatestDialog();
		ad.findViewById(R.id.btn_close).performClick();
		assertFalse(ad.isShowing());
		// On the third start the counter reads 0, and applist has gained the promoted app's suffix
		// after a semicolon.
		start();
		assertEquals(0, prefs.getInt("apppopnum", -1));
		assertEquals(";com.quatetor.radio", prefs.getString("applist", ""));
		// Resetting the dialog record lets the fourth start be shown to open no dialog at all.
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlyANewerVersionOffersItsLink() {
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		StandInServer.settings.setProperty("version", "2");
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://mtoolb.quatetor.com/apps/mtoolb.apk", opened().getDataString());
	}

	@Test
	public void chartTabListsTheChartAndAClickSearchesTheSong() {
		StartActivity start = start();
		((GridView) start.findViewById(R.id.gv_tabPage)).performItemClick(null, 6, 6);
		ChartsActivity chart = (ChartsActivity) start.getLocalActivityManager().getCurrentActivity();
		// The chart loads in the background, so the wait is for its adapter; the list then holds
		// 40 titles.
		device.until("the chart", () -> chart.getListAdapter() != null);
		ListView list = chart.getListView();
		assertEquals(40, list.getCount());
		assertEquals("Storm Light", list.getItemAtPosition(0));
		assertEquals("Silver Summer", list.getItemAtPosition(1));
		// Clicking row 1 records a SearchActivity intent. The page built from it searches for that
		// title by itself.
		list.performItemClick(null, 1, 1);
		Intent intent = opened();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		device.until("the search", () -> search.titles.contains("Silver Summer"));
	}

	@Test
	public void searchLoadingDialogShowsTheSavedLoadingImageWhichOpensItsLink() {
		StartActivity start = start();
		SearchActivity search = (SearchActivity) start.getLocalActivityManager().getActivity("subPageView0");
		// Start-up must have saved the loading image before the search is started.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "download/" + search.downloadFileName).length() > 0);
		search.searchEditText.setText("Storm");
		search.findViewById(R.id.btnSearching).performClick();
		ImageView image = (ImageView) search.loadingDialog.findViewById(R.id.img_s);
		assertEquals(ImageView.VISIBLE, image.getVisibility());
		// Clicking the loading image opens its link while the search goes on, and the search still
		// yields titles.
		image.performClick();
		assertEquals("http://mtoolb.quatetor.com/apps/radio.html", opened().getDataString());
		device.until("the search", () -> !search.titles.isEmpty());
	}
}
