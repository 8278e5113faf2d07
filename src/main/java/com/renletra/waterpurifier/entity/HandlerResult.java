package com.renletra.waterpurifier.entity;

import android.content.Context;

/** What HttpTask hands a handler: the screen that asked, the HTTP status and the body. */
public class HandlerResult {

	private final Context context;
	private final int code;
	private final String result;

	public HandlerResult(Context context, int code, String result) {
		this.context = context;
		this.code = code;
		this.result = result;
	}

	public Context getContext() {
		return context;
	}

	public String getResult() {
		return result;
	}

	/** The text toasted when a request fails: the status and whatever body came back. */
	@Override
	public String toString() {
		return "请求失败(" + code + ")" + (result == null ? "" : ": " + result);
	}
}
