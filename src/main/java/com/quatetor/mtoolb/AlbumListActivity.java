/*
 * Queries MediaStore for every album name sorted by name and copies the names into albums. It
 * shows them one per row and hands row clicks to an AlbumItemClickListener built with this
 * activity.
 */
package com.quatetor.mtoolb;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.widget.ArrayAdapter;

/**
 * Lists the albums in MediaStore. A click lists that album's songs through
 * AlbumItemClickListener.
 */
public class AlbumListActivity extends ListActivity {

	/** The album names in the order the list shows them. */
	String[] albums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = getContentResolver().query(Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { Audio.Albums.ALBUM }, null, null, Audio.Albums.ALBUM);
		// The array is sized from the row count up front, so the index i stays in range while
		// moveToNext visits each row once.
		albums = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
			albums[i] = cursor.getString(0);
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, albums));
		getListView().setOnItemClickListener(new AlbumItemClickListener(this));
	}
}
