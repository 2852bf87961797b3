package com.quatetor.mtoolb;

import android.content.Context;
import android.widget.ArrayAdapter;
import java.util.ArrayList;

/** PLACEHOLDER: to be written. */
final class SearchResultAdapter extends ArrayAdapter {
	SearchResultAdapter(Context context, ArrayList titles, ArrayList singers, ArrayList albums,
			ArrayList durations) {
		super(context, android.R.layout.simple_list_item_1, titles);
	}
}
