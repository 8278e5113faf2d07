package com.renletra.waterpurifier.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;

/**
 * Creates and opens the app's database with the tables WaterPurifierDAO uses. familyinfo's columns
 * are declared as TYPE and BMI because the DAO looks them up under those names.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private final String dbType;

	/** dbType names the tables' group in the log; "other" holds the device and family tables. */
	public DataBaseHelper(Context context, String name, String dbType) {
		super(context, name, null, VERSION);
		this.dbType = dbType;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("DataBaseHelper", "create tables: " + dbType);
		db.execSQL("CREATE TABLE dev (dev_name TEXT, dev_ip TEXT, dev_id TEXT, dev_mac TEXT, ext2 TEXT, ischeck TEXT)");
		db.execSQL("CREATE TABLE familyinfo (TYPE TEXT, BMI TEXT, date TEXT)");
		db.execSQL("CREATE TABLE recommend (recommend TEXT, date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Makes sure the database file and its tables exist. */
	public void createDataBase() throws IOException {
		try {
			getWritableDatabase();
		} catch (SQLException e) {
			throw new IOException("Unable to create database", e);
		}
	}

	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}
}
