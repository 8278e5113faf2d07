/*
 * Feeds each network handler a reply through HttpTask from the Cloud server and records what the
 * handler passes on. setUp builds the three screens without starting them and replaces each
 * serverHandler with one recorder that appends "what/arg1" to seen. run clears seen, counts the
 * toasts so far, starts one HttpTask, and waits until a message or a new toast appears. It then
 * idles the looper so later messages from the same branch land too. The string it returns joins
 * the recorded messages with the newest toast.
 */
package com.renletra.waterpurifier.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hf.a11.android.ATCommandActivity;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.activity.ClearWaterDailyActivity;
import com.renletra.waterpurifier.activity.ReportFormsActivity;
import com.renletra.waterpurifier.entity.HandlerResult;
import com.renletra.waterpurifier.remote.Cloud;
import com.renletra.waterpurifier.remote.RemoteServiceImpl;
import com.renletra.waterpurifier.task.HttpTask;
import com.renletra.waterpurifier.task.TaskParameter;
import com.renletra.waterpurifier.utils.MD5Helper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Each handler's branches, as HttpTask hands them the cloud stand-in's replies. */
@RunWith(RobolectricTestRunner.class)
public class HandlerBranchesTest {

	/**
	 * key() and the tips-order test split this on = and &, giving wpid at index 1 and mid at index
	 * 3; the key itself is appended after the final =.
	 */
	private static final String QUERY = "?wpid=HB0000000000000000000001&mid=860000000000001&key=";
	private final List<String> seen = new ArrayList<String>();
	private ATCommandActivity main;
	private ClearWaterDailyActivity daily;
	private ReportFormsActivity forms;

	@BeforeClass
	public static void startCloud() throws Exception {
		Cloud.start();
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		Cloud.stop();
	}

