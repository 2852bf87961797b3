/*
 * Button handler that skips to the next track by calling the activity's next().
 */
package com.quatetor.mtoolb;

import android.view.View;

final class NextClickListener implements android.view.View.OnClickListener {
		NextClickListener(MusicActivity activity) {
			this.activity = activity;
		}
		final MusicActivity activity;

		public final void onClick(View view) {
			activity.next();
		}
	};
