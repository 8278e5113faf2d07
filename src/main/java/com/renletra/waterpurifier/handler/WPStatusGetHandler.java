package com.renletra.waterpurifier.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.android.ATCommandActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取净水器状态信息通信Handler.
 */

public class WPStatusGetHandler extends Handler {
	private static final String TAG = "WPStatusHandler";

	/**
	 * Only code 200 sends a reply, as what=5. arg1 is 1 when data is null and msg says "Equip is
	 * offline", and 2 with one status character in obj when data holds one. When data is null and
	 * msg differs, or data is shorter than 9 characters, arg1 keeps obtainMessage's default of 0.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int fanhuima = msg.arg2;
		ToastUtil.showLog(TAG, "fanhuima====" + fanhuima);

		HandlerResult result = (HandlerResult) msg.obj;
		Context context = result.getContext();
		ATCommandActivity act = (ATCommandActivity) context;
		if (context != null) {
			ToastUtil.showLog(TAG, "WPStatusGetHandler result====" + result.getResult());

			ToastUtil.showLog(TAG, "WPStatusGetHandler fanhuima====" + fanhuima);
			// fanhuima 200-表示网络正常，0-表示网络异常
			switch (fanhuima) {
			case 200:
				Message message = obtainMessage();
				message.what = 5;
				if (result != null && result.getResult().length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(result.getResult());
						ToastUtil.showLog(TAG, "jsonObject====" + jsonObject);
						String data = jsonObject.getString("data");
						ToastUtil.showLog(TAG, "data====" + data);
						// getString turns a JSON null into the text "null", so this branch covers
						// both a null value and the literal string.
						if ("null".equals(data)) {
							String msgRes = jsonObject.getString("msg");
							if ("Equip is offline".equals(msgRes)) {// 设备离线
								message.arg1 = 1;
							}
						} else if (data.length() > 8) {
							// Takes only the ninth character, at index 8.
							String status = data.substring(8, 9);
							message.obj = status;
							message.arg1 = 2;
							ToastUtil.showLog(TAG, "status====" + status);
						}
						act.serverHandler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				ToastUtil.showShortToast(context, result.toString());
				break;
			}

		}
	}
}
