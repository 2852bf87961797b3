/*
 * Drives seeking from the progress bar. Touching it pauses playback, and only changes made by the
 * user seek. Progress set in code therefore never loops back into a seek. Releasing the bar
 * resumes playback.
 */
package com.quatetor.mtoolb;

import android.widget.SeekBar;

import com.quatetor.mtoolb.player.PlayerState;

final class ProgressSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
		ProgressSeekListener(MusicActivity activity) {
			this.activity = activity;
		}

		final MusicActivity activity;

		public final void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			if (fromUser) {
				activity.seekTo(progress);
			}
		}

		public final void onStartTrackingTouch(SeekBar seekbar) {
			activity.pause();
		}

		public final void onStopTrackingTouch(SeekBar seekbar) {
			// A track the user paused stays paused after the drag.
			if (!PlayerState.paused)
				activity.play();
		}
	};
