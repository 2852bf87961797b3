package com.quatetor.mtoolb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quatetor.mtoolb.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Searches an online music index and lists the results. startSearch clears the result lists,
 * checks the network, shows loading dialog 1 and starts a SearchThread. parseSearchResult splits
 * the returned HTML into parallel lists and sets searchFailed and errorMessage on failure. The
 * activity binds DownLoadService while it lives. Most fields are package-private so that the
 * listener, thread and handler classes built with this can read and write them.
 */
public class SearchActivity extends Activity {
	/**
	 * Passed to SearchButtonClickListener once, when the listener is built in onCreate.
	 */
	private static String searchType = "FIRST";
	String searchQuery = "";
	String searchKeyword = "";
	String errorMessage = "";
	Dialog loadingDialog;

	int totalResults = 0;
	int pageCount = 0;
	int pageNumber = 1;
	int sortOrder = 0;
	int sortIcon;
	String searchBaseUrl = "http://mp3.sogou.com/";

	// download service
	DownLoadService downloadService;

	int selectedIndex = 0;

	// search field and button
	EditText searchEditText;
	private ImageButton searchButton;
	private String songName;

	int filterMode = 0;
	boolean isLoading = false;

	/**
	 * Entry i of each list describes result i; titles, singers, albums and durations go to the
	 * adapter, while downloadUrls and lyricUrls are kept only here.
	 */
	ArrayList titles;
	ArrayList singers;
	ArrayList albums;
	ArrayList durations;
	ArrayList downloadUrls;
	ArrayList lyricUrls;

	// Adapters
	SearchResultAdapter resultAdapter;

	// preferences
	SharedPreferences preferences;

	String lastQuery = "";
	String lastSinger = "";
	String downloadFileName = "";

	boolean searchFailed;

	/**
	 * Kept in a field so the same connection object is given to both bindService and
	 * unbindService.
	 */
	private ServiceConnection serviceConnection = new DownloadServiceConnection2(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search);

