package com.quatetor.mtoolb;

import android.view.ContextMenu;
import android.view.View;

/** PLACEHOLDER: to be written. */
final class PlaylistContextMenuListener implements View.OnCreateContextMenuListener {
	final PlayListsActivity activity;

	PlaylistContextMenuListener(PlayListsActivity activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
	}
}
