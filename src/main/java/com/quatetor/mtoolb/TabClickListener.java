/*
 * Tab bar click handler, which records the clicked index and opens that page.
 */
package com.quatetor.mtoolb;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the clicked tab's page. currentTab is set first, because showPage reads it.
 */
final class TabClickListener implements AdapterView.OnItemClickListener {
	final StartActivity activity;

	TabClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.currentTab = position;
		activity.showPage(position);
	}
}
