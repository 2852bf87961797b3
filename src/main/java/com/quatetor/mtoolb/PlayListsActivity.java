package com.quatetor.mtoolb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Lists the playlists in MediaStore and offers create, rename and delete through dialogs and a
 * context menu.
 */
public class PlayListsActivity extends Activity {

	private String[] playlistNames;

	/**
	 * playlistIds[i] and playlistNames[i] describe the same row. loadPlaylists always rebuilds
	 * both arrays together.
	 */
	int[] playlistIds;

	private ListView listView;

	PlaylistAdapter adapter;

	/**
	 * Index into both playlist arrays. The rename dialog and renamePlaylist read it, so it must be
	 * set before dialog 1 is shown.
	 */
	int selectedPosition;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// show the dialog for rename playlist
			showDialog(1);
			break;
		case 2:
			// show the dialog for remove playlist
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.removePlaylist)).setPositiveButton("YES",
					new DeletePlaylistListener(this)).setNegativeButton("NO", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlists);

		listView = (ListView) findViewById(R.id.playlists);

		loadPlaylists();

		listView.setOnItemClickListener(new PlaylistClickListener(this));

		listView.setOnCreateContextMenuListener(new PlaylistContextMenuListener(this));
	}

	/**
	 * This method is called when create Dialog.
	 * 
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog id 1 is rename. Any other id builds the new-playlist dialog.
		if (id == 1) {
			LayoutInflater factory = LayoutInflater.from(this);
			LinearLayout v = (LinearLayout) factory.inflate(R.layout.alert_dialog_playlist, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			EditText etxtPlaylistName = (EditText) v.findViewById(R.id.etxtPlaylistName);
			// Pre-fills the field with the current name of the row at selectedPosition.
			etxtPlaylistName.setText(playlistNames[selectedPosition]);

			builder.setView(v);
			builder.setPositiveButton(R.string.dialog_save, new RenamePlaylistListener(this,
					etxtPlaylistName));
			builder.setNegativeButton(R.string.dialog_channel, new RenamePlaylistCancelListener(
					this));

			dialog = builder.create();

		} else {
			LayoutInflater factory = LayoutInflater.from(this);
			LinearLayout v = (LinearLayout) factory.inflate(R.layout.alert_dialog_playlist, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			EditText etxtPlaylistName = (EditText) v.findViewById(R.id.etxtPlaylistName);

			builder.setView(v);
			builder.setPositiveButton(R.string.dialog_save, new NewPlaylistListener(this,
					etxtPlaylistName));
			builder.setNegativeButton(R.string.dialog_channel, new NewPlaylistCancelListener(this));

			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * Called when an options menu item is selected.
	 * 
	 * @param item
	 *            The MenuItem that was selected.
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// show the dialog for new playlist
			showDialog(2);
			break;
		}
		return true;
	}

	/**
	 * Adds the items of the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 2, "Add new playlist").setIcon(android.R.drawable.ic_menu_sort_by_size);

		return true;
	}

	/**
	 * This method will call every time before display dialog.
	 * 
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Removing the managed dialog makes each later showDialog build it again in
		// onCreateDialog. This way the rename field gets the name at the current selectedPosition
		// and not a stale one.
		removeDialog(id);
	}

	/**
	 * Loads the playlists stored in the SD card and stores it into memory
	 */
	final void loadPlaylists() {
		// get the all playlists from MediaStore
		Cursor playLists = getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { BaseColumns._ID, Audio.Playlists.NAME }, null, null, null);
		// On a null cursor the arrays and adapter are left as they were.
		if (playLists != null) {
			playLists.moveToFirst();
			final int cursorCount = playLists.getCount();
			playlistNames = new String[cursorCount];
			playlistIds = new int[cursorCount];

			// loop the cursor and keep each name and id in its array
			for (int i = 0; i < cursorCount; i++) {
				// Column indexes follow the projection: 0 is _ID and 1 is NAME.
				playlistNames[i] = playLists.getString(1);
				playlistIds[i] = playLists.getInt(0);
				playLists.moveToNext();
			}
			playLists.close();

			// set the list to fill with playlists
			adapter = new PlaylistAdapter(this, playlistNames);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Creates a playlist with the given name and reloads the list.
	 */
	static void addPlaylist(PlayListsActivity activity, String name) {
		ContentValues values = new ContentValues();
		values.put(Audio.Playlists.NAME, name);
		activity.getContentResolver().insert(Audio.Playlists.EXTERNAL_CONTENT_URI, values);
		activity.loadPlaylists();
		// loadPlaylists has already set a new adapter, so this notifies that fresh adapter.
		activity.adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the playlist at the given position of the list.
	 */
	static void deletePlaylist(PlayListsActivity activity, int position) {
		// Deletes by the id stored at position. The list is not reloaded here, so the arrays keep
		// the removed entry until loadPlaylists runs again.
		activity.getContentResolver().delete(Audio.Playlists.EXTERNAL_CONTENT_URI,
				BaseColumns._ID + "=" + activity.playlistIds[position], null);
	}

	/**
	 * Renames the selected playlist and reloads the list.
	 */
	static void renamePlaylist(PlayListsActivity activity, String name) {
		ContentValues values = new ContentValues();
		values.put(Audio.Playlists.NAME, name);
		// Updates the row whose id sits at selectedPosition. The reload afterwards keeps names and
		// ids in step.
		activity.getContentResolver().update(Audio.Playlists.EXTERNAL_CONTENT_URI, values,
				BaseColumns._ID + "=" + activity.playlistIds[activity.selectedPosition], null);
		activity.loadPlaylists();
		activity.adapter.notifyDataSetChanged();
	}
}
