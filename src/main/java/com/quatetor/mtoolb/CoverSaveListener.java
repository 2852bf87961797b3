/*
 * When the dialog button is pressed, the typed text and the track file name with ".png" added go
 * to a CoverTask, which runs on a new thread.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;
import android.widget.EditText;

final class CoverSaveListener implements android.content.DialogInterface.OnClickListener {
			CoverSaveListener(MusicActivity activity, EditText edittext) {
				this.activity = activity;
				editText = edittext;
			}
			final MusicActivity activity;
			private final EditText editText;

			public final void onClick(DialogInterface dialoginterface, int i) {
				String name = editText.getText().toString();
				CoverTask task = new CoverTask(activity, name, activity.trackFileName + ".png");
				new Thread(task).start();
			}
		} ;
