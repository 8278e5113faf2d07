package com.renletra.waterpurifier.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hf.a11.android.ATCommandActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.db.WaterPurifierDAO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen in remote mode, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteModeTest {

	private static final String ID_A = "0123456789ABCDEF0000000A", ID_B = "0123456789ABCDEF0000000B";
	/**
	 * Given to the fake phone as its device ID, and expected as the mid query parameter of every
	 * cloud request.
	 */
	private static final String MID = "860000000000001";
	/**
	 * Holds one "what/arg1" string for each message the wrapped serverHandler receives.
	 */
	private final List<String> seen = new ArrayList<String>();

	/**
	 * Inlet 300 and outlet 120 uS/cm, 125 L in all, filters used 90, 36.5, 0 and 365 days
	 * (50%, 10%, 0%, 100% of their rated lives), switched on but not making water.
	 */
	@BeforeClass
	public static void startCloud() throws Exception {
		// The screen later shows these as 150ppm and 60ppm, half the uS/cm value, and as 125.0L,
		// since wfr is in tenths of a litre; remoteModeReadsAndSwitchesThroughCloud asserts all
		// three.
		Cloud.start("tds.in=300", "tds.out=120", "wfr=1250", "power=1", "switch=0", "filter.1=7776000",
				"filter.2=3153600", "filter.3=0", "filter.4=31536000");
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		Cloud.stop();
	}

	/** A fresh start in remote mode with one checked purifier, on the LAN at an address where nothing answers. */
	@Before
	public void setUp() {
		Cloud.phone(MID);
		// The application's statics outlive each test in the same JVM, so they are reset here
		// before any activity is built.
		WaterPurifierApplication.TEST_MOD = true;
		WaterPurifierApplication.curr_id = "";
		WaterPurifierApplication.isConnected = false;
		WaterPurifierApplication.ALREADY_TDS_HINT_EXT = false;
		WaterPurifierApplication.ALREADY_FLT_HINT = false;
		new WaterPurifierDAO(RuntimeEnvironment.getApplication()).insertDevice("厨房", "127.0.0.1", ID_A, "ACCF0000000A", "", "1");
	}

	private static String text(ATCommandActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(ATCommandActivity a) {
		// Compares the resource ID the switch image's drawable was created from, which is how
		// switch_on and switch_off are told apart.
		return shadowOf(((ImageView) a.findViewById(R.id.togbtn)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the switch: the stand-in is told the status, read back, then asked for the whole state. */
	private static void switchAndWait(final ATCommandActivity a, String status, final int icon) throws Exception {
		a.findViewById(R.id.togbtn).performClick();
		// The three requests must be the last lines of the log: the POST with the expected status
		// answered 200, then a WPStatus GET, then a WPInfo GET. (?s) lets .* skip the earlier
		// lines, and nothing may follow the final newline, so no later request is allowed.
		final String steps = "(?s).*POST /api/WPStatus\\?wpid=" + ID_A + "&mid=" + MID + "&key=\\w+&status=" + status
				+ " -> 200\nGET /api/WPStatus\\?[^\n]*\nGET /api/WPInfo\\?[^\n]*\n";
		// Waiting on both the log and the icon ensures the read-back has reached the screen before
		// the next tap.
		Cloud.waitFor(() -> Cloud.read().matches(steps) && icon(a) == icon);
	}

	/** The account check goes out on start and again for the purifier picked in the spinner. */
	@Test
	public void accountCheckOnStartAndOnDeviceSwitch() throws Exception {
		new WaterPurifierDAO(RuntimeEnvironment.getApplication()).insertDevice("阳台", "127.0.0.1", ID_B, "ACCF0000000B", "", "1");
		ActivityController<ATCommandActivity> c = Robolectric.buildActivity(ATCommandActivity.class);
		final ATCommandActivity a = c.get();
		// The activity is built but not yet set up, so serverHandler can be wrapped before setup's
		// work sends messages; each message is recorded and then passed to the original handler.
		final Handler screen = a.serverHandler;
		a.serverHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				seen.add(m.what + "/" + m.arg1);
				screen.handleMessage(m);
			}
		};
		c.setup();
		// Message what 1 with arg1 0 is what this test waits for as the finished account check.
		Cloud.waitFor(() -> seen.contains("1/0"));
		assertTrue(Cloud.read().contains("POST /api/WPAccount?wpid=" + ID_A + "&mid=" + MID));

		// Clearing the list means the next wait needs a fresh 1/0 from the spinner change, not the
		// one left over from start-up.
		seen.clear();
		((Spinner) a.findViewById(R.id.device_list)).setSelection(1);
		// Waits for both the message and ID_B's WPAccount request, then checks that the selection
		// became the current ID.
		Cloud.waitFor(() -> seen.contains("1/0") && Cloud.read().contains("POST /api/WPAccount?wpid=" + ID_B));
		assertEquals(ID_B, WaterPurifierApplication.curr_id);
	}

	/**
	 * Readings and filter bars come from the cloud; the switch goes WPStatus -> 4 ->
	 * WPStatusGet -> 5 (icon) -> 6 (WPInfo again); change and flush are LAN-only.
	 */
	@Test
	public void remoteModeReadsAndSwitchesThroughCloud() throws Exception {
		final ATCommandActivity a = Robolectric.buildActivity(ATCommandActivity.class).setup().get();
		final Object bars = a.findViewById(R.id.bar_view);
		// dataList is read by reflection; 50, 10, 0 and 100 are the percentages that the class
		// setup's filter times give.
		Cloud.waitFor(() -> "125.0L".equals(text(a, R.id.txt_waterlevel))
				&& Arrays.asList(50, 10, 0, 100).equals(ReflectionHelpers.getField(bars, "dataList")));
		assertEquals("150ppm", text(a, R.id.txt_in_water));
		assertEquals("60ppm", text(a, R.id.txt_out_water));
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.txt_out_water)).getCurrentTextColor());
		assertEquals(R.drawable.switch_on, icon(a));

		// Tapping while on sends status 0 and turns the icon off; the second tap sends 1 and
		// restores it, each time with the same three-request sequence.
		switchAndWait(a, "0", R.drawable.switch_off);
		switchAndWait(a, "1", R.drawable.switch_on);

		a.findViewById(R.id.iv_change).performClick();
		// Both LAN-only actions show a toast instead of sending a request.
		assertEquals("该功能仅限在局域网使用", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.iv_clean).performClick();
		assertEquals("该功能仅限在局域网使用", ShadowToast.getTextOfLatestToast());
	}
}
