/*
 * Hooks to create a SQLite schema and to migrate it between versions.
 */
package com.renletra.waterpurifier.db;

import android.database.sqlite.SQLiteDatabase;

public interface DBUpgrade {
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	void onCreate(SQLiteDatabase db);
}
