package com.quatetor.mtoolb;

import android.app.Activity;

/** PLACEHOLDER: to be written. */
public class ChartsActivity extends Activity {
}
