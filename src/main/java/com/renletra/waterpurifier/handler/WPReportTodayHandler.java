/*
 * Parses the today and total water-quantity reply into a CurrWFRVo and sends it as a what=2
 * message. The message goes to whichever of ReportFormsActivity or ClearWaterDailyActivity is the
 * HandlerResult's context. The activity is found by comparing its class's toString text, so only
 * those two exact classes are served. A context of any other class gets toasts but never a
 * message. Code 200 sends arg1 0 with the data, and codes other than 0 and -1 send arg1 -1.
 */
package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renletra.waterpurifier.activity.ClearWaterDailyActivity;
import com.renletra.waterpurifier.activity.ReportFormsActivity;
import com.renletra.waterpurifier.entity.CurrWFRVo;
import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.google.gson.Gson;

/**
 * 
 * 获取净水器今日及累计净水量Handler
 */

public class WPReportTodayHandler extends Handler {
	private static final String TAG = WPReportTodayHandler.class.getSimpleName();
	/**
	 * These two fields keep the last activity of each type seen; they persist across messages and
	 * each is overwritten only when its own type arrives.
	 */
	private ReportFormsActivity formsActivity;
	private ClearWaterDailyActivity clearWaterDailyActivity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ToastUtil.showLog(TAG, "context===" + context);
		ToastUtil.showLog(TAG, "context.getClass()===" + context.getClass());

		// Class.toString gives "class " plus the fully qualified name, so a subclass or a renamed
		// package fails this match and leaves both fields unchanged.
		if (("class com.renletra.waterpurifier.activity.ReportFormsActivity").equals(context.getClass().toString())) {
			formsActivity = (ReportFormsActivity) context;
		} else if (("class com.renletra.waterpurifier.activity.ClearWaterDailyActivity").equals(context.getClass().toString())) {
			clearWaterDailyActivity = (ClearWaterDailyActivity) context;
		}
		// Null checked only after context.getClass() has already been called above.
		if (context != null) {
			if (fanhuima == 0 || fanhuima == -1) {
				ToastUtil.showShortToast(context, "网络异常");
			} else if (fanhuima == 200) {
				Gson gson = new Gson();
				CurrWFRVo curr = gson.fromJson(result.getResult(), CurrWFRVo.class);

				ToastUtil.showLog(TAG, "成功------result===" + result.toString());
				ToastUtil.showLog(TAG, "result.getResult()===" + result.getResult());

				Message message = obtainMessage();
				message.what = 2;
				message.arg1 = 0;
				message.obj = curr;
				ToastUtil.showLog(TAG, "1111111111111111111111");
				// The class is checked again here rather than by which field is non-null, because
				// the field for the other activity may still hold one from an earlier message.
				if (("class com.renletra.waterpurifier.activity.ReportFormsActivity").equals(context.getClass().toString())) {
					ToastUtil.showLog(TAG, "222222222222222222");
					formsActivity.serverHandler.sendMessage(message);
				} else if (("class com.renletra.waterpurifier.activity.ClearWaterDailyActivity").equals(context.getClass().toString())) {
					clearWaterDailyActivity.serverHandler.sendMessage(message);
				}
			} else {
				ToastUtil.showShortToast(context, result.toString());
				// The failure reply carries no obj; the activity can tell it apart only by arg1
				// -1.
				Message message = obtainMessage();
				message.what = 2;
				message.arg1 = -1;
				if (("class com.renletra.waterpurifier.activity.ReportFormsActivity").equals(context.getClass().toString())) {
					formsActivity.serverHandler.sendMessage(message);
				} else if (("class com.renletra.waterpurifier.activity.ClearWaterDailyActivity").equals(context.getClass().toString())) {
					clearWaterDailyActivity.serverHandler.sendMessage(message);
				}
			}
		}
	}

}
