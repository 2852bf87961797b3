package com.quatetor.mtoolb;

import android.os.Handler;

/** PLACEHOLDER: to be written. */
final class LoadHandler extends Handler {
	LoadHandler(SearchActivity activity) {
	}
}
