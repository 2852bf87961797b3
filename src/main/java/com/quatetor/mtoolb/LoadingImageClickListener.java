package com.quatetor.mtoolb;

import android.view.View;

/** PLACEHOLDER: to be written. */
final class LoadingImageClickListener implements View.OnClickListener {
	final SearchActivity activity;

	LoadingImageClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
	}
}
