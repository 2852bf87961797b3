/*
 * Dialog button handler that removes the activity's managed dialog with id 1, so its next showing
 * is built again.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;

final	class DismissFirstDialogListener implements android.content.DialogInterface.OnClickListener {
			DismissFirstDialogListener(MusicActivity activity) {
				this.activity = activity;
			}

			final MusicActivity activity;

			public final void onClick(DialogInterface dialoginterface, int i) {
				activity.removeDialog(1);
			}
		};
