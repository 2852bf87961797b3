/*
 * SQLite store of the download queue. open() must be called before any execute or query.
 */
package com.quatetor.mtoolb.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download queue table, kept so that tasks and their progress survive a restart.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
	/**
	 * Null until open() is called.
	 */
	private SQLiteDatabase db;

	public DownloadDatabase(Context context) {
		// Version 1 of download.db; onCreate runs only when the file is first made.
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// _queueid is the integer primary key and matches DownloadTask ids.
		database.execSQL("CREATE TABLE download_queue (_queueid INTEGER PRIMARY KEY, name TEXT,"
				+ " path TEXT, url TEXT, downpos TEXT, downsize INTEGER, filelen INTEGER,"
				+ " downstatus INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public void open() {
		// The first call creates the database file and the table.
		db = getWritableDatabase();
	}

	public void execute(String sql) {
		db.execSQL(sql);
	}

	/**
	 * args are bound in order to the ? placeholders in sql.
	 */
	public void execute(String sql, Object[] args) {
		db.execSQL(sql, args);
	}

	/** Every row: _queueid, name, path, url, downpos, downsize, filelen, downstatus. */
	public Cursor queryAll() {
		// Ordering by id makes the last row the highest id, which SearchItemClickListener relies
		// on.
		return db.rawQuery("SELECT _queueid, name, path, url, downpos, downsize, filelen,"
				+ " downstatus FROM download_queue ORDER BY _queueid", null);
	}
}
