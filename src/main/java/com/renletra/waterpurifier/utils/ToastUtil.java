package com.renletra.waterpurifier.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {

	public static void showLog(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** Shows the toast on the activity's main thread, whatever thread calls it. */
	public static void showToaskInMainThread(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToast(activity, text);
			}
		});
	}
}
