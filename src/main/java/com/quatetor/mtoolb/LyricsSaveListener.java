/*
 * When the dialog button is pressed, the typed text and the track file name with ".txt" added go
 * to a LyricsTask. The task runs on its own thread, so the work stays off the UI thread.
 */
package com.quatetor.mtoolb;

import android.content.DialogInterface;
import android.widget.EditText;

final class LyricsSaveListener implements android.content.DialogInterface.OnClickListener {
			LyricsSaveListener(MusicActivity activity, EditText edittext) {
				this.activity = activity;
				editText = edittext;
			}

			final MusicActivity activity;
			private final EditText editText;

			public final void onClick(DialogInterface dialoginterface, int i) {
				String name = editText.getText().toString();
				LyricsTask task = new LyricsTask(activity, name, activity.trackFileName + ".txt");
				new Thread(task).start();
			}
		} ;
