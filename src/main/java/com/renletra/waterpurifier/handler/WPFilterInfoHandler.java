/*
 * Parses the filter-info reply into a list of WPFilterInfo and hands it on as a what=3 message to
 * the requesting ATCommandActivity's serverHandler. Code 200 sends arg1 0 with the list in obj.
 * Any other code except 0 and -1 shows a toast and sends arg1 -1. The failure codes 0 and -1 only
 * show a toast, so no reply reaches the activity.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.entity.WPFilterInfo;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hf.a11.android.ATCommandActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 净水器获取滤芯信息通信Handler
 */

public class WPFilterInfoHandler extends Handler {

	private static final String TAG = "WPFilterInfoHandler";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ATCommandActivity act = (ATCommandActivity) context;
		if (context != null) {
			if (fanhuima == 0 || fanhuima == -1) {
				ToastUtil.showShortToast(context, "网络异常");
			} else {
				if (fanhuima == 200) {
					Gson gson = new Gson();
					List<WPFilterInfo> objectList;
					// The anonymous TypeToken subclass keeps the generic type
					// ArrayList<WPFilterInfo>, so Gson builds WPFilterInfo elements rather than
					// untyped maps.
					Type type = new TypeToken<ArrayList<WPFilterInfo>>() {
					}.getType();
					// An empty body or a JSON null makes Gson return null, so obj can be null even
					// when arg1 is 0.
					objectList = gson.fromJson(result.getResult(), type);

					Message message = obtainMessage();
					message.what = 3;
					message.arg1 = 0;
					message.obj = objectList;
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
