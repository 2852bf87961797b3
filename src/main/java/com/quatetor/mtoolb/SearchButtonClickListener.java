package com.quatetor.mtoolb;

import android.view.View;
import android.widget.EditText;

/** PLACEHOLDER: to be written. */
final class SearchButtonClickListener implements View.OnClickListener {
	final SearchActivity activity;
	final EditText editText;
	final String searchType;

	SearchButtonClickListener(SearchActivity activity, EditText editText, String searchType) {
		this.activity = activity;
		this.editText = editText;
		this.searchType = searchType;
	}

	public void onClick(View view) {
	}
}
