/*
 * Switches the shared repeatOnce flag between repeating one track and repeating the whole list.
 * Each tap also swaps the button image to match the new mode and shows a short toast naming it.
 */
package com.quatetor.mtoolb;

import android.view.View;
import android.widget.Toast;

import com.quatetor.mtoolb.player.PlayerState;

final class RepeatToggleListener implements android.view.View.OnClickListener {
		RepeatToggleListener(MusicActivity activity) {
			this.activity = activity;
		}
		final MusicActivity activity;

		public final void onClick(View view) {
			// A true flag means repeat-once is active, so this tap switches to repeat-all.
			if (PlayerState.repeatOnce) {
				PlayerState.repeatOnce = false;
				activity.repeatButton.setImageResource(R.drawable.ic_menu_repeat_all);
				Toast.makeText(activity, activity.getString(R.string.repeat_all),
						Toast.LENGTH_SHORT).show();
			} else {
				activity.repeatButton.setImageResource(R.drawable.ic_menu_repeat_once);
				PlayerState.repeatOnce = true;
				Toast.makeText(activity, activity.getString(R.string.repeat_once),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
