package com.quatetor.mtoolb;

import android.content.Context;
import android.widget.ArrayAdapter;

/** PLACEHOLDER: to be written. */
final class TabPageAdapter extends ArrayAdapter {
	TabPageAdapter(Context context, Integer[] icons, String[] labels, int selected) {
		super(context, android.R.layout.simple_list_item_1, labels);
	}
}
