package com.quatetor.mtoolb;

import android.view.View;
import android.widget.AdapterView;

/** PLACEHOLDER: to be written. */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
