package com.quatetor.mtoolb;

import android.os.Handler;

/** PLACEHOLDER: to be written. */
final class StartHandler extends Handler {
	StartHandler(StartActivity activity) {
	}
}
