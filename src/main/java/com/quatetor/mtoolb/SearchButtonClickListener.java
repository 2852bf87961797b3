/*
 * Search button handler, which restarts the search with the field's current text.
 */
package com.quatetor.mtoolb;

import android.view.View;
import android.widget.EditText;

/**
 * Starts a new search for the keyword in the search field, from its first page.
 */
final class SearchButtonClickListener implements View.OnClickListener {

	final SearchActivity activity;
	private final EditText editText;

	SearchButtonClickListener(final SearchActivity objActivity,
			final EditText objEditText, final String searchType) {
		this.activity = objActivity;
		this.editText = objEditText;
	}

	/**
	 * @see {@link View.OnClickListener#onClick(View)}
	 */
	@Override
	public final void onClick(final View view) {
		// The keyword is stored on the activity so later pages reuse it.
		activity.searchKeyword = editText.getText().toString();
		// Resetting to 1 makes the scroll listener page from the start again.
		activity.pageNumber = 1;
		// startSearch() runs after both fields are set, because it uses them.
		activity.startSearch();
	}

}
