/*
 * Dialog button handler that removes the activity's managed dialog with id 2, so its next showing
 * is created afresh rather than reused.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;

final  class DismissSecondDialogListener implements android.content.DialogInterface.OnClickListener {
			DismissSecondDialogListener(MusicActivity activity) {
				this.activity = activity;
			}
			final MusicActivity activity;

			public final void onClick(DialogInterface dialoginterface, int i) {
				activity.removeDialog(2);
			}
		} ;
