/*
 * Main-thread end of the start-up threads, which turns their messages into dialogs.
 */
package com.quatetor.mtoolb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Does the start threads' UI steps on the main thread: what 1 shows the pop-up ad (dialog 1),
 * what 2 offers the newer version whose link is in obj; its positive button opens that link.
 */
final class StartHandler extends Handler implements DialogInterface.OnClickListener {
	final StartActivity activity;
	/**
	 * Kept from the message, because onClick receives only the dialog.
	 */
	private String link;

	StartHandler(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1)
			activity.showDialog(1);
		else {
			// obj must be the link String, as UpdateCheckThread sends it.
			link = (String) msg.obj;
			new AlertDialog.Builder(activity).setTitle(R.string.app_name)
					.setMessage(R.string.new_version)
					.setPositiveButton(R.string.update, this)
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/**
	 * Runs only for the update button, since the cancel button has no listener.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
