package com.quatetor.mtoolb;

import android.widget.AbsListView;

/** PLACEHOLDER: to be written. */
final class SearchScrollListener implements AbsListView.OnScrollListener {
	SearchScrollListener(SearchActivity activity) {
	}

	public void onScroll(AbsListView view, int first, int visible, int total) {
	}

	public void onScrollStateChanged(AbsListView view, int state) {
	}
}
