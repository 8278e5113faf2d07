/*
 * Parses the usage-report reply into a TipsVo for ClearWaterDailyActivity, so the HandlerResult's
 * context must be that activity. Code 200 sends what=3 with arg1 0 and the TipsVo in obj to its
 * serverHandler. Codes other than 200, 0 and -1 show a toast and send arg1 -1. Codes 0 and -1 only
 * show a toast.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renletra.waterpurifier.activity.ClearWaterDailyActivity;
import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.entity.TipsVo;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.google.gson.Gson;

/**
 * 
 * 获取净水器使用报表，净水量，净水时长通信Handler.
 */

public class WPReportHandler extends Handler {

	private static final String TAG = "WPReportHandler";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		// The cast throws ClassCastException when the context is any other activity type.
		ClearWaterDailyActivity act = (ClearWaterDailyActivity) context;
		if (context != null) {
			if (fanhuima == 0 || fanhuima == -1) {
				ToastUtil.showShortToast(context, "网络异常");
			} else {
				if (fanhuima == 200) {
					Gson gson = new Gson();

					// Gson maps the JSON object onto TipsVo by field name; an empty body gives
					// null.
					TipsVo obj = gson.fromJson(result.getResult(), TipsVo.class);

					Message message = obtainMessage();
					message.what = 3;
					message.arg1 = 0;
					message.obj = obj;
					act.serverHandler.sendMessage(message);
				} else {
					ToastUtil.showShortToast(context, result.toString());
					Message message = obtainMessage();
					message.what = 3;
					message.arg1 = -1;
					act.serverHandler.sendMessage(message);
				}
				Log.e("LOGINOK", "获取滤芯信息成功");
			}
		}
	}

}
