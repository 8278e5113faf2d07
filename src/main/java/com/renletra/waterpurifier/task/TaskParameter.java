package com.renletra.waterpurifier.task;

import android.os.Handler;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * 一次云端请求：回复交给哪个Handler、请求的url、JSON内容和请求方式。
 */
public class TaskParameter {

	/** kind: 以POST发送JSON内容；其他值(调用者传2)为GET请求 */
	public static final int KIND_POST_JSON = 1;

	final Handler handler;
	final String url;
	final JSONObject body;
	final int kind;

	/**
	 * params and flag stand in the callers' signature for form fields and a flag; every caller
	 * passes null and 0, and the request does not use them.
	 */
	public TaskParameter(Handler handler, String url, JSONObject body,
			List<NameValuePair> params, int flag, int kind) {
		this.handler = handler;
		this.url = url;
		this.body = body;
		this.kind = kind;
	}
}
