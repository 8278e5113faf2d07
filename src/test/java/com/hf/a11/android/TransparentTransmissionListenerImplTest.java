/*
 * Feeds raw reply bytes straight into TransparentTransmissionListenerImpl, bound to a live main
 * screen, and checks the readings that screen shows. The first frame is split into two reads to
 * show that a partial frame changes nothing and the completed frame is parsed once. A second read
 * starting with a leftover trailer checks that the parser resynchronises onto the frame that
 * follows.
 */
package com.hf.a11.android;

import static com.hf.a11.android.LanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.utils.HexUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.purifier.PurifierStandIn;

@RunWith(RobolectricTestRunner.class)
public class TransparentTransmissionListenerImplTest {

	/**
	 * Used as the module id field inside both frames.
	 */
	private static final String ID = "0123456789ABCDEF01234567";
	private PurifierStandIn purifier;

	@Before
	public void setUp() throws Exception {
		purifier = LanTestSupport.setUp();
	}

	@After
	public void tearDown() {
		purifier.stop();
	}

	/** A reply frame that comes in two reads after noise is read once whole: flag at byte 21, payload from byte 22. */
	@Test
	public void framesAcrossReads() throws Exception {
		final ATCommandActivity a = Robolectric.buildActivity(ATCommandActivity.class).setup().get();
		// With no device stored, the main screen's link attempt ends with mydialog cleared; the
		// test waits so that attempt cannot overwrite the readings.
		waitFor("no link", () -> a.mydialog == null);
		TransparentTransmissionListenerImpl l = new TransparentTransmissionListenerImpl(a);
		// status: master on, control off, clean off, inlet open, bucket not full, 20.0 L, 400 and 120 uS/cm
		byte[] status = HexUtil.HexString2Bytes("0A0B" + "F0F1F2F303210100" + ID + "0203" + "00" + "010000" + "01"
				+ "000000C8" + "0190" + "0078" + "F4F5F6F7");
		// The first 20 bytes are not a whole frame, so after this read the input reading must
		// still show its starting value of 0ppm.
		byte[] head = java.util.Arrays.copyOf(status, 20);
		l.onReceive(head, head.length);
		byte[] tail = java.util.Arrays.copyOfRange(status, 20, status.length);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0ppm", ((TextView) a.findViewById(R.id.txt_in_water)).getText().toString());
		l.onReceive(tail, tail.length);
		shadowOf(Looper.getMainLooper()).idle();
		// The displayed ppm values are half the uS/cm values in the frame: 400 gives 200ppm and
		// 120 gives 60ppm.
		assertEquals("200ppm", ((TextView) a.findViewById(R.id.txt_in_water)).getText().toString());
		assertEquals("60ppm", ((TextView) a.findViewById(R.id.txt_out_water)).getText().toString());
		assertEquals("20.0L", ((TextView) a.findViewById(R.id.txt_waterlevel)).getText().toString());
		assertEquals("true", a.waterInletStat);

		// a stray trailer before the next frame does not hold that frame back
		byte[] next = HexUtil.HexString2Bytes("F4F5F6F7" + "F0F1F2F303210100" + ID + "0203" + "00" + "010000" + "01"
				+ "000000FA" + "0190" + "0078" + "F4F5F6F7");
		l.onReceive(next, next.length);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("25.0L", ((TextView) a.findViewById(R.id.txt_waterlevel)).getText().toString());
	}
}
