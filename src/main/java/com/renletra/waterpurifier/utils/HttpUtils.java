/*
 * Sends HTTP requests to a backend and returns each response body as a string, or null or an empty
 * string when the request fails. Most methods share one DefaultHttpClient, add an Accept-Language
 * header built from the device locale, and send a Cookie header read from SharePreferenceUtil
 * under "Cookie"/"LoginCookie". HTTPLogin writes that preference after a 200 reply from a URL
 * containing "api/Account/Login", so it has to succeed before the cookie-bearing calls carry a
 * session. Every request method except requestGET stores its status in the shared fanhuima field,
 * which callers read with GetFanhuima. The HttpURLConnection helpers handle multipart uploads,
 * plain GETs and host-name lookup, and they skip the shared client and the cookie.
 */
package com.renletra.waterpurifier.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renletra.waterpurifier.WaterPurifierApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	
	public static SharedPreferences sp;
	public static SharedPreferences.Editor spEditor; 

	/**
	 * Holds the status of whichever request finished last, across all methods and threads.
	 * HTTPPostJson and HTTPGet set it to -1 before sending, so a call of theirs that gets no
	 * response reads -1; the other methods leave the previous value in place then. With
	 * concurrent requests it may show another request's code.
	 */
	private static int fanhuima = 0;

	/**
	 * 获取最近一次请求的HTTP状态码
	 * @return
	 */
	public static int GetFanhuima()
	{
		return fanhuima;
	}

	/**
	 * One client serves every HttpClient-based method except HTTPGetDefaultHttpClient. Its cookie
	 * store is the one HTTPLogin reads after a login reply.
	 */
	private static DefaultHttpClient client = InitHttpClient.getHttpClient();

	private static final String TAG = "HttpUtils";

	/**
	 * requestGET sends this as the "apikey" request header.
	 */
	private static final String APIKEY = "YOUR_API_KEY";

	/**
	 * Together with SO_TIMEOUT, used only by HTTPGetDefaultHttpClient for its own client.
	 */
	private static final int REQUEST_TIMEOUT = 5*1000;//设置请求超时5秒钟

	private static final int SO_TIMEOUT = 5*1000;  //设置等待数据超时时间5秒钟

	/**
	 * Named in the multipart Charset header and in the part Content-Type lines of the upload
	 * methods.
	 */
	private static final String CHARSET = "utf-8";//返回的字符集
	
	/**
	 * Used as both the connect timeout and the read timeout by uploadFile and UpLoadString.
	 */
	private static final int TIME_OUT = 20*1000;//超时时间20秒钟

	/**
	 * <p>构建请求头内容</p>
	 * <p>当用户的语言设置为中文时，提示信息转换为中文，否则转换为英语。</p>
	 *
	 * @param ctx
	 *
	 * @return  当用户的语言设置为中文时，返回的语言编码为：Accept-Language : en-US;q=0.8, zh-CN;q=1.0。<br>
	 * 否则，返回的语言编码为：Accept-Language : en-US;q=1.0, zh-CN;q=0.8
	 * */
	private static String getAcceptLanguage(Context ctx) {

		// Uses the configuration locale, so the header follows the device language each time a
		// request is built.
		Locale locale = ctx.getResources().getConfiguration().locale;
		String acceptLanguage = "";//Accept-Language : en-US;q=1.0, zh-CN;q=0.8
		// Only the language code is tested, so every "zh" locale, such as zh_CN or zh_TW, prefers
		// zh-CN. Any other language, for example "en" or "fr", prefers en-US.
		if (locale.getLanguage().endsWith("zh")) {
			//Accept-Language : en-US;q=0.8, zh-CN;q=1.0
			acceptLanguage = "en-US;q=0.8, zh-CN;q=1.0";
		} else {
			//Accept-Language : en-US;q=1.0, zh-CN;q=0.8
			acceptLanguage = "en-US;q=1.0, zh-CN;q=0.8";
		}
		return acceptLanguage;
	}



	/**
	 * 发起HTTP Post请求
	 * @param context
	 * @param url 请求的完整url
	 * @param json 请求内容
	 * @return
	 */
	public static String HTTPLogin(Context context, String url, JSONObject json) {

		// 构造HttpPost对象
		HttpPost httpost = new HttpPost(url);
		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpost.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// Stays null only when sending fails. On a non-200 reply the error body is still returned,
		// so callers must use GetFanhuima to tell success from failure.
		String result = null;
		// 设置Http Post数据
		try {
			// A null json sends the POST with no body.
			if (json != null) {
				StringEntity jsonEntity = new StringEntity(
						json.toString(), "UTF-8");
				jsonEntity.setContentType("application/json");
				httpost.setEntity(jsonEntity);
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the request is still sent, without a body.
			e.printStackTrace();
		}
		try {
			// 发送Post请求 (客户端)
			HttpResponse httpresponse = client.execute(httpost);
			// 从状态栏中获取状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			// 请求是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				Log.e("post result code", ""
						+ httpresponse.getStatusLine().getStatusCode());
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);
				// The body has already been read here, so the abort only releases the request.
				httpost.abort();

			} else {
				// 得到Http传过来的实体
				HttpEntity entity = httpresponse.getEntity();

                result = EntityUtils.toString(entity);
				// 若为登录，则需自动存储登录的cookie
				if (fanhuima == 200
						&& url.contains("api/Account/Login") ) {

					// The cookie store belongs to the shared client, so it holds the cookies from
					// the login reply and any set earlier on that client.
					CookieStore cookieStore = client.getCookieStore();
					SharePreferenceUtil spUtil = new SharePreferenceUtil(
							context);
					// 获取Cookie对象
					List<Cookie> cookies = cookieStore.getCookies();
					// 将Cookie转化为字符串
					StringBuffer sb = new StringBuffer();
					// Builds "name=value;" pairs with no spaces. For example, cookies A=1 and B=2
					// give "A=1;B=2;". A cookie with an empty name or an empty value is skipped.
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie = cookies.get(i);
						String cookieName = cookie.getName();
						String cookieValue = cookie.getValue();

						if (!StringUtils.isEmpty(cookieName)
								&& !StringUtils.isEmpty(cookieValue)) {
							sb.append(cookieName + "=");
							sb.append(cookieValue + ";");
						}
					}
					// Overwrites the saved cookie string. If the store has no usable cookies, an
					// empty string is saved.
					try {
						// 存储SharedPreference
						spUtil.savePreference("Cookie", "LoginCookie",
								sb.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		} catch (Exception e) {
			// Covers network and parsing errors. result keeps whatever was set before the
			// exception, normally null.
			httpost.abort();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发起HTTP Post请求
	 *
	 * @param context
	 * @param url
	 *          请求的完整url
	 * @param params
	 * 			请求的键值对
	 * @return
	 */
	public static String HTTPPost(Context context, String url,
			List<NameValuePair> params) {
		// 构造HttpPost对象
		HttpPost httpost = new HttpPost(url);
		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpost.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// Cookie拦截器
		String cook = new SharePreferenceUtil(context).getPreference("Cookie",
				"LoginCookie");
		// setHeader replaces any Cookie header already on this request with the saved login
		// string.
		httpost.setHeader("Cookie", cook);
		String result = null;
		// 设置Http Post数据
		try {
			// Form fields are URL-encoded as UTF-8. For example, [a=1, b=x y] becomes "a=1&b=x+y".
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			// 把表单放到post里
			httpost.setEntity(entity);
			// 发送Post请求 (客户端)
			HttpResponse httpresponse = client.execute(httpost);
			// 从状态栏中获取状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();
			// 请求是否成功
			
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				// error() checks TEST_MOD again, so this toast shows only in test mode.
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				// Unlike the JSON methods, a non-200 reply returns null and the error body is
				// never read.
				httpost.abort();
				result = null;
			} else {
				// 得到Http传过来的实体
				HttpEntity httpEntity = httpresponse.getEntity();
				result = EntityUtils.toString(httpEntity);

			}

		} catch (Exception e) {
			httpost.abort();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发起HTTPPostJson请求
	 * @param context
	 * @param url 请求的完整url
	 * @param json 请求内容的封装
	 * @return
	 */
	public static String HTTPPostJson(Context context, String url,
			JSONObject json) {
		// 构造HttpPost对象
		HttpPost httpost = new HttpPost(url);

		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpost.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// Cookie拦截器
		String cook = new SharePreferenceUtil(context).getPreference("Cookie",
				"LoginCookie");
		httpost.setHeader("Cookie", cook);

		String result = null;

		// 设置Http Post数据

		try {
			if (json != null) {
				StringEntity jsonEntity = new StringEntity(
						json.toString(), "UTF-8");
				jsonEntity.setContentType("application/json");
				httpost.setEntity(jsonEntity);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// Set to -1 before sending, so a request that throws leaves -1 instead of the previous
			// call's code.
			fanhuima = -1;
			// 发送Post请求 (客户端)
			HttpResponse httpresponse = client.execute(httpost);
			// 从状态栏中获取状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			ToastUtil.showLog(TAG, "HTTPPostJson fanhuima==" + fanhuima);
			// 请求是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				Log.e("post result code", ""
						+ httpresponse.getStatusLine().getStatusCode());
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);
				httpost.abort();

			} else {
				// 得到Http传过来的实体
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);

			}
		} catch (Exception e) {
			// The network message is logged only when LAN_CONNECT is false.
			if(!WaterPurifierApplication.LAN_CONNECT){
				ToastUtil.showLog(TAG, "HTTPPostJson 网络异常");
			}
			httpost.abort();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a JSON object like HTTPPostJson, but sends an empty Cookie header in place of the
	 * saved login cookie. It does not reset fanhuima to -1 first, so after a failed send
	 * GetFanhuima still shows the previous code. A non-200 reply returns its error body.
	 */
	public static String HTTPPostJsonNoCookie(Context context, String url,
			JSONObject json) {
		// 构造HttpPost对象
		HttpPost httpost = new HttpPost(url);

		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpost.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// 不携带cookie
		httpost.setHeader("Cookie", "");
		String result = null;

		// 设置Http Post数据
		try {
			if (json != null) {
				StringEntity jsonEntity = new StringEntity(
						json.toString(), "UTF-8");
				jsonEntity.setContentType("application/json");
				httpost.setEntity(jsonEntity);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// 发送Post请求 (客户端)
			HttpResponse httpresponse = client.execute(httpost);
			// 从状态栏中获取状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			// 请求是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				Log.e("post result code", ""
						+ httpresponse.getStatusLine().getStatusCode());
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);
				httpost.abort();

			} else {
				// 得到Http传过来的实体
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);

			}
		} catch (Exception e) {
			httpost.abort();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发起HTTPPostJson请求,参数为JSONARRAY
	 * @param context
	 * @param url 请求的完整url
	 * @param json 请求内容的封装
	 * @return
	 */
	public static String HTTPPostJsonArray(Context context, String url,
	  JSONArray json) {
		// 构造HttpPost对象
		HttpPost httpost = new HttpPost(url);

		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpost.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// Cookie拦截器
		String cook = new SharePreferenceUtil(context).getPreference("Cookie",
				"LoginCookie");
		// The array body is sent the same way as a JSONObject body: json.toString() as UTF-8
		// application/json.
		httpost.setHeader("Cookie", cook);
		String result = null;

		// 设置Http Post数据

		try {
			if (json != null) {
				StringEntity jsonEntity = new StringEntity(
						json.toString(), "UTF-8");
				jsonEntity.setContentType("application/json");
				httpost.setEntity(jsonEntity);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// 发送Post请求 (客户端)
			HttpResponse httpresponse = client.execute(httpost);
			// 从状态栏中获取状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			ToastUtil.showLog(TAG, "HTTPPostJsonArray fanhuima==" + fanhuima);
			// 请求是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				Log.e("post result code", ""
						+ httpresponse.getStatusLine().getStatusCode());
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);
				httpost.abort();

			} else {
				// 得到Http传过来的实体
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);

			}
		} catch (Exception e) {
			httpost.abort();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发起HTTPPUTJson
	 * @param context
	 * @param api
	 *          请求的完整url
	 * @param json
	 *          请求内容
	 * @return
	 */
	public static String HTTPPUTJson(Context context, String api,
			JSONObject json) {

		// 构造HttpPut对象
		HttpPut httput = null;
		String result = null;
		try {
			// A malformed address throws URISyntaxException here, before httput exists. The method
			// then returns null and leaves fanhuima unchanged.
			URI uri = new URI(api);
			httput = new HttpPut(uri);

			//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
			httput.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

			// Cookie拦截器
			String cook = new SharePreferenceUtil(context).getPreference(
					"Cookie", "LoginCookie");
			httput.setHeader("Cookie", cook);

			// 设置PUT请求内容
			StringEntity jsonEntity = new StringEntity(
					json.toString(), "UTF-8");
			jsonEntity.setContentType("application/json");
			httput.setEntity(jsonEntity);

			// 发送PUT请求 (客户端)
			HttpResponse httpresponse = client.execute(httput);
			// 从请求状态栏中得到状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			// 是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				// Unlike HTTPPUTJsonArray, a non-200 reply gives no test-mode toast. It returns
				// null without reading the body.
				Log.e("post result code", ""
						+ httpresponse.getStatusLine().getStatusCode());
				httput.abort();
			} else {
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);

			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			// Reached for transport and protocol failures during execute, which happen after
			// httput has been built.
			httput.abort();
			ex.printStackTrace();
		}
		return result;

	}

	/**
	 * PUTs a JSON array as a UTF-8 application/json body with the saved cookie. It returns the
	 * body only on 200, and null otherwise. A null json is not allowed, because toString is called
	 * on it and the resulting NullPointerException is not caught.
	 */
	public static String HTTPPUTJsonArray(Context context, String api,
			JSONArray json) {

		// 构造HttpPut对象
		HttpPut httput = null;
		String result = null;
		try {
			URI uri = new URI(api);
			httput = new HttpPut(uri);

			//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
			httput.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

			// Cookie拦截器
			String cook = new SharePreferenceUtil(context).getPreference(
					"Cookie", "LoginCookie");
			httput.setHeader("Cookie", cook);
			// 设置PUT请求内容
			StringEntity jsonEntity = new StringEntity(
					json.toString(), "UTF-8");
			jsonEntity.setContentType("application/json");
			httput.setEntity(jsonEntity);
			// 发送PUT请求 (客户端)
			HttpResponse httpresponse = client.execute(httput);
			// 从请求状态栏中得到状态
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			// 是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				Log.e("post result code", ""
						+ httpresponse.getStatusLine().getStatusCode());
				httput.abort();
			} else {
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			httput.abort();
			ex.printStackTrace();
		}
		return result;

	}

	/**
	 * 发起HTTPDelete请求
	 * @param context
	 * @param url
	 *          请求的完整内容参数的url
	 * @return
	 */
	public static String HTTPDelete(Context context, String url) {
		// 构造HttpDelete对象
		HttpDelete httpdelete = new HttpDelete(url);

		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpdelete.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// Cookie拦截器
		String cook = new SharePreferenceUtil(context).getPreference("Cookie",
				"LoginCookie");
		// DELETE carries no body, so any parameters must already be part of url.
		httpdelete.setHeader("Cookie", cook);
		String result = null;
		try {
			// 客户端使用 execute 方式发送 httpdelete ， 并得到Http响应
			HttpResponse httpresponse = client.execute(httpdelete);
			// 从Http响应中获得状态值
			fanhuima = httpresponse.getStatusLine().getStatusCode();

			// 是否成功
			if (200 != httpresponse.getStatusLine().getStatusCode()) {
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				// A non-200 reply returns null and the body is not read.
				httpdelete.abort();
			} else {
				// 得到Http传过来的实体
				HttpEntity entity = httpresponse.getEntity();
				result = EntityUtils.toString(entity);

			}
		} catch (Exception e) {
			// fanhuima is not reset before sending, so after an exception it still holds the
			// previous request's code.
			e.printStackTrace();
			httpdelete.abort();
		}
		return result;
	}

	/**
	 * 发起HTTPGet请求
	 * @param context
	 * @param url
	 *          请求的完整内容参数的url
	 * @return 返回json字符串
	 */
	public static String HTTPGet(Context context, String url) {

		// 构造HttpGet对象
		HttpGet httpget = new HttpGet(url);

		//构建由于中英文转换引起的头部内容，在中文套餐下，每次post
		httpget.addHeader("Accept-Language", getAcceptLanguage(context));// 新增了语言标记

		// Cookie拦截器
		String cook = new SharePreferenceUtil(context).getPreference("Cookie",
				"LoginCookie");
		httpget.setHeader("Cookie", cook);
		String result = null;
		try {
			// Set to -1 before execute, so a failed send reads -1 through GetFanhuima.
			fanhuima = -1;
			// 使用execute方式发送GET请求， (客户端)
			HttpResponse httpResponse = client.execute(httpget);

			// 从Http反馈中取得状态值
			fanhuima = httpResponse.getStatusLine().getStatusCode();
			ToastUtil.showLog(TAG, "qqq fanhuima=====" + fanhuima);

			// 请求是否成功
			if (200 != httpResponse.getStatusLine().getStatusCode()) {
				if (WaterPurifierApplication.TEST_MOD) {
					HttpUtils.error(context);
				}
				httpget.abort();
				// This early return skips the response log at the end of the method.
				return null;
			} else {
				// 得到实体
				HttpEntity entity = httpResponse.getEntity();
				// 从实体中获得json字符串
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpget.abort();
		}
		// Logs null when the request threw, and the body otherwise.
		ToastUtil.showLog(TAG, "responseStr=====" + result);
		return result;
	}

	/**
	 * <p>发起http get请求</p>
	 *
	 * @param url
	 *
	 * @return
	 * */
	public static String HTTPGetDefaultHttpClient(String url) {

		// Builds a new client on every call, with 5-second connect and read timeouts. This request
		// sends no language header and no saved cookie, and does not touch the shared client's
		// cookie store.
		BasicHttpParams httpParams = new BasicHttpParams();
		//设置连接超时和请求多带时间
		HttpConnectionParams.setConnectionTimeout(httpParams,REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams,SO_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		// 构造HttpGet对象
		HttpGet httpget = new HttpGet(url);
		String result = null;
		try {
			// 使用execute方式发送GET请求， (客户端)
			HttpResponse httpResponse = httpClient.execute(httpget);

			// 从Http反馈中取得状态值
			fanhuima = httpResponse.getStatusLine().getStatusCode();
			// 请求是否成功
			if (200 != httpResponse.getStatusLine().getStatusCode()) {
				// The error body is never read, so a non-200 reply yields null.
				httpget.abort();
			} else {
				// 得到实体
				HttpEntity entity = httpResponse.getEntity();
				// 从实体中获得json字符串

				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
            httpget.abort();
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Plain GET through HttpURLConnection with 8-second timeouts. It returns an empty string,
	 * never null, for a non-200 status or any exception.
	 */
	public static String getJsonString(final String urlPath) {
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		InputStream is = null;
		try {
			URL url = new URL(urlPath);// 首先通过URL连接
			HttpURLConnection con = (HttpURLConnection) url.openConnection();// 获取连接对象

			con.setConnectTimeout(8000);
			con.setReadTimeout(8000);
			// getResponseCode sends the request. It is called again below, and that call returns
			// the status already received.
			fanhuima = con.getResponseCode();

			if (con.getResponseCode() == 200) {
				is = con.getInputStream();// 获取IO读取工具
				reader = new BufferedReader(new InputStreamReader(is, "utf-8"));// 将其变为具体的对象
				// 按行读进数字，并且全部存入StringBuffer变量中
				String temp;
				while ((temp = reader.readLine()) != null) {
					// Lines are joined with no separator, so a body of "a\nb" comes back as "ab".
					content.append(temp);
				}
			}
		} catch (Exception e) {
			Log.e("android", e.toString());// 输出异常
		} finally {
			// Closes the stream, then the reader. Close errors are only logged.
			try {
				// 关闭IO读取
				if (is != null) {
					is.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				Log.e("android", e.toString());
			}
		}

		return content.toString();// 以字符串的形式返回
	}

	/**
	 * android上传文件到服务器
	 * @param file 需要上传的文件
	 * @param RequestURL 请求的rul
	 * @return 返回响应的内容
	 */
	public static String uploadFile(File file, String RequestURL) {
		String result = null;
		// A new random boundary on each call keeps it from appearing inside the file bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		Log.e("", "url:" + RequestURL);
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET);// 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			// The header and the body must use the same BOUNDARY value, or the server cannot split
			// the parts.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);

			// With a null file nothing is written or sent, and the method returns null.
			if (file != null) {
				/** * 当文件不为空，把文件包装并且上传 */
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				// The part opens with "--" + BOUNDARY + CRLF, followed by its headers and one
				// blank line.
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名的
				 * 比如:abc.png
				 */
				sb.append("Content-Disposition: form-data; name=\"image\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE_END);
				sb.append(LINE_END);
				// getBytes() uses the platform default charset, so a file name with non-ASCII
				// characters is encoded that way.
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				// Copies the file in chunks of up to 1024 bytes, writing only the len bytes each
				// read returned.
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				// The CRLF ends the file data. Then "--" + BOUNDARY + "--" + CRLF closes the whole
				// multipart body.
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				fanhuima = res;
				Log.e("android", "response code:" + res);
				Log.e("android", "request success");
				// For an error status, HttpURLConnection throws from getInputStream. The
				// IOException handler then leaves result null, while fanhuima already holds the
				// code.
				InputStreamReader input = new InputStreamReader(conn.getInputStream(), "UTF-8");
				StringBuffer response = new StringBuffer();
				int ch;
				// Reads one character at a time through the UTF-8 reader until end of stream.
				while ((ch = input.read()) != -1) {
					response.append((char) ch);
				}
				result = response.toString();
				// The JSON parse only logs the "message" field. A non-JSON reply or a missing key
				// just prints a stack trace, and the raw text is still returned.
				try {
					JSONObject jo = new JSONObject(result);
					Log.e("android", jo.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("android", "result : " + result);
				return result;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 以multipart方式上传字符串，不读取响应内容
	 *
	 * @param userInfo
	 * @param RequestURL
	 * @return
	 */
	public static String UpLoadString(String userInfo, String RequestURL) {
		// result is never assigned, so this method returns null in every case. Callers learn the
		// outcome only from GetFanhuima.
		String result = null;
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		Log.e("", "url:" + RequestURL);
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET);// 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);
			// Sends a fixed "zh-cn" language, not the locale-based value the other methods use.
			conn.setRequestProperty("Accept-Language", "zh-cn");
			if (userInfo != null) {
				/** * 当字符串不为空，把字符串包装并且上传 */
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				// The form field name must match what the server reads, here "UserInfo".
				sb.append("Content-Disposition: form-data; name=\"UserInfo\""
						+ LINE_END);
				sb.append("Content-Type: application/json; charset=" + CHARSET
						+ LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				// The string is encoded with the platform default charset, even though the part
				// header declares CHARSET.
				dos.write(userInfo.getBytes());
				// The CRLF ends the string; then "--" + boundary + "--" closes the body.
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				/**
				 * 获取响应码 200=成功
				 */
				int res = conn.getResponseCode();
				Log.e("android", "response code:" + res);
				fanhuima = res;

				Log.e("android", "request success");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据DDNS获取IP地址
	 * 
	 * @param ddns
	 * @return
	 * @throws UnknownHostException 
	 */
	public static String getDDNS2IP(String ddns) throws UnknownHostException {
		// Does a blocking DNS lookup, so it must not run on the main thread. An unresolvable name
		// throws UnknownHostException to the caller.
		InetAddress  ipAddr = InetAddress.getByName(ddns);// 创建一个InetAddress对象
		return ipAddr.getHostAddress();// 获取字符串格式的ip地址
	}
	
	
	/**
	 * get请求方式
	 *
	 * @param httpUrl
     *          路径
	 * @param httpArg
     *          参数
	 * @return 返回数据
	 */
	public static String requestGET(String httpUrl, String httpArg) {
		String result = null;
		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer();
		// httpArg must already be an encoded query string. For example, "a=1&b=2" gives httpUrl +
		// "?a=1&b=2", and an empty httpArg leaves a trailing "?".
		httpUrl = httpUrl + "?" + httpArg;
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("apikey", APIKEY);
			connection.connect();
			InputStream is = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String strRead = null;
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
				// Each line gets a CRLF appended, including the last one, unlike getJsonString.
				sbf.append("\r\n");
			}
			reader.close();
			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shows the "network error" toast only in test mode. The callers also check TEST_MOD before
	 * calling it.
	 */
	public static void error(Context context) {
        if (WaterPurifierApplication.TEST_MOD) {
            ToastUtil.showToast(context, "网络异常");
        }
	}

}
