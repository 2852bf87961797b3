/*
 * Adapter that renders each queued download as a list row. The backing list holds task ids.
 * getView looks each id up in DownloadTaskRegistry.tasks to fill in the name, id, state icon,
 * speed, percent, progress bar and a downloaded/total size in megabytes. getItem and getItemId
 * both return the position, not the task. Each getView call inflates a new row, and a row whose id
 * is missing from the registry is returned with its layout unfilled.
 */
package com.quatetor.mtoolb;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatetor.mtoolb.core.DownloadTask;
import com.quatetor.mtoolb.core.DownloadTaskRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class DownloadListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList list;

	public DownloadListAdapter(final Context mContext, final ArrayList listViewItem) {
		this.context = mContext;
		this.list = listViewItem;
	}

	/**
	 * @see {@link BaseAdapter#getCount()}
	 */
	@Override
	public final int getCount() {

		// A null list is shown as an empty one.
		return list != null ? list.size() : 0;
	}

	/**
	 * @see {@link BaseAdapter#getItem(int)}
	 */
	@Override
	public final Object getItem(final int location) {

		return location;
	}

	/**
	 * @see {@link BaseAdapter#getItemId(int)}
	 */
	@Override
	public final long getItemId(final int position) {

		return position;
	}

	/**
	 * @see {@link BaseAdapter#getView(int, View, ViewGroup)}
	 */
	@Override
	public final View getView(final int position, final View view,
			final ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.download_manage_item, null);

		// List elements are Integer ids, as the cast for the queue id text requires.
		final DownloadTask task = DownloadTaskRegistry.tasks.get(list.get(position));
		TextView txt_percet, txt_progress, txt_speed, txt_queueid, txt_filename;
		ProgressBar progress_download;
		if (task != null) {

			final ImageView img_download = (ImageView) v
					.findViewById(R.id.img_download);
			txt_percet = (TextView) v.findViewById(R.id.txt_percet);
			txt_progress = (TextView) v.findViewById(R.id.txt_progress);
			txt_speed = (TextView) v.findViewById(R.id.txt_speed);

			// Only states 0, 1 and 2 set the icon here; state 3 is handled after the progress bar
			// so it can override the percent text.
			if (task.getState() == 1) { // downloading
				txt_speed.setText(task.getSpeed());
				img_download
						.setImageResource(android.R.drawable.presence_online);
			} else if (task.getState() == 0) { // waiting
				img_download.setImageResource(android.R.drawable.presence_away);
				txt_speed.setText("0k/s");
			} else if (task.getState() == 2) { // paused
				img_download.setImageResource(R.drawable.download_pause);
				txt_speed.setText("0k/s");
			}

			txt_queueid = (TextView) v.findViewById(R.id.txt_queueid);
			txt_queueid.setText(((Integer) list.get(position)).toString());

			txt_filename = (TextView) v.findViewById(R.id.txt_filename);
			txt_filename.setText(task.getName());
			txt_filename.setTextColor(Color.WHITE);
			// With a file length of 0 the row shows 0%, no size and 0k/s, overriding the speed set
			// above for a running task.
			if (task.getFileLength() == 0) {
				txt_percet.setText("0%");
				txt_progress.setText("");
				txt_speed.setText("0k/s");
			} else {
				txt_percet.setText(task.getPercent() + "%");
				// Bytes become megabytes rounded half-up to two places: 1,000,000 bytes is 0.9537,
				// shown as 0.95M, and 5,767,168 bytes is 5.50, shown as 5.5M because floatValue
				// drops the trailing zero.
				BigDecimal downloadSize = new BigDecimal(
						task.getDownloaded() / 1024.0f / 1024.0f);
				final String downM = downloadSize.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue() + "M";
				BigDecimal contentSize = new BigDecimal(
						task.getFileLength() / 1024.0f / 1024.0f);
				final String ctnM = contentSize.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue() + "M";
				txt_progress.setText(downM + "/" + ctnM);
			}

			progress_download = (ProgressBar) v
					.findViewById(R.id.progress_download);
			progress_download.setProgress(task.getPercent());

			// State 3 is checked last so its icon and red error text replace what the earlier
			// branches set.
			if (task.getState() == 3) { // failed
				img_download.setImageResource(android.R.drawable.presence_busy);
				txt_percet.setText("Connection Error");
				txt_percet.setTextColor(Color.RED);
			}
		}

		return v;
	}

}
