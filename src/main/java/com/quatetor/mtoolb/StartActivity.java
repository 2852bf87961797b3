/*
 * Hosts the tabbed main screen. A single-row grid of eight icon tabs sits above a container, and
 * showPage embeds the window of a child activity run by the local activity manager. onCreate loads
 * saved preferences into shared player state and fields, builds the grid, shows the first tab,
 * starts the music service and launches two background threads. The back key leads either to a
 * custom image quit dialog or to a plain quit-or-minimize alert. The pop-up ad dialog updates
 * counters in preferences each time it is built.
 */
package com.quatetor.mtoolb;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.quatetor.mtoolb.player.PlayerState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class StartActivity extends ActivityGroup implements
		View.OnTouchListener {
	/**
	 * Preferences file that holds the headset setting, the open count, the pop-up counter and the
	 * app list. onCreate reads it and createAdDialog writes to it.
	 */
	SharedPreferences prefs;
	/**
	 * Icons and labels are parallel arrays: index i of each is tab i, and showPage maps that index
	 * to a child activity. Reordering one array means reordering the other and the switch in
	 * showPage.
	 */
	private Integer[] tabIcons = { R.drawable.top_menu_search,
			R.drawable.ic_mp_song, R.drawable.top_menu_artist,
			R.drawable.top_menu_album, R.drawable.top_menu_library,
			R.drawable.top_menu_down, R.drawable.top_menu_chart, R.drawable.top_menu_set };
	private String[] tabLabels = { "Search", "Songs", "Artists", "Albums",
			"Playlists", "Download", "Chart", "Setting" };
	private int tabWidth;
	private GridView tabGrid;
	private TabPageAdapter adapter;
	public LinearLayout pageContainer;
	/**
	 * Index of the tab whose child activity is shown. dispatchKeyEvent reads it for the menu key,
	 * and showPage reads it in the search case.
	 */
	int currentTab = 0;
	int openNum = 0;
	/**
	 * Number of pop-up ad showings, loaded from "apppopnum". createAdDialog cycles it through 0, 1
	 * and 2.
	 */
	int appPopNum = 0;
	/**
	 * Text built up by appending ";" and appListSuffix, saved under "applist".
	 */
	String appList = "";
	String appListSuffix = "";
	String lastAppName = "";
	/**
	 * Image file names looked up in the download folder of external storage, for the pop-up ad and
	 * the quit dialog. An empty quitImage always selects the plain quit alert.
	 */
	String popAdImage = "";
	String shareText = "";
	String rateLink = "";
	String appLink = "";
	String quitImage = "";
	Handler handler = new StartHandler(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		/* Ad Whirl */
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this,
				"YOUR_ADWHIRL_KEY");
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.gmADTopLayout);
		// The ad view fills the width of the top strip and takes only its own height.
		topLayout.addView(adWhirlLayout, adParams);
		/* Pref */
		prefs = getSharedPreferences("com.quatetor.mtoolb.headsetControl",
				MODE_PRIVATE);
		// Headset control defaults to on when it has never been saved. The counters default to 0
		// and the app list to empty text.
		PlayerState.headsetControl = prefs.getBoolean("status", true);
		openNum = prefs.getInt("opennum", 0);
		appPopNum = prefs.getInt("apppopnum", 0);
		appList = prefs.getString("applist", "");
		/* GridView */
		tabGrid = (GridView) findViewById(R.id.gv_tabPage);
		tabGrid.setVerticalScrollBarEnabled(false);
		// One column per icon keeps all eight tabs in a single row, each 50 pixels wide as set
		// below.
		tabGrid.setNumColumns(tabIcons.length);
		// A transparent selector hides the grid's default press highlight.
		tabGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tabGrid.setGravity(Gravity.CENTER);
		tabGrid.setVerticalSpacing(0);
		tabWidth = 50;
		adapter = new TabPageAdapter(this, tabIcons, tabLabels, 0);
		tabGrid.setAdapter(adapter);
		tabGrid.setColumnWidth(tabWidth);
		tabGrid.setOnItemClickListener(new TabClickListener(this));
		pageContainer = (LinearLayout) findViewById(R.id.pageContainer);

		// Shows the search tab first, which is in slot 0.
		showPage(0);
		// Starts the music service by its action, with the "list" extra set to 1, before the
		// background threads begin.
		Intent i = new Intent();
		i.setAction("com.quatetor.mtoolb.MUSIC_SERVICE");
		i.putExtra("list", 1);
		startService(i);
		// Preloading and update checking run on their own threads, so onCreate returns without
		// waiting for them.
		new PreloadThread(this).start();
		new UpdateCheckThread(this).start();

	}

	/**
	 * Replaces the container's content with the chosen tab's child window. The old view is
	 * removed, the grid gets a fresh adapter given tabIndex, and the local activity manager starts
	 * the activity under the id "subPageView" plus the index. Tabs 1 to 7 add
	 * FLAG_ACTIVITY_CLEAR_TOP, so a child already running under that id is rebuilt rather than
	 * reused. tabIndex must be 0 to 7, because any other value leaves window null before addView.
	 */
	void showPage(int tabIndex) {
		Window window = null;
		// Clearing first keeps a single child window in the container. Without it, each tab switch
		// would stack another decor view.
		pageContainer.removeAllViews();
		adapter = new TabPageAdapter(this, tabIcons, tabLabels, tabIndex);
		tabGrid.setAdapter(adapter);
		switch (tabIndex) {
		case 0:
			window = getLocalActivityManager().startActivity("subPageView0",
					new Intent(this, SearchActivity.class));
			// The lookup is keyed by currentTab, which onCreate leaves at 0. setSelection(0)
			// returns the search results to their first row.
			ListView resultList = (ListView) getLocalActivityManager()
					.getActivity("subPageView" + currentTab).findViewById(
							R.id.mp3List);
			resultList.setSelection(0);
			break;
		case 1:
			window = getLocalActivityManager().startActivity(
					"subPageView1",
					new Intent(this, MusicListActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 2:
			window = getLocalActivityManager().startActivity(
					"subPageView2",
					new Intent(this, ArtistListActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 3:
			window = getLocalActivityManager().startActivity(
					"subPageView3",
					new Intent(this, AlbumListActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 4:
			window = getLocalActivityManager().startActivity(
					"subPageView4",
					new Intent(this, PlayListsActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 5:
			window = getLocalActivityManager().startActivity(
					"subPageView5",
					new Intent(this, DownloadingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 6:
			window = getLocalActivityManager().startActivity(
					"subPageView6",
					new Intent(this, ChartsActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 7:
			window = getLocalActivityManager().startActivity(
					"subPageView7",
					new Intent(this, SetActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
		// The child's decor view fills the container in both directions.
		pageContainer.addView(window.getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * Menu key presses are forwarded to the child's options menu only on tabs 1 and 4, and they
	 * still fall through to normal dispatch afterwards. A back key press is caught here and opens
	 * a quit prompt instead.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& (currentTab == 1 || currentTab == 4))
			getLocalActivityManager().getActivity("subPageView" + currentTab)
					.openOptionsMenu();
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The custom quit dialog (id 2) appears only when quitImage is non-empty and that file
			// exists under the download folder. Otherwise a standard alert offers Quit or
			// Minimize.
			File f = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/download/" + quitImage);
				if (f.exists() && !quitImage.equals(""))
					showDialog(2);
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.app_name))
							.setMessage("Are you sure you quit?")
							.setPositiveButton("Quit", new QuitPositiveListener(this))
							.setNegativeButton("Minimize", new MinimizeListener(this));
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);// 设置为可通过外围取消
					dialog.show();
				}
			// Returning here skips super, so the back key press never reaches the default handling
			// that would finish the activity.
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Id 1 builds the pop-up ad dialog and id 2 the image quit dialog. Any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == 1)
			return createAdDialog(this);
		else if(id == 2)
			return createQuitDialog(this);
		return null;
	}

	/**
	 * Removing the dialog here drops the managed copy while the current showing still goes ahead.
	 * The next showDialog with the same id therefore calls onCreateDialog again: the image file is
	 * reloaded, and for the ad the counter advances on every showing.
	 */
	public void onPrepareDialog(int id, Dialog dialog) {
		removeDialog(id);
	}
	/**
	 * Inflates the quit layout into a dialog with the quit style and loads quitImage from the
	 * download folder into its image view. It then hooks the back, rate, image, quit and download
	 * controls to listeners, each of which also receives the dialog.
	 */
	private Dialog createQuitDialog(Context context) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.quit, null);
		final Dialog dlg = new Dialog(context, R.style.quit_dialog);
		Button back = (Button) ll.findViewById(R.id.quit_back_btn);
		Button rate = (Button) ll.findViewById(R.id.quit_rate_btn);
		Button quit = (Button) ll.findViewById(R.id.quit_quit_btn);
		ImageView quitImg = (ImageView) ll.findViewById(R.id.quit_image);
		ImageView download = (ImageView) ll.findViewById(R.id.quit_download_btn);
		// If the file cannot be opened, the error is only printed and decoding goes on with a null
		// stream. The close below is wrapped, so a null stream or a failed close is ignored.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/download/" + quitImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		Bitmap bitmap = BitmapFactory.decodeStream(fis);//从本地文件，将图片加载到bitmap
		try {
			fis.close();
		} catch (Exception e) {
		}
		quitImg.setImageBitmap(bitmap);//再将bitmap加载到ImageView
		back.setOnClickListener(new QuitBackListener(this, dlg));
		rate.setOnClickListener(new QuitRateListener(this, dlg));
		quitImg.setOnClickListener(new QuitImageListener(this, dlg));
		quit.setOnClickListener(new QuitConfirmListener(this, dlg));
		download.setOnClickListener(new QuitDownloadListener(this, dlg));
		dlg.setContentView(ll);
		return dlg;
	}
	/**
	 * Builds the pop-up ad dialog the same way from popAdImage, with a close button and a download
	 * button. It records the showing in preferences before returning.
	 */
	private Dialog createAdDialog(Context context) {
		RelativeLayout ll = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.popad, null);
		final Dialog dlg = new Dialog(context, R.style.popad_dialog);
		ImageButton back = (ImageButton) ll.findViewById(R.id.btn_close);
		ImageButton download = (ImageButton) ll.findViewById(R.id.btn_down);
		ImageView adImg = (ImageView) ll.findViewById(R.id.img_ad);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(Environment.getExternalStorageDirectory()
					.getPath() + "/download/" + popAdImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		Bitmap bitmap = BitmapFactory.decodeStream(fis);
		try {
			fis.close();
		} catch (Exception e) {
		}
		adImg.setImageBitmap(bitmap);
		back.setOnClickListener(new PopAdCloseListener(this, dlg));
		download.setOnClickListener(new PopAdDownloadListener(this, dlg));
		dlg.setContentView(ll);
		// Stored apppopnum counts up by one on each showing. When the loaded value is 2, it resets
		// to 0 and ";" plus appListSuffix is appended to applist, e.g. "a" with suffix "b" becomes
		// "a;b". The in-memory fields follow, so the next showing counts on.
		SharedPreferences.Editor editor = prefs.edit();
		if (appPopNum == 2) {
			appPopNum = 0;
			appList = appList + ";" + appListSuffix;
			editor.putInt("apppopnum", 0);
			editor.putString("applist", appList);
		} else
			editor.putInt("apppopnum", ++appPopNum);
		// commit writes to storage before returning. The counters are saved when the dialog is
		// built, not when it is shown.
		editor.commit();
		return dlg;
	}

	/**
	 * Reports every touch as not consumed, so any view using this listener keeps its normal touch
	 * handling.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
