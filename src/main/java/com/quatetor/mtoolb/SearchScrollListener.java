/*
 * Scroll handler for the results list, which starts loading the next result page.
 */
package com.quatetor.mtoolb;

import android.widget.AbsListView;

/**
 * When the last row comes into view, loads the next result page into the same lists, while pages
 * remain and no page is loading.
 */
final class SearchScrollListener implements AbsListView.OnScrollListener {

	final SearchActivity activity;

	SearchScrollListener(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)}
	 */
	@Override
	public final void onScroll(final AbsListView view, final int firstVisible,
			final int visibleCount, final int totalCount) {
		// pageCount is the number of pages after the first.
		if (totalCount > 0 && firstVisible + visibleCount >= totalCount && !activity.isLoading
				&& activity.pageNumber <= activity.pageCount) {
			// The flag is set before the thread starts, so the following scroll events cannot
			// start a second load.
			activity.isLoading = true;
			// pageNumber rises before SearchThread reads it. With pageCount 2, pages 2 and 3 load,
			// then 3 <= 2 fails and loading stops.
			activity.pageNumber++;
			new Thread(new SearchThread(activity)).start();
		}
	}

	/**
	 * @see {@link AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)}
	 */
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

}
