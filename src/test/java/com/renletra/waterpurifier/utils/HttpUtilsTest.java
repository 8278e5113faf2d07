/*
 * Runs a JDK HttpServer on a free loopback port and checks HttpUtils against it. The login
 * endpoint sets a cookie, the echo endpoint answers "METHOD body" with 200 only when that cookie
 * is sent and 401 otherwise, and two more endpoints validate multipart bodies. The shared
 * InitHttpClient cookie store is cleared before each test and again after login, so later requests
 * can succeed only through the cookie that HttpUtils saved in SharePreferenceUtil. GetFanhuima is
 * read after calls to check the last status code kept, and answer delays every non-200 body by 50
 * ms after its headers.
 */
package com.renletra.waterpurifier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String base;
	private Context context;

	/** Login sets the session cookie; /api/Echo answers "METHOD body" only to a request carrying it. */
	@Before
	public void setUp() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// The client is shared and static, so cookies left by an earlier test would otherwise open
		// the session.
		InitHttpClient.getHttpClient().getCookieStore().clear();
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/Account/Login", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Path=/ makes the cookie apply to /api/Echo as well as to the login path.
				ex.getResponseHeaders().add("Set-Cookie", "sid=s3cret; Path=/");
				answer(ex, 200, "welcome " + read(ex));
			}
		});
		server.createContext("/api/Echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				// The check looks for the name=value pair anywhere in the header, so other cookies
				// sent beside it do not matter.
				boolean in = cookie != null && cookie.contains("sid=s3cret");
				answer(ex, in ? 200 : 401, ex.getRequestMethod() + " " + read(ex));
			}
		});
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String body = read(ex);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String boundary = type.substring(type.indexOf("boundary=") + 9);
				// The body must open with the first boundary line and close with the final
				// --boundary-- line, and it must carry the image part with the file's name and the
				// file's text as its content.
				boolean ok = body.startsWith("--" + boundary + "\r\n") && body.endsWith("\r\n--" + boundary + "--\r\n")
						&& body.contains("name=\"image\"; filename=\"note.txt\"") && body.contains("\r\n\r\nfilter log\r\n");
				answer(ex, ok ? 200 : 400, "{\"message\":\"" + (ok ? "stored" : "bad") + "\"}");
			}
		});
		server.createContext("/string", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String boundary = type.substring(type.indexOf("boundary=") + 9);
				// Exact match: a single part named UserInfo, with a JSON content type and the JSON
				// text, and nothing else.
				boolean ok = read(ex).equals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"UserInfo\"\r\n"
						+ "Content-Type: application/json; charset=utf-8\r\n\r\n{\"id\":7}\r\n--" + boundary + "--\r\n");
				answer(ex, ok ? 200 : 400, "");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The login cookie is kept and sent with the next requests; GET, POST, PUT, DELETE and upload. */
	@Test
	public void loginCookieThenEveryMethod() throws Exception {
		// Before login there is no cookie, so the echo answers 401 and HTTPGet gives null.
		assertNull(HttpUtils.HTTPGet(context, base + "api/Echo"));
		assertEquals(401, HttpUtils.GetFanhuima());

		JSONObject json = new JSONObject().put("user", "u1");
		assertEquals("welcome " + json, HttpUtils.HTTPLogin(context, base + "api/Account/Login", json));
		// The cookie is stored as name=value followed by a semicolon, without the Path attribute.
		assertEquals("sid=s3cret;", new SharePreferenceUtil(context).getPreference("Cookie", "LoginCookie"));
		// from here on only the stored cookie can open the session
		InitHttpClient.getHttpClient().getCookieStore().clear();

		// Nothing after the method name shows that the GET sent no body.
		assertEquals("GET ", HttpUtils.HTTPGet(context, base + "api/Echo"));
		assertEquals(200, HttpUtils.GetFanhuima());
		assertEquals("POST " + json, HttpUtils.HTTPPostJson(context, base + "api/Echo", json));
		assertEquals("PUT " + json, HttpUtils.HTTPPUTJson(context, base + "api/Echo", json));
		assertEquals("DELETE ", HttpUtils.HTTPDelete(context, base + "api/Echo?id=3"));
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"),
				new BasicNameValuePair("b", "水"));
		// The form is URL-encoded as UTF-8, so 水 becomes %E6%B0%B4.
		assertEquals("POST a=1&b=%E6%B0%B4", HttpUtils.HTTPPost(context, base + "api/Echo", form));

		File file = new File(context.getCacheDir(), "note.txt");
		OutputStream out = new FileOutputStream(file);
		out.write("filter log".getBytes("UTF-8"));
		out.close();
		assertEquals("{\"message\":\"stored\"}", HttpUtils.uploadFile(file, base + "upload"));
		assertEquals(200, HttpUtils.GetFanhuima());
		// The string endpoint answers 200 with an empty body, and UpLoadString then gives null,
		// while its status is still recorded.
		assertNull(HttpUtils.UpLoadString("{\"id\":7}", base + "string"));
		assertEquals(200, HttpUtils.GetFanhuima());
	}

	/** A refused request: the status is kept, GET/PUT/DELETE/form POST give null, login and the JSON POST its body. */
	@Test
	public void refusedRequests() throws Exception {
		JSONObject json = new JSONObject().put("k", "v");
		assertEquals("POST " + json, HttpUtils.HTTPLogin(context, base + "api/Echo", json));
		assertEquals("POST " + json, HttpUtils.HTTPPostJson(context, base + "api/Echo", json));
		// The status kept is the 401 of the JSON POST, even though that call returned the body.
		assertEquals(401, HttpUtils.GetFanhuima());
		assertNull(HttpUtils.HTTPPUTJson(context, base + "api/Echo", json));
		assertNull(HttpUtils.HTTPDelete(context, base + "api/Echo"));
		assertNull(HttpUtils.HTTPPost(context, base + "api/Echo", Arrays.<NameValuePair>asList()));
		assertEquals(401, HttpUtils.GetFanhuima());
	}

	private static String read(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		// Reads to the end of the stream, so the whole request body is taken whatever its size.
		for (int n; (n = in.read(b)) != -1; ) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	/** A refused answer's body follows its headers a little later, as over a slow link. */
	private static void answer(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// The length is given in bytes of the UTF-8 text, so the client knows where the delayed
		// body ends.
		ex.sendResponseHeaders(code, bytes.length);
		if (code != 200) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		ex.getResponseBody().write(bytes);
		// Closing the exchange ends the response, so the client stops waiting for more.
		ex.close();
	}
}
