/*
 * Adapter for search results, which fills four text fields per row from parallel lists.
 */
package com.quatetor.mtoolb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per search result: title, singer, album and size, from SearchActivity's parallel lists.
 */
final class SearchResultAdapter extends ArrayAdapter {

	/**
	 * These lists are indexed like titles, so all four must have the same length and order.
	 */
	private final ArrayList singers;
	private final ArrayList albums;
	private final ArrayList durations;

	SearchResultAdapter(final Context context, final ArrayList titles,
			final ArrayList singers, final ArrayList albums, final ArrayList durations) {
		// titles is the adapter's own list, so getCount() and getItem() follow it.
		super(context, R.layout.search_item, titles);
		this.singers = singers;
		this.albums = albums;
		this.durations = durations;
	}

	/**
	 * @see {@link ArrayAdapter#getView(int, View, ViewGroup)}
	 */
	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		// A recycled row is reused; otherwise search_item is inflated without a parent.
		final View v = view != null ? view : LayoutInflater.from(getContext()).inflate(
				R.layout.search_item, null);
		((TextView) v.findViewById(R.id.tv_title)).setText((String) getItem(position));
		((TextView) v.findViewById(R.id.tv_singer)).setText((String) singers.get(position));
		((TextView) v.findViewById(R.id.tv_album)).setText((String) albums.get(position));
		((TextView) v.findViewById(R.id.tv_size)).setText((String) durations.get(position));
		// Every field is set on every call, so a recycled row shows no stale text.
		return v;
	}

}
