/*
 * Reads InitialSearchThread.loadingLink at click time, so it opens the link that thread stored
 * last, through whatever app handles ACTION_VIEW.
 */
package com.quatetor.mtoolb;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The loading dialog's promotion image: opens its link.
 */
final class LoadingImageClickListener implements View.OnClickListener {
	final SearchActivity activity;

	LoadingImageClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(InitialSearchThread.loadingLink)));
	}
}
