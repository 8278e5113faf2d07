package com.hf.a11.android;

import static com.hf.a11.android.LanTestSupport.addChecked;
import static com.hf.a11.android.LanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.activity.ClearWaterDailyActivity;
import com.renletra.waterpurifier.activity.DrinkWaterPlanActivity;
import com.renletra.waterpurifier.activity.ReportFormsActivity;
import com.renletra.waterpurifier.activity.WaterCalculatorActivity;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.smartlinklib.SmartLinkActivity;
import com.renletra.waterpurifier.socket.NetBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import stubs.purifier.PurifierStandIn;

@RunWith(RobolectricTestRunner.class)
public class ATCommandActivityTest {

	private PurifierStandIn purifier;
	private ATCommandActivity a;

	@Before
	public void setUp() throws Exception {
		purifier = LanTestSupport.setUp();
	}

	@After
	public void tearDown() {
		purifier.stop();
	}

	/** Opens the main screen on the checked stand-in and waits for its filter bars. */
	private void openConnected() throws Exception {
		addChecked(purifier, "厨房");
		launch();
	}

	private void launch() throws Exception {
		a = Robolectric.buildActivity(ATCommandActivity.class).setup().get();
		waitFor("filters", () -> ATCommandActivity.mFltInfo.size() == 4 && a.mydialog == null);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private ArrayList<Integer> bars() {
		return ReflectionHelpers.getField(a.findViewById(R.id.bar_view), "dataList");
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger lifted over bar i (1..4) of the bar view. */
	private void tapBar(int i) {
		View bar = a.findViewById(R.id.bar_view);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				bar.getWidth() * (2 * i - 1) / 8f, bar.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_filterinfo)).getText().toString();
	}

