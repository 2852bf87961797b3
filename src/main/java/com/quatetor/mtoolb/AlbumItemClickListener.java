/*
 * Opens the track list for a tapped album. The row position indexes the activity's albums array,
 * and that entry is passed to MusicListActivity as the "album" extra.
 */
package com.quatetor.mtoolb;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		AlbumItemClickListener(AlbumListActivity activity) {
			this.activity = activity;
		}

		final AlbumListActivity activity;

		public final void onItemClick(AdapterView<?> adapterview, View v,
				int pos, long id) {
			Intent intent = new Intent();
			// 跳转到MusicListActivity，并传递专辑名给它
			intent.setClass(activity, MusicListActivity.class);
			intent.putExtra("album", activity.albums[pos]);
			activity.startActivity(intent);
		}
	};
