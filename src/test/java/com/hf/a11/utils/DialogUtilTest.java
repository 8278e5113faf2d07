/*
 * Checks DialogUtil's prompt dialogs and ProgressBarUtil's loading dialog on a main-screen
 * activity that is built but never set up. Each dialog is found through the util's dialog field or
 * the activity's mydialog, its texts are read by view id, and its buttons are pressed only after
 * their labels are checked. This way, a swap of the two buttons fails the test instead of pressing
 * the wrong one.
 */
package com.hf.a11.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.hf.a11.android.ATCommandActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.smartlinklib.SmartLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	private ATCommandActivity activity;

	@Before
	public void setUp() {
		// get() without setup() leaves the activity un-created, so its own start-up work does not
		// open dialogs of its own.
		activity = Robolectric.buildActivity(ATCommandActivity.class).get();
	}

	/** The config dialog's 无线设置 opens the Wi-Fi setup, 关闭 closes it. */
	@Test
	public void configDialogOpensWifiSetup() {
		DialogUtil util = new DialogUtil(activity);
		util.showConfigDialog();
		Dialog d = util.dialog;
		assertTrue(d.isShowing());
		assertEquals(activity.getString(R.string.device_not_link), text(d, R.id.txt_filterinfo));
		click(d, R.id.bnt_sd_2, "无线设置");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SmartLinkActivity.class.getName(), next.getComponent().getClassName());
		// Starting the Wi-Fi setup leaves the dialog open; only the close button dismisses it.
		assertTrue(d.isShowing());
		click(d, R.id.bnt_sd_1, "关闭");
		assertFalse(d.isShowing());
	}

	/** The not-found, exit and text dialogs show their text; 关闭 and 否 close them. */
	@Test
	public void otherDialogsShowAndClose() {
		DialogUtil util = new DialogUtil(activity);
		util.showFltInfoDialog();
		assertEquals(activity.getString(R.string.device_not_found), text(util.dialog, R.id.txt_filterinfo));
		Dialog d = util.dialog;
		click(d, R.id.bnt_sd_1, "关闭");
		assertFalse(d.isShowing());

		// Each show call replaces util.dialog, so the reference is read again after every call.
		util.showexitAppDialog(activity);
		assertEquals("您是否要退出App?", text(util.dialog, R.id.txt_filterinfo));
		d = util.dialog;
		click(d, R.id.bnt_sd_2, "否");
		assertFalse(d.isShowing());

		util.showDialog(activity, "确定吗？");
		d = util.dialog;
		assertEquals("提示", text(d, R.id.tv_sd_title));
		assertEquals("确定吗？", text(d, R.id.txt_filterinfo));
		assertEquals("是", text(d, R.id.bnt_sd_1));
		click(d, R.id.bnt_sd_2, "否");
		assertFalse(d.isShowing());
	}

	/** ProgressBarUtil's message opens the loading dialog with its text; a 3 closes it. */
	@Test
	public void progressBarMessages() {
		ProgressBarUtil.showProgressBar(activity, 1, "正在搜索净水器");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mydialog.isShowing());
		assertEquals("正在搜索净水器", text(activity.mydialog, R.id.loadingTv));
		Dialog d = activity.mydialog;
		ProgressBarUtil.DismissDialog(activity);
		assertFalse(d.isShowing());

		ProgressBarUtil.showProgressBar(activity, 1, "正在连接");
		// Message type 3 after type 1 dismisses the loading dialog, sets mydialog to null and
		// shows its text as a toast.
		ProgressBarUtil.showProgressBar(activity, 3, "连接超时");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.mydialog);
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Checking the label first makes sure the expected button is the one pressed.
	 */
	private static void click(Dialog d, int id, String word) {
		Button b = (Button) d.findViewById(id);
		assertEquals(word, b.getText().toString());
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
