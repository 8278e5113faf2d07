/*
 * Holds process-wide state as plain static fields that the screens read and write, plus the
 * instance set in onCreate. addActivity hands each activity to SysApplication's record, whose
 * exit() finishes them, while removeActivity only finishes the given activity.
 */
package com.renletra.waterpurifier;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.hf.a11.utils.SysApplication;

/**
 * The application: the shared database connection, the state that the screens share, and the
 * record of open activities, which it keeps in SysApplication's list so that exit() finishes them.
 */
public class WaterPurifierApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance() before then returns null.
	 */
	private static WaterPurifierApplication instance;

	/** Opened by the first WaterPurifierDAO and shared by every later one. */
	public SQLiteDatabase waterPurifierDB;

	/** Id of the purifier in use, 24 hex characters (12 bytes) as the module reports it. */
	public static String curr_id = "";
	/** The phone's IMEI, sent to the cloud as the mid parameter. */
	public static String imei_id;
	public static int width;
	public static int height;
	/** true: the main screen reads and switches the purifier through the cloud (remote mode). */
	public static boolean TEST_MOD = false;
	/** Whether the TCP link to the purifier's module is open. */
	public static boolean isConnected = false;
	/** The outlet-TDS and filter-life alerts are shown once, until another device is picked. */
	public static boolean ALREADY_TDS_HINT_EXT = false;
	public static boolean ALREADY_FLT_HINT = false;
	/**
	 * Session field of the AES frames: 36 hex characters, so that the frame's content starts 46
	 * characters after its header ("01020202" + session + 2-character length), where FormatUtil reads it.
	 */
	public static String sessionId = "000000000000000000000000000000000000";
	/** AES key of the local frames. */
	public static String LocalLoginPWD = "0000000000000000";
	public static boolean DEBUG = false;
	public static boolean LAN_CONNECT = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity is created, so screens calling getInstance() get this object.
		instance = this;
	}

	public static WaterPurifierApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Only forwards; this class keeps no list of its own.
		SysApplication.getInstance().addActivity(activity);
	}

	/** Closes the activity; the record keeps it until its onDestroy drops it or exit() runs. */
	public void removeActivity(Activity activity) {
		activity.finish();
	}
}
