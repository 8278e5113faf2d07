/*
 * Reports the result of sending a command to the purifier back to the requesting
 * ATCommandActivity. On code 200 it queues what=4 with arg1 0 on the activity's serverHandler,
 * delivered about one second later. Any other code, including 0 and -1, only shows the result as a
 * toast and sends no reply.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.android.ATCommandActivity;

/**
 * 
 * 发送净水器指令通信Handler.
 */

public class WPStatusHandler extends Handler {
	private static final String TAG = "WPStatusHandler";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ATCommandActivity act = (ATCommandActivity) context;
		if (context != null) {
			ToastUtil.showLog(TAG, "WPStatusHandler result====" + result.getResult());

			ToastUtil.showLog(TAG, "WPStatusHandler fanhuima====" + fanhuima);
			// fanhuima 200-表示网络正常，0-表示网络异常
			switch (fanhuima) {
			case 200:
				Message message = obtainMessage();
				message.what = 4;
				message.arg1 = 0;
				// Delivery waits 1000 ms, measured on the uptime clock that Handler delays use.
				act.serverHandler.sendMessageDelayed(message, 1000);
				break;

			default:
				ToastUtil.showShortToast(context, result.toString());
				break;
			}

		}
	}
}
