/*
 * Static fields with no copies or locking, so every reader sees the latest write.
 */
package com.quatetor.mtoolb.player;

import android.provider.MediaStore;

/**
 * The player's state shared by the screens, the music service, the widget and the media-button
 * receiver. ids, titles and position describe the list being played.
 */
public final class PlayerState {
	/**
	 * True by default, until ReceiveCheckedListener stores the user's choice.
	 */
	public static boolean headsetControl = true;
	public static boolean paused;
	public static boolean playing;
	public static boolean repeatOnce;
	public static boolean shuffle;
	/** 1 playing, 2 paused. */
	public static int playState;
	/**
	 * Replaced by MusicService from every command it is given.
	 */
	public static int[] ids;
	public static String[] titles;
	/**
	 * Index into ids; FileUtils.next() and previous() wrap it within the list's length.
	 */
	public static int position;
	/**
	 * Defaults to sorting by title.
	 */
	public static String sortOrder = MediaStore.Audio.Media.TITLE;

	private PlayerState() {
	}
}
