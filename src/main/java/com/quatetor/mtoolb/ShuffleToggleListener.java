/*
 * Toggles the shared shuffle flag on each tap. The shuffle button's on/off image and a short toast
 * are updated in the same branch, so the flag and the icon always change together.
 */
package com.quatetor.mtoolb;

import android.view.View;
import android.widget.Toast;

import com.quatetor.mtoolb.player.PlayerState;

final class ShuffleToggleListener implements android.view.View.OnClickListener {
		ShuffleToggleListener(MusicActivity activity) {
			this.activity = activity;
		}
		final MusicActivity activity;

		public final void onClick(View view) {
			// A set flag means shuffle is on now, so this branch turns it off.
			if (PlayerState.shuffle) {
				PlayerState.shuffle = false;
				activity.shuffleButton.setImageResource(R.drawable.ic_mp_shuffle_off_btn);
				Toast.makeText(activity, activity.getString(R.string.shuffle_off),
						Toast.LENGTH_SHORT).show();
			} else {
				PlayerState.shuffle = true;
				activity.shuffleButton.setImageResource(R.drawable.ic_mp_shuffle_on_btn);
				Toast.makeText(activity, activity.getString(R.string.shuffle_on),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