		titles = new ArrayList();
		singers = new ArrayList();
		durations = new ArrayList();
		downloadUrls = new ArrayList();
		lyricUrls = new ArrayList();
		albums = new ArrayList();
		// startSearch and parseSearchResult change these same list objects rather than replacing
		// them.
		resultAdapter = new SearchResultAdapter(this, titles, singers, albums, durations);
		resultListView = (ListView) findViewById(R.id.mp3List);

		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new SearchItemClickListener(this));
		resultListView.setOnScrollListener(new SearchScrollListener(this));

		// Bound through the application context, and onDestroy unbinds through that same context.
		Intent intent = new Intent(this, DownLoadService.class);
		getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		searchButton = (ImageButton) findViewById(R.id.btnSearching);
		searchEditText = (EditText) findViewById(R.id.etxtSearch);

		// Leaves 65 pixels beside the field for the search button; on a 480-pixel-wide display the
		// field gets 415.
		searchEditText.setWidth(getWindowManager().getDefaultDisplay().getWidth() - 65);
		searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this, searchEditText,
				searchType));

		// When no extras are passed, bundle is null, getString throws and the catch skips the
		// first search.
		Bundle bundle = this.getIntent().getExtras();
		try {
			songName = bundle.getString("songname");
			searchEditText.setText(songName);
			startSearch();
		} catch (Exception ex) {
			// no bundle passed
		}

		new InitialSearchThread(this).start();
	}

	@Override
	protected void onDestroy() {
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	final void startSearch() {
		// The lists are cleared and the adapter notified before the network check, so old results
		// disappear even when offline.
		titles.clear();
		singers.clear();
		albums.clear();
		downloadUrls.clear();
		lyricUrls.clear();
		durations.clear();
		resultAdapter.notifyDataSetChanged();

		if (!FileUtils.isNetworkAvailable(this.getApplicationContext())) {
			Toast.makeText(this, getString(R.string.linkFailure), Toast.LENGTH_LONG).show();
		} else {
			showDialog(1);
			new Thread(new SearchThread(this)).start();
		}
	}

	/**
	 * Parses a search result page and fills the result lists.
	 */
	static void parseSearchResult(SearchActivity activity, String html) {
		int i = 0;
		// Each result item begins with this marker; without one the page is treated as a failed
		// search.
		int start = html.indexOf("<!--m-->");
		if (start == -1) {
			activity.searchFailed = true;
			// The error is chosen by text in the page: the first phrase means no match, and a page
			// that lacks the second phrase counts as a server failure.
			if (html.indexOf("\u6ca1\u6709\u627e\u5230") != -1) {
				activity.errorMessage = activity.getString(R.string.noQuery);
			} else if (html.indexOf("\u641c\u72d7") == -1) {
				activity.errorMessage = activity.getString(R.string.linked_server_failure);
			} else {
				activity.errorMessage = activity.getString(R.string.noQuery);
			}
		} else {
			try {
				String countPart = html.substring(html.indexOf("<!--resultbarnum:") + 17);
				activity.totalResults = Integer.valueOf(countPart.substring(0, countPart.indexOf("-->"))
						.trim().replace(",", ""));
				activity.pageCount = activity.totalResults / 30;
				// 8 is the marker's length, so the split leaves the first result in items[0].
				start += 8;
				String[] items = html.substring(start).split("<!--m-->");
				for (; i < items.length; i++) {
					// highlight markup is stripped from every field
					int titleStart = items[i].indexOf("action=\"listen\">");
					// 16 is the length of action="listen">, so rest starts at the title text. A
					// missing marker fails like the others.
					String rest = items[i].substring(titleStart < 0 ? -1 : titleStart + 16);
					String title = rest.substring(0, rest.indexOf("</a>"))
							.replace("<font style=\"color:red;text-decoration:underline;\">", "")
							.replace("</font>", "");
					String singerPart = rest.substring(rest.indexOf("showSinger=t"));
					String afterSinger = singerPart.substring(singerPart.indexOf(">") + 1);
					String singer = afterSinger.substring(0, afterSinger.indexOf("</a>"))
							.replace("<font style=\"color:red;text-decoration:underline;\">", "")
							.replace("</font>", "");
					String albumPart = afterSinger.substring(afterSinger.indexOf("<a") + 1);
					String afterAlbum = albumPart.substring(albumPart.indexOf(">") + 1);
					String album = afterAlbum.substring(0, afterAlbum.indexOf("</a>"))
							.replace("<font style=\"color:red;text-decoration:underline;\">", "")
							.replace("</font>", "");
					String linkPart = afterAlbum.substring(afterAlbum.indexOf("down.so"));
					// The link runs from down.so up to two characters before the next comma.
					String downloadUrl = linkPart.substring(0, linkPart.indexOf(",") - 2);
					int lyricStart = linkPart.indexOf("lyric.so");
					// linkPart begins with down.so, so lyric.so can never be at index 0, and a
					// value above 0 means it was found.
					if (lyricStart > 0) {
						linkPart = linkPart.substring(lyricStart);
						// linkPart now starts at the lyric link, so the size search below begins
						// after it.
						String lyricUrl = linkPart.substring(0, linkPart.indexOf("\""));
						activity.lyricUrls.add(lyricUrl);
					} else {
						activity.lyricUrls.add("");
					}
					// 7 skips the word nowrap plus one more character; the size text then runs
					// through its first M, as in 3.2M.
					String sizePart = linkPart.substring(linkPart.indexOf("nowrap") + 7);
					String size = sizePart.substring(0, sizePart.indexOf("M") + 1);
					// The other fields are added only now that the item parsed, so the lists stay
					// the same length when an item fails.
					activity.titles.add(title);
					activity.singers.add(singer);
					activity.albums.add(album);
					activity.downloadUrls.add(downloadUrl);
					activity.durations.add(size);
					// Ends as the index of the last item parsed on this page.
					activity.selectedIndex = i;
				}
			} catch (Exception e) {
				// One bad item stops the loop; items already added stay in the lists.
				activity.searchFailed = true;
				activity.errorMessage = activity.getString(R.string.noQuery);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens StartActivity instead of returning to the previous screen.
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		startActivity(intent);
	}

	/**
	 * This method is called when create loading dialog.
	 * 
	 */

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			dialog = createLoadingDialog(this);
			break;
		}

		return dialog;
	}

	/**
	 * This method will call every time before display dialog.
	 * 
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Removing the managed dialog each time makes the next showDialog(1) rebuild it through
		// createLoadingDialog with the current downloadFileName.
		removeDialog(id);
	}

	/**
	 * Adds the items of the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, R.id.menuHome, 1, "Home").setIcon(R.drawable.ic_menu_home);
		return true;
	}

	/**
	 * Called when an options menu item is selected.
	 * 
	 * @param item
	 *            The MenuItem that was selected.
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuHome:
			Intent intent = new Intent();
			intent.setClass(this, StartActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	private ListView resultListView = null;

	private Dialog createLoadingDialog(Context context) {
		LayoutInflater inflate = LayoutInflater.from(this);
		LinearLayout v = (LinearLayout) inflate.inflate(R.layout.searchloading, null);

		loadingDialog = new Dialog(context, R.style.download_task_dialog);

		FileInputStream fis = null;
		ImageView coverImage = (ImageView) v.findViewById(R.id.img_s);

		// The cover image is shown only when downloadFileName is set and that file exists under
		// the download folder of external storage.
		if (new File(Environment.getExternalStorageDirectory().getPath() + "/download/"
				+ downloadFileName).exists() && !downloadFileName.equals("")) {
			try {
				fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath()
						+ "/download/" + downloadFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Bitmap bit = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (Exception e) {
			}
			coverImage.setImageBitmap(bit);

			coverImage.setVisibility(View.VISIBLE);
			// The image is hidden unless this branch makes it visible, so it can be tapped only
			// when a file was found.
			coverImage.setOnClickListener(new LoadingImageClickListener(this));
		}

		loadingDialog.setContentView(v);

		return loadingDialog;
	}

	Handler messageHandler = new MessageHandler(this);

	Handler loadHandler = new LoadHandler(this);
}
