package com.quatetor.mtoolb;

import android.view.KeyEvent;
import android.widget.TextView;

/** PLACEHOLDER: to be written. */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	SearchEditorActionListener(SearchActivity activity) {
	}

	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		return false;
	}
}
