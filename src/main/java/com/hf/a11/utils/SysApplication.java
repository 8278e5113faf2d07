/*
 * Keeps one shared list of activities in the order they register, so callers can drop or finish
 * the newest entries or finish all of them and kill the process.
 */
package com.hf.a11.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application {
	private List<Activity> mList = new LinkedList<Activity>();
	private static SysApplication instance;

	private SysApplication() {
	}

	/**
	 * Lazily creates the single instance; it is synchronized so concurrent first calls share one
	 * object.
	 */
	public synchronized static SysApplication getInstance() {
		if (null == instance) {
			instance = new SysApplication();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void backRemoveActivity() {
		if (mList != null && mList.size() > 0) {
			// Drops the newest entry from the list without finishing it.
			mList.remove(mList.size() - 1);
		}
	}

	public void removeActivity(int num) { // 移除后面num个Activity
		int length = mList.size();
		int i = length - 1;
		// Counts down from the last index. If num exceeds the list size, get(-1) throws, and the
		// catch ends the loop after every entry is finished.
		while (i >= length - num) {
			try {
				mList.get(i).finish();
				mList.remove(i);
				i--;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

	}

	// 关闭每一个list内的activity
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs even when finishing fails, so the process always exits.
			onTerminate();
			System.exit(0);
		}
	}
}
