package com.renletra.waterpurifier.utils;

import android.content.Context;

/** Reads and writes one string in a named preferences file. */
public class SharePreferenceUtil {

	private final Context context;

	public SharePreferenceUtil(Context context) {
		this.context = context;
	}

	/** The stored value, or "" when none is stored. */
	public String getPreference(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public void savePreference(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