	/** Link to the checked purifier, id asked and saved, status shown, filters drawn. */
	@Test
	public void openAndConnect() throws Exception {
		openConnected();
		assertEquals(Arrays.asList("0101", "020300", "020302"),
				purifier.getCommands().subList(purifier.getCommands().size() - 3, purifier.getCommands().size()));
		assertEquals(purifier.getId(), WaterPurifierApplication.curr_id);
		assertEquals(purifier.getId(), new WaterPurifierDAO(a).queryDevicebyMac(purifier.getMac()).getDev_id());
		assertEquals("150ppm", text(R.id.txt_in_water));
		assertEquals("10ppm", text(R.id.txt_out_water));
		assertEquals("12.5L", text(R.id.txt_waterlevel));
		assertEquals(R.drawable.switch_on, icon(R.id.togbtn));
		// 180000 of 259200 min, 120000 of 525600, 300000 of 1051200, 60000 of 525600
		assertEquals(Arrays.asList(69, 22, 28, 11), bars());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The switch sends 0202 00/01, the reply sets the icon; switching on re-reads status and filters. */
	@Test
	public void masterSwitch() throws Exception {
		purifier.setInletOpen(false);
		openConnected();
		click(R.id.togbtn);
		waitFor("off", () -> icon(R.id.togbtn) == R.drawable.switch_off);
		assertFalse(purifier.isMasterOn());
		int before = purifier.getCommands().size();
		click(R.id.togbtn);
		waitFor("on", () -> icon(R.id.togbtn) == R.drawable.switch_on && purifier.getCommands().size() == before + 3);
		assertTrue(purifier.isMasterOn());
		assertEquals(Arrays.asList("020201", "020300", "020302"), purifier.getCommands().subList(before, before + 3));
		assertTrue(ShadowToast.showedToast("请检查入水口开关是否已打开。"));
		// no id yet: refused
		WaterPurifierApplication.curr_id = "";
		click(R.id.togbtn);
		assertEquals("获得设备ID为空", ShadowToast.getTextOfLatestToast());
	}

	/** A bar shows its filter; in change mode a bar asks to reset it, the purifier resets it. */
	@Test
	public void filterInfoAndReset() throws Exception {
		openConnected();
		tapBar(3);
		assertEquals("3号滤芯(RO) 已使用5000小时0分钟 当前寿命72%", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_sd_1).performClick();
		click(R.id.iv_change);
		assertEquals("请选择需要更换的滤芯", ShadowToast.getTextOfLatestToast());
		waitFor("blink", () -> a.animIsRun);
		tapBar(3);
		assertEquals(a.getString(R.string.change_filter3_hint), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_sd_1).performClick();
		waitFor("reset", () -> ShadowToast.showedToast("已重置3号滤芯寿命时间") && bars().get(2) == 0);
		assertEquals(0, purifier.getFilterMinutes(3));
		assertEquals("0小时0分钟", ATCommandActivity.mFltInfo.get(2));
		// switch off: no change mode; remote mode: LAN only
		click(R.id.togbtn);
		waitFor("off", () -> icon(R.id.togbtn) == R.drawable.switch_off);
		click(R.id.iv_change);
		assertEquals("必须先打开总开关才可以更换", ShadowToast.getTextOfLatestToast());
		WaterPurifierApplication.TEST_MOD = true;
		click(R.id.iv_change);
		assertEquals("该功能仅限在局域网使用", ShadowToast.getTextOfLatestToast());
	}

	/** Flush on runs the progress and the bar alternation and the menu icon; off stops them. */
	@Test
	public void flush() throws Exception {
		openConnected();
		click(R.id.iv_clean);
		final TextView clean = a.findViewById(R.id.iv_clean);
		waitFor("progress", () -> clean.getText().toString().endsWith("%") && bars().get(0) == 100);
		assertTrue(purifier.isFlushOn());
		assertEquals(R.drawable.switch_on, a.adapter.mItem_img[1]);
		click(R.id.iv_clean);
		waitFor("stopped", () -> !purifier.isFlushOn() && "冲洗".equals(clean.getText().toString()));
		assertEquals(R.drawable.switch_off, a.adapter.mItem_img[1]);
		assertEquals(Arrays.asList(69, 22, 28, 11), bars());
		// switch off: refused; inlet closed (read when switched on again): refused
		click(R.id.togbtn);
		waitFor("off", () -> icon(R.id.togbtn) == R.drawable.switch_off);
		click(R.id.iv_clean);
		assertEquals("必须先打开总开关才可以清洗", ShadowToast.getTextOfLatestToast());
		purifier.setInletOpen(false);
		click(R.id.togbtn);
		waitFor("on", () -> "false".equals(a.waterInletStat));
		click(R.id.iv_clean);
		assertEquals("请检查入水口开关是否已打开。", ShadowToast.getTextOfLatestToast());
		assertFalse(purifier.isFlushOn());
	}

	/** TDS over 50 ppm: outlet red and one alert; filters at 90% or more: one alert naming them. */
	@Test
	public void alertsOnce() throws Exception {
		purifier.setOutletConductivity(102);
		purifier.setFilterMinutes(1, 259200);
		purifier.setFilterMinutes(3, 946080);
		openConnected();
		assertEquals("51ppm", text(R.id.txt_out_water));
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.txt_out_water)).getCurrentTextColor());
		// switching off and on reads status and filters again: no second alert
		click(R.id.togbtn);
		waitFor("off", () -> icon(R.id.togbtn) == R.drawable.switch_off);
		int before = purifier.getCommands().size();
		click(R.id.togbtn);
		waitFor("filters again", () -> purifier.getCommands().size() == before + 3 && a.mydialog == null);
		ArrayList<String> alerts = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				alerts.add(shadowOf((AlertDialog) d).getMessage().toString());
			}
		}
		assertEquals(Arrays.asList("出水的TDS过高,请更换第3级滤芯", "第一、三级滤芯使用寿命即将用完,请及时更换。"), alerts);
		// 50 ppm is not too high
		purifier.setOutletConductivity(100);
		click(R.id.togbtn);
		waitFor("off", () -> icon(R.id.togbtn) == R.drawable.switch_off);
		click(R.id.togbtn);
		waitFor("50ppm", () -> "50ppm".equals(text(R.id.txt_out_water)));
		assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.txt_out_water)).getCurrentTextColor());
	}

	/** Harmless mistakes: no checked device; purifier not reachable (连接超时, dialog closed, no switching). */
	@Test
	public void noDeviceAndUnreachable() throws Exception {
		a = Robolectric.buildActivity(ATCommandActivity.class).setup().get();
		waitFor("no link", () -> a.mydialog == null);
		click(R.id.togbtn);
		click(R.id.iv_clean);
		assertTrue(purifier.getCommands().isEmpty());
		a.finish();

		purifier.stop();
		addChecked(purifier, "");
		a = Robolectric.buildActivity(ATCommandActivity.class).setup().get();
		waitFor("timeout", () -> ShadowToast.showedToast("连接超时") && a.mydialog == null);
		assertFalse(WaterPurifierApplication.isConnected);
		click(R.id.togbtn);
		assertTrue(ShadowToast.showedToast(" 开关失败，请重试。"));
		click(R.id.iv_clean);
		assertTrue(ShadowToast.showedToast("当前连接已断开,请连接设备后再试"));
	}

	/** Another checked purifier picked in the spinner: readings reset, its link, its status. */
	@Test
	public void pickAnotherPurifier() throws Exception {
		PurifierStandIn other = PurifierStandIn.start("127.0.0.2");
		try {
			other.setOutletConductivity(60);
			addChecked(purifier, "厨房");
			addChecked(other, "客厅");
			launch();
			assertTrue(other.getCommands().isEmpty());
			((Spinner) a.findViewById(R.id.device_list)).setSelection(1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("0ppm", text(R.id.txt_in_water));
			assertEquals("0L", text(R.id.txt_waterlevel));
			waitFor("other's status", () -> "30ppm".equals(text(R.id.txt_out_water)));
			assertEquals(other.getId(), WaterPurifierApplication.curr_id);
			waitFor("other's commands", () -> other.getCommands().containsAll(Arrays.asList("0101", "020300", "020302")));
		} finally {
			other.stop();
		}
	}

	/** The menu's six items open Wi-Fi setup, device list, daily report, plan, calculator, statistics. */
	@Test
	public void menu() throws Exception {
		openConnected();
		Class<?>[] screens = { SmartLinkActivity.class, DeviceListActivity.class, ClearWaterDailyActivity.class,
				DrinkWaterPlanActivity.class, WaterCalculatorActivity.class, ReportFormsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(R.id.img_config);
			a.popMenuLv.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(a.isFinishing());
	}

	/** Back asks; 否 closes the dialog, 是 finishes every screen and ends the process. */
	@Test
	public void backExits() throws Exception {
		openConnected();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您是否要退出App?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_sd_2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.bnt_sd_1).performClick();
			fail("the process should end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(a.isFinishing());
	}

	/** Offline shows a toast and the real bars; online goes back to LAN mode and reconnects. */
	@Test
	public void networkChange() throws Exception {
		openConnected();
		click(R.id.iv_clean);
		waitFor("running bars", () -> bars().get(0) == 100);
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("网络已断开"));
		assertEquals(Arrays.asList(69, 22, 28, 11), bars());
		shadowOf(cm).setActiveNetworkInfo(online);
		WaterPurifierApplication.TEST_MOD = true;
		int before = purifier.getCommands().size();
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("relinked", () -> purifier.getCommands().subList(before, purifier.getCommands().size()).contains("0101"));
		assertFalse(WaterPurifierApplication.TEST_MOD);
	}

	/** A closed main screen lets go: its bar timer ends and network changes no longer reach it. */
	@Test
	public void closedMainScreenLetsGo() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ATCommandActivity> c = Robolectric.buildActivity(ATCommandActivity.class).setup();
		LanTestSupport.closeEndsThreads(c, before, t -> t.getName().startsWith("Timer-"));
		assertFalse(NetBroadcastReceiver.mListeners.contains(c.get()));
	}
}
