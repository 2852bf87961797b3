package com.quatetor.mtoolb;

import android.app.Activity;

/** PLACEHOLDER: to be written. */
public class MusicListActivity extends Activity {
}
