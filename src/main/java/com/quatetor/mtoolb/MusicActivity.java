package com.quatetor.mtoolb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

/** PLACEHOLDER: to be written. */
public class MusicActivity extends Activity {
	String trackFileName;
	ImageView drawerHandle;
	int currentTime;
	int duration;
	TextView currentTimeText;
	TextView durationText;
	SeekBar progressBar;
	int position;
	TextView lyricText;
	ScrollView lyricScroll;
	ImageView coverImage;
	ImageButton repeatButton;
	ImageButton shuffleButton;

	void next() {
	}

	void previous() {
	}

	void play() {
	}

	void pause() {
	}

	void seekTo(int time) {
	}

	void updateTrackInfo() {
	}

	static String formatTime(int time) {
		return "";
	}

	static Bitmap loadBitmap(String path) {
		return null;
	}
}