	/** The screens' serverHandlers are replaced by one that notes "what/arg1". */
	@Before
	public void setUp() {
		WaterPurifierApplication.TEST_MOD = false;
		Handler recorder = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				seen.add(m.what + "/" + m.arg1);
			}
		};
		// get() without setup() creates the activity without running onCreate, so it sends no
		// requests of its own and the swapped handler stays in place.
		main = Robolectric.buildActivity(ATCommandActivity.class).get();
		main.serverHandler = recorder;
		daily = Robolectric.buildActivity(ClearWaterDailyActivity.class).get();
		daily.serverHandler = recorder;
		forms = Robolectric.buildActivity(ReportFormsActivity.class).get();
		forms.serverHandler = recorder;
	}

	/** One request through HttpTask: what reached the screen, then the toast shown, if any. */
	private String run(Context screen, Handler handler, String url, int kind) throws Exception {
		seen.clear();
		// Counting toasts first lets run tell a new toast from one left by an earlier request.
		final int toasts = ShadowToast.shownToastCount();
		new HttpTask(screen).execute(new TaskParameter(handler, url, null, null, 0, kind));
		// Either signal ends the wait, because some branches only toast and others only send a
		// message.
		Cloud.waitFor(() -> ShadowToast.shownToastCount() > toasts || !seen.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// A branch that only toasts gives "[]" followed by a space and the toast text.
		return seen + (ShadowToast.shownToastCount() > toasts ? " " + ShadowToast.getTextOfLatestToast() : "");
	}

	private static String key() {
		String[] q = QUERY.split("[=&]");
		// Joins wpid, today's yyyyMMdd and mid with "/" and hashes them with MD5Helper.md5Hex. The
		// tests pass this lower-case result as the refused key and its upper-cased form as the
		// accepted one.
		return MD5Helper.md5Hex(q[1] + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + q[3]);
	}

	/**
	 * The key is the upper-case MD5 of wpid/yyyyMMdd/mid: the lower-case one is refused, and each
	 * handler takes its error branch (a POST's refusal keeps its body, a GET's does not).
	 */
	@Test
	public void refusedKeyReachesErrorBranches() throws Exception {
		String api = "https://service.example:11000/api/", bad = QUERY + key();
		String refusedPost = " 请求失败(403): {\"msg\":\"key refused\"}", refusedGet = " 请求失败(403)";
		// The upper-case key succeeds first (what 2, arg1 0), which shows the refusals below come
		// from the key's case.
		assertEquals("[2/0]", run(main, new WPInfoHandler(), api + "WPInfo" + QUERY + key().toUpperCase(), 2));

		// A refused account POST sends nothing and toasts with the reply body.
		assertEquals("[]" + refusedPost, run(main, new WPAccountHandler(), api + "WPAccount" + bad, 1));
		// The info and report handlers send arg1 -1 on refusal. The filter-info request differs
		// only by waveCore and arrives as what 3.
		assertEquals("[2/-1]" + refusedGet, run(main, new WPInfoHandler(), api + "WPInfo" + bad, 2));
		assertEquals("[3/-1]" + refusedGet, run(main, new WPFilterInfoHandler(), api + "WPInfo" + bad + "&waveCore=1,2,3,4", 2));
		assertEquals("[]" + refusedPost, run(main, new WPStatusHandler(), api + "WPStatus" + bad + "&status=1", 1));
		// The status GET only toasts, with no body.
		assertEquals("[]" + refusedGet, run(main, new WPStatusGetHandler(), api + "WPStatus" + bad, 2));
		assertEquals("[3/-1]" + refusedGet, run(daily, new WPReportHandler(), api + "WPReport" + bad + "&tipsOrder=3", 2));
		assertEquals("[2/-1]" + refusedGet, run(daily, new WPReportTodayHandler(), api + "WPReport" + bad, 2));
		// The same today handler takes the same branch on the statistics screen as on the daily
		// screen.
		assertEquals("[2/-1]" + refusedGet, run(forms, new WPReportTodayHandler(), api + "WPReport" + bad, 2));
		assertEquals("[1/-1]" + refusedGet, run(forms, new WPReportCycleHandler(), api + "WPReport" + bad + "&start=2024-01-01&end=2024-01-07", 2));
	}

	/**
	 * No answer (nothing listens on the next port) reads -1, not the status of the request before
	 * it, and each handler takes its network branch.
	 */
	@Test
	public void noAnswerReachesNetworkBranches() throws Exception {
		// The second base URL differs only in its port, where nothing listens.
		String good = QUERY + key().toUpperCase(), none = "https://service.example:11001/api/";
		// A successful request comes first, so a status left over from it would show up in the
		// next result.
		assertEquals("[2/0]", run(main, new WPInfoHandler(), "https://service.example:11000/api/WPInfo" + good, 2));
		assertEquals("[2/-1] 网络异常", run(main, new WPInfoHandler(), none + "WPInfo" + good, 2));
		assertEquals("[1/-1] 网络异常", run(main, new WPAccountHandler(), none + "WPAccount" + good, 1));
		assertEquals("[] 网络异常", run(main, new WPFilterInfoHandler(), none + "WPInfo" + good, 2));
		// The status handlers put the -1 code in their failure toast instead of the network
		// message.
		assertEquals("[] 请求失败(-1)", run(main, new WPStatusHandler(), none + "WPStatus" + good, 1));
		assertEquals("[] 请求失败(-1)", run(main, new WPStatusGetHandler(), none + "WPStatus" + good, 2));
		assertEquals("[] 网络异常", run(daily, new WPReportHandler(), none + "WPReport" + good, 2));
		assertEquals("[] 网络异常", run(daily, new WPReportTodayHandler(), none + "WPReport" + good, 2));
		assertEquals("[] 网络异常", run(forms, new WPReportCycleHandler(), none + "WPReport" + good, 2));
	}

	/** The tips-order report goes to the daily screen's tip (what 3), as the other report requests. */
	@Test
	public void tipsOrderReportReachesDailyScreen() throws Exception {
		String[] q = QUERY.split("[=&]");
		// Called directly with the wpid and mid taken from QUERY; the reply reaches the daily
		// screen's recorder as what 3.
		RemoteServiceImpl.getInstance().WPReportTipsOrder(daily, q[1], q[3]);
		Cloud.waitFor(() -> !seen.isEmpty());
		assertEquals("[3/0]", seen.toString());
	}

	/** A status reply whose data is too short to hold the switch character is no reading (5/0). */
	@Test
	public void shortStatusDataIsNoReading() {
		Message m = Message.obtain();
		// arg2 carries the HTTP status, and obj a HandlerResult holding the screen, the code and
		// the body. The data "01" is too short to hold the switch character, so the handler
		// reports what 5 with arg1 0.
		m.arg2 = 200;
		m.obj = new HandlerResult(main, 200, "{\"data\":\"01\",\"msg\":\"ok\"}");
		// handleMessage is called without HttpTask; idling then delivers whatever the handler sent
		// to the recorder.
		new WPStatusGetHandler().handleMessage(m);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[5/0]", seen.toString());
	}
}
