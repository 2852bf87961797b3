package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the AdWhirl ad view, an ad service that is not rebuilt here: a plain strip that
 * shows where the ad would be.
 */
public class AdWhirlLayout extends TextView {
	/**
	 * The key is ignored; no ad is ever fetched.
	 */
	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
