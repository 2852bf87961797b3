/*
 * Static helpers shared by the player and downloads. They check network state, move
 * PlayerState.position through the play list, delete files and copy streams.
 */
package com.quatetor.mtoolb.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quatetor.mtoolb.player.PlayerState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Network check, moves through the play list, and file removal.
 */
public final class FileUtils {
	/**
	 * One generator is shared by next() and previous().
	 */
	private static final Random random = new Random();

	private FileUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo() gives null when no network is active, and that counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** Moves to the next track, wrapping to the first; a random one while shuffle is on. */
	public static void next() {
		// ids must be non-empty; a length of 0 makes both the random and the modulo branch throw.
		int count = PlayerState.ids.length;
		if (PlayerState.shuffle)
			PlayerState.position = random.nextInt(count);
		else
			PlayerState.position = (PlayerState.position + 1) % count;
	}

	/** Moves to the previous track, wrapping to the last; a random one while shuffle is on. */
	public static void previous() {
		int count = PlayerState.ids.length;
		if (PlayerState.shuffle)
			PlayerState.position = random.nextInt(count);
		else
			PlayerState.position = (PlayerState.position + count - 1) % count;
	}

	public static boolean deleteFile(String path) {
		// Returns false rather than throwing when nothing is deleted.
		return new File(path).delete();
	}

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads in 4096-byte chunks until read() returns -1 at end of stream.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		out.close();
	}
}
