/*
 * Keyboard action handler for the search field, which acts only on the search key.
 */
package com.quatetor.mtoolb;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Starts a new search from the keyboard's search key, like the search button.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchActivity activity;

	SearchEditorActionListener(final SearchActivity objActivity) {
		this.activity = objActivity;
	}

	/**
	 * @see {@link TextView.OnEditorActionListener#onEditorAction(TextView, int, KeyEvent)}
	 */
	@Override
	public final boolean onEditorAction(final TextView view, final int actionId,
			final KeyEvent event) {
		// Returning false leaves other editor actions, such as done or next, to the default
		// handling.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		// Reads the field that raised the event, so the keyword matches what the button would
		// read.
		activity.searchKeyword = view.getText().toString();
		activity.pageNumber = 1;
		activity.startSearch();
		// true tells the editor the action was consumed.
		return true;
	}

}
