/*
 * loadSongs builds the MediaStore query from the launching intent. A "playlist" int extra switches
 * to that playlist's member table, and an "album" or "artist" extra adds a filter on that column.
 * The rows fill the parallel ids and titles arrays that the adapter shows, and a click copies
 * those arrays into PlayerState for the player and the service. A sort choice in the menu updates
 * the shared PlayerState.sortOrder and reloads the list.
 */
package com.quatetor.mtoolb;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quatetor.mtoolb.player.PlayerState;

/**
 * Lists the songs in MediaStore in PlayerState.sortOrder: all of them, or those of the album,
 * artist or playlist named by the intent's extra. A click plays the list from that song.
 */
public class MusicListActivity extends ListActivity {

	/** ids[i] and titles[i] describe the same row of the list. */
	private int[] ids;

	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSongs();
	}

	/**
	 * Reads the songs into ids and titles and shows the titles. A playlist's members carry the
	 * song's id in audio_id.
	 */
	private void loadSongs() {
		Intent intent = getIntent();
		boolean playlist = intent.hasExtra("playlist");
		// album wins over artist when both are present; with neither, value is null and no filter
		// applies.
		String key = intent.hasExtra("album") ? Audio.Media.ALBUM : Audio.Media.ARTIST;
		String value = intent.getStringExtra(key);
		// The album or artist filter also applies inside a playlist, and PlayerState.sortOrder is
		// passed as the sort clause.
		Cursor cursor = getContentResolver().query(
				playlist ? Audio.Playlists.Members.getContentUri("external",
						intent.getIntExtra("playlist", 0)) : Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { playlist ? Audio.Playlists.Members.AUDIO_ID : BaseColumns._ID,
						Audio.Media.TITLE }, value == null ? null : key + "=?",
				value == null ? null : new String[] { value }, PlayerState.sortOrder);
		ids = new int[cursor.getCount()];
		titles = new String[ids.length];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getInt(0);
			titles[i] = cursor.getString(1);
		}
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	/**
	 * Makes the shown list the play list, starts the music service on the clicked song and opens
	 * the player.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The arrays are shared by reference, so the player uses exactly this list in this order.
		PlayerState.ids = ids;
		PlayerState.titles = titles;
		PlayerState.position = position;
		PlayerState.paused = false;
		// Starts playback first; MusicActivity then shows the track at PlayerState.position.
		startService(MusicActivity.serviceIntent(1));
		startActivity(new Intent(this, MusicActivity.class));
	}

	/**
	 * Adds the sort orders to the options menu; item i picks the i-th of onOptionsItemSelected's
	 * columns.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 1, R.string.sortByTitle);
		menu.add(0, 2, 2, R.string.sortByArtist);
		menu.add(0, 3, 3, R.string.sortByAlbum);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Example: menu item 2 gives index 1, the artist column; the choice stays in PlayerState
		// for later lists.
		PlayerState.sortOrder = new String[] { Audio.Media.TITLE, Audio.Media.ARTIST,
				Audio.Media.ALBUM }[item.getItemId() - 1];
		loadSongs();
		return true;
	}
}
