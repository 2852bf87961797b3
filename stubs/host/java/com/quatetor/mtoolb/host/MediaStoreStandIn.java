package com.quatetor.mtoolb.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stands in for Android's media provider (authority "media"), which Robolectric lacks: audio media,
 * the artists and albums drawn from them, playlists and their members, in one in-memory SQLite
 * database per provider. Paths: external/audio/{media,artists,albums,playlists}[/ID], and
 * external/audio/playlists/ID/members (whose _id, like audio_id, is the member's media id).
 */
public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database lives only in memory, so media and playlists vanish with the provider,
		// unlike a device's media store.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
				+ " album TEXT, duration INTEGER, _data TEXT, _display_name TEXT)");
		db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE members (playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
		db.execSQL("CREATE VIEW artists AS SELECT min(_id) AS _id, artist,"
				+ " count(*) AS number_of_tracks FROM media GROUP BY artist");
		db.execSQL("CREATE VIEW albums AS SELECT min(_id) AS _id, album, artist FROM media GROUP BY album");
		return true;
	}

	/** The table a path names: its third segment, or members for a playlist's members. */
	private static String table(List<String> path) {
		// A members path's rows carry no _id of their own, unlike Android's member rows, whose _id
		// differs from audio_id.
		return path.size() == 5 ? "members" : path.get(2);
	}

	/** The selection, narrowed to the row or playlist an ID in the path names. */
	private static String where(List<String> path, String selection) {
		if (path.size() < 4)
			return selection;
		String id = (path.size() == 5 ? "playlist_id" : "_id") + "=?";
		return selection == null ? id : id + " AND (" + selection + ")";
	}

	/** The selection's arguments, with the path's ID first when there is one. */
	private static String[] args(List<String> path, String[] args) {
		if (path.size() < 4)
			return args;
		String[] all = new String[args == null ? 1 : args.length + 1];
		all[0] = path.get(3);
		if (args != null)
			System.arraycopy(args, 0, all, 1, args.length);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> p = uri.getPathSegments();
		String table = p.size() == 5 ? "members JOIN media ON media._id = audio_id" : table(p);
		return db.query(table, projection, where(p, selection), args(p, selectionArgs), null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<String> p = uri.getPathSegments();
		values = new ContentValues(values);
		if (p.size() == 5)
			values.put("playlist_id", p.get(3));
		return ContentUris.withAppendedId(uri, db.insert(table(p), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> p = uri.getPathSegments();
		return db.update(table(p), values, where(p, selection), args(p, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> p = uri.getPathSegments();
		return db.delete(table(p), where(p, selection), args(p, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Every uri gets type null here, where Android's media provider names a MIME type for its
		// paths.
		return null;
	}
}
