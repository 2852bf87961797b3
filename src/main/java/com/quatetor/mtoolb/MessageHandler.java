package com.quatetor.mtoolb;

import android.os.Handler;

/** PLACEHOLDER: to be written. */
final class MessageHandler extends Handler {
	MessageHandler(SearchActivity activity) {
	}
}
