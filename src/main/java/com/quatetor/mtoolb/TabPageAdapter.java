/*
 * Adapter for the tab bar, which combines the label text with an icon and a highlight.
 */
package com.quatetor.mtoolb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * The tab bar's cells: each icon over its label, the selected tab on a coloured background.
 */
final class TabPageAdapter extends ArrayAdapter<String> {
	private final Integer[] icons;
	private final int selected;

	TabPageAdapter(Context context, Integer[] icons, String[] labels, int selected) {
		// ArrayAdapter writes each label into tab_label inside tab_item.
		super(context, R.layout.tab_item, R.id.tab_label, labels);
		this.icons = icons;
		this.selected = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super recycles the cell and sets its label; only the icon and colour are added here.
		View cell = super.getView(position, convertView, parent);
		((ImageView) cell.findViewById(R.id.tab_icon)).setImageResource(icons[position]);
		// selected is fixed at construction, so moving the highlight needs a new adapter. Colour 0
		// clears the highlight on a recycled cell.
		cell.setBackgroundColor(position == selected ? 0xff3366cc : 0);
		return cell;
	}
}
