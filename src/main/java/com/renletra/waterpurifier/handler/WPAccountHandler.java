/*
 * Turns the account request's outcome into a what=1 message for the ATCommandActivity that made
 * the request. The status code arrives in arg2 and a HandlerResult in obj. Code 0 or -1 shows a
 * toast and sends arg1 -1, and 200 sends arg1 0. Any other code only shows the result as a toast
 * and sends nothing.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.android.ATCommandActivity;

/**
 * 
 * 净水器获取account通信Handler
 */

public class WPAccountHandler extends Handler {

	private static final String TAG = "WPAccountHandler";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// arg2 carries the status code: 200 for success, and 0 or -1 for network failure.
		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ATCommandActivity act = (ATCommandActivity) context;
		if (context != null) {
			ToastUtil.showLog(TAG, "result====" + result.getResult());
			// Both 0 and -1 count as a network failure and get the same reply.
			if (fanhuima == 0 || fanhuima == -1) {
				ToastUtil.showShortToast(context, "网络异常");
				Message message = obtainMessage();
				message.what = 1;
				message.arg1 = -1;
				act.serverHandler.sendMessage(message);				
			} else {
				if (fanhuima == 200) {
					Message message = obtainMessage();
					message.what = 1;
					message.arg1 = 0;
					act.serverHandler.sendMessage(message);
				} else {
					ToastUtil.showShortToast(context, result.toString());
				}
				Log.e("LOGINOK", "鉴权成功！");
			}
		}
	}
}
