package com.quatetor.mtoolb;

/** PLACEHOLDER: to be written. */
final class UpdateCheckThread extends Thread {
	UpdateCheckThread(StartActivity activity) {
	}
}
