package com.renletra.waterpurifier.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.utils.HttpUtils;

/**
 * 在后台线程发出一次云端请求，再把回复交给TaskParameter的Handler：arg2为HTTP状态码
 * (0或-1表示没有收到回复)，obj为HandlerResult(发起请求的界面, 状态码, 内容)。
 * AsyncTask.execute runs the tasks one after another, so the status that HttpUtils keeps is
 * read before the next request can change it.
 */
public class HttpTask extends AsyncTask<TaskParameter, Void, Message> {

	private final Context context;

	public HttpTask(Context context) {
		this.context = context;
	}

	@Override
	protected Message doInBackground(TaskParameter... params) {
		TaskParameter p = params[0];
		String body;
		if (p.kind == TaskParameter.KIND_POST_JSON) {
			body = HttpUtils.HTTPPostJson(context, p.url, p.body);
		} else {
			body = HttpUtils.HTTPGet(context, p.url);
		}
		int status = HttpUtils.GetFanhuima();
		Message msg = p.handler.obtainMessage();
		msg.arg2 = status;
		msg.obj = new HandlerResult(context, status, body);
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		msg.sendToTarget();
	}
}
