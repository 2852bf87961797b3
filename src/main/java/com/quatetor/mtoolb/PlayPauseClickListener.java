/*
 * Toggles playback from the shared play state. State 1 marks the player paused and pauses it, and
 * state 2 clears that flag and plays. Any other state does nothing.
 */
package com.quatetor.mtoolb;

import android.view.View;

import com.quatetor.mtoolb.player.PlayerState;

final class PlayPauseClickListener implements android.view.View.OnClickListener {
			PlayPauseClickListener(MusicActivity activity) {
				this.activity = activity;
			}

			final MusicActivity activity;

			public final void onClick(View view) {
				switch (PlayerState.playState) {
				case 1:
					PlayerState.paused = true;
					activity.pause();
					break;
				case 2:
					PlayerState.paused = false;
					activity.play();
					break;
				}
			}
		} ;
