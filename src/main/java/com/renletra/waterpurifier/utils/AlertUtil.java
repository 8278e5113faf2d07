package com.renletra.waterpurifier.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtil {

	/** A message box with one button that closes it. */
	public static void showBox(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
