package com.quatetor.mtoolb;

import android.widget.SeekBar;

final class ProgressSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
		ProgressSeekListener(MusicActivity activity) {
			this.activity = activity;
		}

		final MusicActivity activity;

		public final void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			// Only user drags seek. Progress set by the broadcast receiver arrives with fromUser
			// false and is ignored.
			if (fromUser) {
				activity.seekTo(progress);
			}
		}

		public final void onStartTrackingTouch(SeekBar seekbar) {
			activity.pause();
		}

		public final void onStopTrackingTouch(SeekBar seekbar) {
			activity.play();//此处未将播发/暂停标志做改变
		}
	};
