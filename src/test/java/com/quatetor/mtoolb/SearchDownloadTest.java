/*
 * Drives the Search and Download pages hosted by StartActivity against StandInServer and checks
 * result rows, paging, ranged downloads, notifications and the download table. setUp empties
 * DownloadTaskRegistry.tasks, DownloadState.queueIds and StandInServer.broken because they are
 * static and persist across tests. It then builds StartActivity and takes the Search page by its
 * "subPageView0" key. Background work is awaited with until, and tasks are read by id from the
 * registry. table reads the DownloadDatabase rows and row writes them directly.
 */
package com.quatetor.mtoolb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatetor.mtoolb.core.DownloadDatabase;
import com.quatetor.mtoolb.core.DownloadState;
import com.quatetor.mtoolb.core.DownloadTask;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;
import com.quatetor.mtoolb.host.Device;
import com.quatetor.mtoolb.host.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The Search and Download tabs, from StartActivity: search, more pages, downloads and their management. */
@RunWith(RobolectricTestRunner.class)
public class SearchDownloadTest {
	private Device device;
	private StartActivity start;
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		DownloadTaskRegistry.tasks.clear();
		DownloadState.queueIds.clear();
		StandInServer.broken.clear();
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		device.settle();
		search = (SearchActivity) start.getLocalActivityManager().getActivity("subPageView0");
	}

	private void until(String what, BooleanSupplier done) {
		device.until(what, done);
		// The extra idle runs callbacks that background threads posted to the main looper around
		// the time the condition became true, so the UI is updated before asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.mp3List);
	}

	/** Types the keyword, presses the search button and waits for the loading dialog to close. */
	private void search(String keyword) {
		search.searchEditText.setText(keyword);
		search.findViewById(R.id.btnSearching).performClick();
		loaded(search);
	}

	private void loaded(SearchActivity page) {
		// The dialog must be showing right after the click, which proves a search started, before
		// the wait for it to close.
		assertTrue(page.loadingDialog.isShowing());
		until("search", () -> !page.loadingDialog.isShowing());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static DownloadTask task(int id) {
		return DownloadTaskRegistry.tasks.get(id);
	}

	private static File mp3(String title) {
		return new File(Environment.getExternalStorageDirectory(), "MP3Download/" + title + ".mp3");
	}

	/** The text of a view of the task's notification. */
	private String note(int id, int view) {
		// The notification's RemoteViews are inflated against the search activity so its text
		// views can be read by id.
		return text(shadowOf(device.service(DownLoadService.class).notificationManager).getNotification(id)
				.contentView.apply(search, null), view);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void searchShowsTheRowsOrSaysWhyNot() {
		search("stars");
		assertEquals(8, results().getCount());
		View row = results().getAdapter().getView(0, null, results());
		assertEquals(Arrays.asList("City Stars", "North Wind Band", "Long Roads", "0.1M"), Arrays.asList(
				text(row, R.id.tv_title), text(row, R.id.tv_singer), text(row, R.id.tv_album), text(row, R.id.tv_size)));
		// An item without its singer link fails to parse, and the rows stay whole.
		SearchActivity.parseSearchResult(search, "<!--resultbarnum:9--><!--m--><a action=\"listen\">Lost</a>");
		assertTrue(search.searchFailed);
		assertEquals(Arrays.asList(8, 8, 8, 8), Arrays.asList(search.titles.size(), search.singers.size(),
				search.albums.size(), search.durations.size()));

		search.searchEditText.setText("no such song");
		// The editor's search action starts a search the same way the button does.
		search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded(search);
		assertEquals(0, results().getCount());
		assertEquals(search.getString(R.string.noQuery), toast());

		// With no active network, the button shows the linkFailure toast straight away, with no
		// loading dialog to wait for.
		shadowOf((ConnectivityManager) search.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search.findViewById(R.id.btnSearching).performClick();
		assertEquals(search.getString(R.string.linkFailure), toast());

		// Closed search and download screens let go of the download service.
		Robolectric.buildActivity(SearchActivity.class).setup().destroy();
		Robolectric.buildActivity(DownloadingActivity.class).setup().destroy();
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageWhilePagesRemain() {
		search("band");
		// Page 1 of "band" holds 30 rows. Selecting the last one loads page 2, which adds 4 to
		// make 34.
		assertEquals(30, results().getCount());
		results().setSelection(29);
		until("page 2", () -> results().getCount() == 34);
		assertEquals("Blue Sky", results().getItemAtPosition(33));
		// Selecting the new last row starts no further load: isLoading stays false and pageNumber
		// stays 2, since no pages remain.
		results().setSelection(33);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(search.isLoading);
		assertEquals(2, search.pageNumber);
	}

	@Test
	public void aClickedResultDownloadsInRangesWithNotifications() throws Exception {
		search("city stars");
		results().performItemClick(null, 0, 0);
		// The wait also requires an empty queue, so the file and table are final before they are
		// read.
		until("download", () -> task(1) != null && task(1).getPercent() == 100 && DownloadState.queueIds.isEmpty());
		assertEquals(search.getString(R.string.download_added), toast());
		assertArrayEquals(StandInServer.mp3(1), Files.readAllBytes(mp3("City Stars").toPath()));
		assertEquals("City Stars.mp3 1 153000;", table());
		assertEquals("City Stars.mp3", note(1, R.id.txt_filename));
		assertEquals("Complete", note(1, R.id.txt_percet));
	}

	/** The table's rows: name, state and downloaded size. */
	private String table() {
		DownloadDatabase db = new DownloadDatabase(search);
		db.open();
		Cursor row = db.queryAll();
		String rows = "";
		while (row.moveToNext())
			rows += row.getString(1) + " " + row.getInt(7) + " " + row.getLong(5) + ";";
		row.close();
		db.close();
		return rows;
	}

	private static void row(int id, String title, String downpos, long size, long length) {
		DownloadDatabase db = new DownloadDatabase(RuntimeEnvironment.getApplication());
		db.open();
		// The values follow column order: id, file name, path, URL, downpos, downloaded size,
		// total length and a constant state of 1. downpos is stored exactly as given.
		db.execute("INSERT INTO download_queue VALUES (?, ?, ?, ?, ?, ?, ?, 1)", new Object[] { id, title + ".mp3",
				mp3(title).getPath(), "http://mp3.sogou.com/mp3/" + id + ".mp3", downpos, size, length });
		db.close();
	}

	private DownloadingActivity downloadTab() {
		((GridView) start.findViewById(R.id.gv_tabPage)).performItemClick(null, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		return (DownloadingActivity) start.getLocalActivityManager().getActivity("subPageView5");
	}

	/** Clicks the task's row, then the action's row in the dialog it opens; returns that dialog. */
	private static Dialog act(DownloadingActivity tab, int row, int action) {
		ListView list = (ListView) tab.findViewById(R.id.lv_download);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView actions = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(6, actions.getCount());
		actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void downloadTabListsStoredTasksAndPausesResumesAndDeletesThem() throws Exception {
		mp3("City Stars").getParentFile().mkdirs();
		Files.write(mp3("City Stars").toPath(), StandInServer.mp3(1));
		// Only the first 30000 of 156000 bytes are written, matching the stored size. The row
		// therefore reads 30000/156000 = 19.2%, shown as 19%, and 0.03M/0.15M.
		Files.write(mp3("Silver Summer").toPath(), Arrays.copyOf(StandInServer.mp3(2), 30000));
		row(1, "City Stars", "", 153000, 153000);
		row(2, "Silver Summer", "30000,52000,104000", 30000, 156000);
		DownloadingActivity tab = downloadTab();
		ListView list = (ListView) tab.findViewById(R.id.lv_download);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Silver Summer.mp3 19% 0.03M/0.15M", text(row, R.id.txt_filename) + " "
				+ text(row, R.id.txt_percet) + " " + text(row, R.id.txt_progress));
		// Opening the tab rebuilds tasks from the table: the complete row becomes state 1 and the
		// partial one state 2.
		assertEquals(1, task(1).getState());
		assertEquals(2, task(2).getState());

		// Each row click opens a dialog of six actions. As used here, 0 sets a task to state 2, 2
		// resumes, 4 opens the delete dialog and 5 searches by name.
		act(tab, 0, 0);
		assertEquals(2, task(1).getState());
		act(tab, 1, 2);
		// Resuming fetches the remaining bytes, so the file matches the server's whole data and
		// getDownloaded reaches 156000.
		until("resume", () -> task(2).getPercent() == 100 && DownloadState.queueIds.isEmpty());
		assertArrayEquals(StandInServer.mp3(2), Files.readAllBytes(mp3("Silver Summer").toPath()));
		assertEquals(156000, task(2).getDownloaded());

		// The first delete leaves cb_deletefile clear: Silver Summer's task and row go, but its
		// file stays. The remaining row 0 is City Stars, deleted with the box checked so its file
		// goes too.
		act(tab, 1, 4).findViewById(R.id.btn_delete).performClick();
		Dialog delete = act(tab, 0, 4);
		((CheckBox) delete.findViewById(R.id.cb_deletefile)).setChecked(true);
		delete.findViewById(R.id.btn_delete).performClick();
		assertTrue(DownloadTaskRegistry.tasks.isEmpty());
		assertEquals("", table());
		assertTrue(mp3("Silver Summer").exists());
		assertFalse(mp3("City Stars").exists());

		// A row with zero size still lists. Action 5 records a SearchActivity intent, and the page
		// built from it searches by the name on its own, finding only Fire Blue.
		row(3, "Fire Blue", "", 0, 0);
		act(downloadTab(), 0, 5);
		SearchActivity byName = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		ListView found = (ListView) byName.findViewById(R.id.mp3List);
		until("search by name", () -> found.getCount() == 1);
		assertEquals("Fire Blue", found.getItemAtPosition(0));
	}

	@Test
	public void aServerErrorFailsTheDownload() {
		search("city stars");
		// With the resolving path broken, the click fails before any task exists and toasts
		// download_failed.
		StandInServer.broken.add("/down.so");
		results().performItemClick(null, 0, 0);
		until("failure", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(search.getString(R.string.download_failed), toast());
		// When only the file path fails, task 1 is created and ends in state 3; both the
		// notification and the Download tab read "Connection Error".
		StandInServer.broken.add("/mp3/1.mp3");
		StandInServer.broken.remove("/down.so");
		results().performItemClick(null, 0, 0);
		until("error", () -> task(1) != null && task(1).getState() == 3 && DownloadState.queueIds.isEmpty());
		assertEquals("Connection Error", note(1, R.id.txt_percet));
		ListView list = (ListView) downloadTab().findViewById(R.id.lv_download);
		assertEquals("Connection Error", text(list.getAdapter().getView(0, null, list), R.id.txt_percet));
	}
}
