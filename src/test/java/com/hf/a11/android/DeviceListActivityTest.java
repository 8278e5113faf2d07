/*
 * Drives the device-list screen end to end against a PurifierStandIn on loopback and checks both
 * the screen and the device table through WaterPurifierDAO. Each test builds the activity, waits
 * for the scan's progress dialog to close, then clicks rows and dialog buttons and reads back both
 * the view and the database. The helpers re-read the list and rows after every change, so each
 * assertion sees current data. LanTestSupport.setUp resets the shared statics before each test,
 * and the purifier is stopped after it, so no test inherits state from another.
 */
package com.hf.a11.android;

import static com.hf.a11.android.LanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.db.WaterPurifierDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.purifier.PurifierStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	/**
	 * Started fresh for every test; its MAC, host and id are what the rows and database entries
	 * are matched against.
	 */
	private PurifierStandIn purifier;
	private WaterPurifierDAO dao;
	/**
	 * Set inside each test rather than in setUp, because one test must build the main screen
	 * before this one.
	 */
	private DeviceListActivity d;

	@Before
	public void setUp() throws Exception {
		purifier = LanTestSupport.setUp();
		dao = new WaterPurifierDAO(WaterPurifierApplication.getInstance());
	}

	@After
	public void tearDown() {
		purifier.stop();
	}

	/**
	 * The scan is finished once the activity's progress dialog is no longer showing; waitFor keeps
	 * the main looper running while the purifier replies.
	 */
	private void waitScanned() throws Exception {
		waitFor("scan", () -> !d.mydialog.isShowing());
	}

	private ListView list() {
		return d.findViewById(R.id.listView1);
	}

	/**
	 * Builds the row with no view to reuse, so each call reflects the adapter's data at that
	 * moment; this is why the test calls row(0) again after each edit.
	 */
	private View row(int i) {
		return list().getAdapter().getView(i, null, list());
	}

	/**
	 * Idling the main looper after the click runs whatever the button's handler posted before the
	 * test checks the result.
	 */
	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new module is offered (否 keeps it out, 是 stores it), listed, checked, renamed, deleted. */
	@Test
	public void scanAndEdit() throws Exception {
		// setup() takes the activity through create, start and resume, which starts the first
		// scan.
		ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class).setup();
		d = c.get();
		waitScanned();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("目前网络下有新设备，是否添加？", ((TextView) prompt.findViewById(R.id.txt_filterinfo)).getText());
		// In this prompt bnt_sd_2 refuses the module, so the table stays without it and the list
		// is empty.
		click(prompt, R.id.bnt_sd_2);
		assertNull(dao.queryDevicebyMac(purifier.getMac()));
		assertEquals(0, list().getAdapter().getCount());

		// Pausing and resuming starts a new scan, which offers the same unknown module again.
		c.pause().resume();
		waitScanned();
		click(ShadowDialog.getLatestDialog(), R.id.bnt_sd_1);
		// A module accepted from the prompt is stored unchecked ("0") until its checkbox is
		// ticked.
		assertEquals("0", dao.queryDevicebyMac(purifier.getMac()).getIsCheck());
		View row = row(0);
		assertEquals(purifier.getMac(), ((TextView) row.findViewById(R.id.tv_ondevitemnext_tab)).getText());
		assertEquals("IP:127.0.0.1", ((TextView) row.findViewById(R.id.tv_ondevitemnext_type)).getText());
		row.findViewById(R.id.ckb_devide).performClick();
		assertEquals("1", dao.queryDevicebyMac(purifier.getMac()).getIsCheck());

		row(0).findViewById(R.id.iv_ondevitemnext).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.txt_rename)).setText("厨房里的净水器一号机器很长");
		// The entered name has 13 characters and the stored one has the first 12, so the rename
		// keeps at most 12 characters; the check flag must survive the rename.
		click(rename, R.id.bnt_sd_2);
		assertEquals("厨房里的净水器一号机器很", dao.queryDevicebyMac(purifier.getMac()).getDev_name());
		assertEquals("厨房里的净水器一号机器很", ((TextView) row(0).findViewById(R.id.tv_ondevitemnext_tab)).getText());
		assertEquals("1", dao.queryDevicebyMac(purifier.getMac()).getIsCheck());

		// a known module gets its new address, without asking
		dao.updateDevice("", "厨房", "moved", purifier.getMac(), "", "1");
		c.pause().resume();
		waitScanned();
		// The rescan writes the scanned address back over the stored "moved" without showing a
		// prompt, because the MAC is already in the table.
		assertEquals("127.0.0.1", dao.queryDevicebyMac(purifier.getMac()).getDev_ip());

		// Edit mode is what shows each row's delete icon; the looper is idled so the list is
		// redrawn before row(0) is built.
		d.findViewById(R.id.editButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row(0).findViewById(R.id.iv_deletedev).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该设备?", ((TextView) confirm.findViewById(R.id.txt_filterinfo)).getText());
		// In the delete confirmation bnt_sd_2 carries out the deletion.
		click(confirm, R.id.bnt_sd_2);
		assertNull(dao.queryDevicebyMac(purifier.getMac()));
		assertEquals(0, list().getAdapter().getCount());
	}

	/** Back opens the main screen; a tapped row opens the main screen on that device. */
	@Test
	public void backAndTapOpenMainScreen() throws Exception {
		// The first device sits at an address where nothing answers; only the second matches the
		// purifier, so row 1 is the reachable one.
		dao.insertDevice("书房", "127.0.0.2", "", "025750000099", "", "1");
		dao.insertDevice("厨房", purifier.getHost(), "", purifier.getMac(), "", "1");
		d = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		waitScanned();
		d.findViewById(R.id.backButton).performClick();
		assertEquals(ATCommandActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// Tapping the row both starts the main screen and finishes this one.
		list().performItemClick(row(1), 1, 1);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertTrue(d.isFinishing());
		final ATCommandActivity a = Robolectric.buildActivity(ATCommandActivity.class, open).setup().get();
		// The main screen built from the tap's intent connects to that device; a reading of 150ppm
		// shows that data arrived from the purifier.
		waitFor("readings", () -> "150ppm".equals(((TextView) a.findViewById(R.id.txt_in_water)).getText().toString()));
		assertEquals(purifier.getId(), WaterPurifierApplication.curr_id);
		assertEquals(purifier.getMac(), a.getSharedPreferences("waterPurifier", 0).getString("mac", ""));
	}

	/** The purifier in use is deleted; back opens the main screen without it, and no crash. */
	@Test
	public void deleteDeviceInUse() throws Exception {
		dao.insertDevice("厨房", purifier.getHost(), "", purifier.getMac(), "", "1");
		// Opening the main screen first makes the purifier the device in use (curr_id) before it
		// is deleted.
		ActivityController<ATCommandActivity> main = Robolectric.buildActivity(ATCommandActivity.class).setup();
		waitFor("id", () -> purifier.getId().equals(WaterPurifierApplication.curr_id));
		main.pause().stop().destroy();
		d = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		waitScanned();
		d.findViewById(R.id.editButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row(0).findViewById(R.id.iv_deletedev).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.bnt_sd_2);
		d.findViewById(R.id.backButton).performClick();
		// Counts the purifier's received commands so the check below can prove the new main screen
		// sent none.
		int sent = purifier.getCommands().size();
		final ATCommandActivity a = Robolectric.buildActivity(ATCommandActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		// The main screen clears mydialog once it gives up on linking, since no device is left in
		// the table.
		waitFor("no link", () -> a.mydialog == null);
		assertEquals(sent, purifier.getCommands().size());
		assertFalse(a.getSharedPreferences("waterPurifier", 0).contains("mac"));
	}
}
