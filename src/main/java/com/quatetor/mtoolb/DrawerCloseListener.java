/*
 * Switches the lyrics drawer handle back to its shrink image each time the sliding drawer finishes
 * closing.
 */
package com.quatetor.mtoolb;

import android.widget.SlidingDrawer;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	DrawerCloseListener(MusicActivity activity) {
		this.activity = activity;
	}

	final MusicActivity activity;

	public final void onDrawerClosed() {
		activity.drawerHandle.setImageResource(R.drawable.lyrics_handle_shrink);
	}
}
