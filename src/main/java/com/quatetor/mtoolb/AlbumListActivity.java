package com.quatetor.mtoolb;

import android.app.Activity;

/** PLACEHOLDER: to be written. */
public class AlbumListActivity extends Activity {
	String[] albums;
}
