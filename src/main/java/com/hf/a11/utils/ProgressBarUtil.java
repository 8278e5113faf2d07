package com.hf.a11.utils;

import android.os.Bundle;
import android.os.Message;

import com.hf.a11.android.ATCommandActivity;

public class ProgressBarUtil {

	/**
	 * 显示主界面ProgressBar等待窗口
	 */
	public static void showProgressBar(ATCommandActivity mContext, int what,
			String str) {
		Message msg = mContext.uiHandler.obtainMessage();
		// The text travels under key "MSG"; uiHandler must read it that way.
		msg.what = what;
		Bundle data = new Bundle();
		data.putString("MSG", str);
		msg.setData(data);
		mContext.uiHandler.sendMessage(msg);
	}

	public static void DismissDialog(ATCommandActivity mContext) {
		if (mContext.mydialog != null) {
			mContext.mydialog.dismiss();
		}
	}
}
