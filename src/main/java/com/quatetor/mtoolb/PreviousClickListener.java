/*
 * Button handler that steps back one track by calling the activity's previous() method.
 */
package com.quatetor.mtoolb;

import android.view.View;

final class PreviousClickListener implements android.view.View.OnClickListener {
		PreviousClickListener(MusicActivity activity) {
			this.activity = activity;
		}
		
		final MusicActivity activity;

		public final void onClick(View view) {
			activity.previous();
		}
	};
