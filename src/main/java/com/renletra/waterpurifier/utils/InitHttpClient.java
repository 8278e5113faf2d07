package com.renletra.waterpurifier.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/** The one HTTP client that HttpUtils shares, with its cookie store. */
public class InitHttpClient {

	private static DefaultHttpClient client;

	public static synchronized DefaultHttpClient getHttpClient() {
		if (client == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 10 * 1000);
			DefaultHttpClient plain = new DefaultHttpClient(params);
			// A thread-safe pool, because requests run on background threads.
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
					plain.getConnectionManager().getSchemeRegistry()), params);
		}
		return client;
	}
}
