/*
 * Parses the purifier-info reply into a WPInfo and sends it as a what=2 message to the requesting
 * ATCommandActivity's serverHandler. Code 200 sends arg1 0 with the WPInfo in obj. Code 0 or -1,
 * and any other code, send arg1 -1, so the activity always gets a reply. Network failure also
 * shows a generic toast, and other codes toast the result text.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.entity.WPInfo;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.google.gson.Gson;
import com.hf.a11.android.ATCommandActivity;

/**
 * 
 * 净水器获取净水器信息通信Handler
 */

public class WPInfoHandler extends Handler {

	private static final String TAG = "WPInfoHandler";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ATCommandActivity act = (ATCommandActivity) context;
		if (context != null) {
			ToastUtil.showLog(TAG, "result====" + result.getResult());

			ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);
			if (fanhuima == 0 || fanhuima == -1) {
				ToastUtil.showShortToast(context, "网络异常");
				Message message = obtainMessage();
				message.what = 2;
				message.arg1 = -1;
				act.serverHandler.sendMessage(message);
			} else {
				if (fanhuima == 200) {
					Gson gson = new Gson();

					// Gson fills WPInfo fields whose names exactly match the JSON keys; unknown
					// keys are ignored.
					WPInfo obj = gson.fromJson(result.getResult(), WPInfo.class);

					Message message = obtainMessage();
					message.what = 2;
					message.arg1 = 0;
					message.obj = obj;
					act.serverHandler.sendMessage(message);
				} else {
					// The failure reply is queued before the toast is shown; both happen whatever
					// the toast does.
					Message message = obtainMessage();
					message.what = 2;
					message.arg1 = -1;
					act.serverHandler.sendMessage(message);
					ToastUtil.showShortToast(context, result.toString());
				}
				Log.e("LOGINOK", "获取净水器信息成功");
			}
		}
	}

}
