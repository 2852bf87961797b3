package com.quatetor.mtoolb;

/** PLACEHOLDER: to be written. */
final class InitialSearchThread extends Thread {
	InitialSearchThread(SearchActivity activity) {
	}
}
