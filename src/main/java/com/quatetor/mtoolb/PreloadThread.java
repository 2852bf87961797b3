package com.quatetor.mtoolb;

/** PLACEHOLDER: to be written. */
final class PreloadThread extends Thread {
	PreloadThread(StartActivity activity) {
	}
}
