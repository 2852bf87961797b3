/*
 * Long-press handler for playlist rows, which records the pressed row and adds the rename and
 * delete items.
 */
package com.quatetor.mtoolb;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * Builds the long-press menu of a playlist: 1 rename, 2 delete. It remembers the row in
 * selectedPosition for the dialogs.
 */
final class PlaylistContextMenuListener implements View.OnCreateContextMenuListener {
	PlaylistContextMenuListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	final PlayListsActivity activity;

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The row is stored before the menu shows, so the later item and dialog handlers know
		// which playlist is meant.
		activity.selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The item ids 1 and 2 are what the activity tells apart; the order values keep rename
		// above delete.
		menu.add(0, 1, 1, R.string.playlistRename);
		menu.add(0, 2, 2, R.string.playlistDelete);
	}
}
