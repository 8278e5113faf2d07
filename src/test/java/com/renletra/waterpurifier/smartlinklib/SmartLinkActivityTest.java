package com.renletra.waterpurifier.smartlinklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hf.a11.android.DeviceListActivity;
import com.hf.a11.android.LanTestSupport;
import com.hf.a11.net.UdpBroadcast;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.purifier.PurifierStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmartLinkActivityTest {

	private PurifierStandIn purifier;
	private SmartLinkActivity s;

	@Before
	public void setUp() throws Exception {
		System.setProperty(UdpBroadcast.ADDRESS_SETTING, "127.0.0.1");
		purifier = PurifierStandIn.start("127.0.0.1");
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		WifiManager wm = WaterPurifierApplication.getInstance().getSystemService(WifiManager.class);
		shadowOf(wm).setConnectionInfo(info);
		// commit writes synchronously, so the password is stored before the activity below reads
		// it.
		WaterPurifierApplication.getInstance().getSharedPreferences("waterPurifier", 0).edit()
				.putString("home", "secret1").commit();
		s = Robolectric.buildActivity(SmartLinkActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		purifier.stop();
	}

	/** SSID and its last password shown, show/hide, start sends them, the answer opens the list. */
	@Test
	public void setupFindsModule() throws Exception {
		EditText pwd = s.findViewById(R.id.et_wire_pwd);
		assertEquals("home", ((TextView) s.findViewById(R.id.tv_wire_ssid)).getText().toString());
		assertEquals("secret1", pwd.getText().toString());
		// The checkbox toggles: the first click shows the password, and the second restores the
		// masked text-class input type.
		s.findViewById(R.id.ckb_pwd).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		s.findViewById(R.id.ckb_pwd).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

		pwd.setText("secret2");
		// The edited password is what gets sent, and also what ends up saved under the SSID, as
		// the last assertion checks.
		s.findViewById(R.id.btn_wire_startlink).performClick();
		LanTestSupport.waitFor("a module", () -> s.isFinishing());
		assertEquals("home", purifier.getSsid());
		assertEquals("secret2", purifier.getPassword());
		// The toast joins the module's MAC and IP with no separators.
		assertTrue(ShadowToast.showedToast("发现设备mac" + purifier.getMac() + "IP127.0.0.1"));
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals("secret2", s.getSharedPreferences("waterPurifier", 0).getString("home", ""));
	}

	/** The button stops a running setup. */
	@Test
	public void buttonStops() throws Exception {
		// With no module answering, the setup keeps running after the first click, which lets the
		// second click stop it.
		purifier.stop();
		Button start = s.findViewById(R.id.btn_wire_startlink);
		start.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("停止连接", start.getText().toString());
		start.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始连接", start.getText().toString());
		// Stopping leaves the screen open, whereas a found module finishes it.
		assertFalse(s.isFinishing());
	}
}
