/*
 * Reads every artist name from MediaStore, sorted by name, into artists and shows them as a plain
 * list. A click opens MusicListActivity with the clicked name in the "artist" extra, which that
 * activity uses to filter songs by the artist column.
 */
package com.quatetor.mtoolb;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the artists in MediaStore. A click lists that artist's songs in MusicListActivity.
 */
public class ArtistListActivity extends ListActivity {

	private String[] artists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = getContentResolver().query(Audio.Artists.EXTERNAL_CONTENT_URI,
				new String[] { Audio.Artists.ARTIST }, null, null, Audio.Artists.ARTIST);
		artists = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
			artists[i] = cursor.getString(0);
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, artists));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes artists directly because the adapter shows that same array in the same
		// order.
		startActivity(new Intent(this, MusicListActivity.class).putExtra("artist",
				artists[position]));
	}
}
