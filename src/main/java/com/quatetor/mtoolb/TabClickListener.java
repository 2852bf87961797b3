package com.quatetor.mtoolb;

import android.view.View;
import android.widget.AdapterView;

/** PLACEHOLDER: to be written. */
final class TabClickListener implements AdapterView.OnItemClickListener {
	final StartActivity activity;

	TabClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
