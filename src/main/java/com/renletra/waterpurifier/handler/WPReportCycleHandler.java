/*
 * Parses the cycle water-quantity reply into a list of CycleWFRVo for ReportFormsActivity, so the
 * HandlerResult's context must be that activity. Code 200 sends what=1 with arg1 0 and the list in
 * obj to the activity's serverHandler. Codes other than 200, 0 and -1 show a toast and send what=1
 * with arg1 -1. Codes 0 and -1 only show a toast and send nothing. The what value 1 is read by
 * ReportFormsActivity and is separate from the what values ATCommandActivity receives.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renletra.waterpurifier.activity.ReportFormsActivity;
import com.renletra.waterpurifier.entity.CycleWFRVo;
import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取净水器周期水量Handler.
 */

public class WPReportCycleHandler extends Handler {
	private static final String TAG = "WPReportCycleHandler";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ToastUtil.showLog(TAG, "context====" + context);
		ToastUtil.showLog(TAG, "context.getClass()=========" + context.getClass());
		// The cast needs the context to be a ReportFormsActivity; any other activity type throws
		// ClassCastException here.
		ReportFormsActivity act = (ReportFormsActivity) context;
		ToastUtil.showLog(TAG, "result====" + result.getResult());
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);
		if (context != null) {
			if (fanhuima == 0 || fanhuima == -1) {
				ToastUtil.showShortToast(context, "网络异常");
			} else {
				if (fanhuima == 200) {
					Gson gson = new Gson();
					List<CycleWFRVo> objCycleWFRVo;
					// The TypeToken keeps the element type, so each list entry is built as a
					// CycleWFRVo.
					Type type = new TypeToken<ArrayList<CycleWFRVo>>() {
					}.getType();
					// An empty or null JSON body yields a null list while arg1 stays 0.
					objCycleWFRVo = gson.fromJson(result.getResult(), type);

					Message message = obtainMessage();
					message.what = 1;
					message.arg1 = 0;
					message.obj = objCycleWFRVo;
					act.serverHandler.sendMessage(message);
				} else {
					ToastUtil.showShortToast(context, result.toString());
					Message message = obtainMessage();
					message.what = 1;
					message.arg1 = -1;
					act.serverHandler.sendMessage(message);
				}
				Log.e("LOGINOK", "获取周期净水量成功");
			}
		}
	}

}
