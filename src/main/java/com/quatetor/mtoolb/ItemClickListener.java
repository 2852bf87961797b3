/*
 * On a row tap, reads the task id from the row's queue id text rather than from its position,
 * stores it in the activity's selectedId, and opens dialog 1, so later dialog handlers act on that
 * task.
 */
package com.quatetor.mtoolb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final DownloadingActivity activity;

	ItemClickListener(final DownloadingActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)}
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int index, final long id) {
		final TextView queueId = (TextView) view.findViewById(R.id.txt_queueid);
		activity.selectedId = Integer.valueOf(queueId.getText().toString());
		activity.showDialog(1);
	}
}
