/*
 * Checks two pure helpers in Utils: the filter wear percentages computed from gateway minutes or
 * cloud seconds, and the parsing of scan replies into a Module. Each asserted value follows from
 * the rated lives in the test's doc comment.
 */
package com.hf.a11.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hf.a11.model.Module;
import com.renletra.waterpurifier.entity.WPFilterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/** Percent of rated life used (PPF 180, KTD 365, RO 730, KTD 365 days), floored, at most 100. */
	@Test
	public void filterPercentages() {
		// Gateway values are minutes: half of 365 days gives 50, one minute short of 730 days
		// floors to 99, and an oversized value is capped at 100.
		assertEquals(Arrays.asList(0, 50, 99, 100), Utils.getFilterDurabilityFromGateWay(
				Arrays.asList("0", String.valueOf(365 * 24 * 60 / 2), String.valueOf(730 * 24 * 60 - 1), "99999999")));
		List<WPFilterInfo> cloud = new ArrayList<WPFilterInfo>();
		// Cloud values are seconds: 7776000 is 90 of PPF's 180 days (50), and 63072000 and
		// 31536000 are the full 730 and 365 days (100).
		for (String seconds : new String[] { "7776000", "0", "63072000", "31536000" }) {
			WPFilterInfo f = new WPFilterInfo();
			f.setUseSecond(seconds);
			cloud.add(f);
		}
		assertEquals(Arrays.asList(50, 0, 100, 100), Utils.getFilterDurability(cloud));
	}

	/** A scan reply gives the module; our own scan text or a malformed reply gives null. */
	@Test
	public void scanReplies() {
		Module m = Utils.decodeBroadcast2Module("WPMODULE,127.0.0.1,02a0b0000001,0123456789ABCDEF01234567");
		assertEquals("127.0.0.1", m.getIp());
		// The MAC is returned in upper case.
		assertEquals("02A0B0000001", m.getMac());
		assertEquals("0123456789ABCDEF01234567", m.getModuleID());
		// The app's own scan command, received back by the scanner, must not be taken for a
		// module.
		assertNull(Utils.decodeBroadcast2Module(Utils.getCMDScanModules(RuntimeEnvironment.getApplication())));
		// A MAC of 10 hex digits instead of 12 is rejected, as is a reply that lacks the id field.
		assertNull(Utils.decodeBroadcast2Module("WPMODULE,127.0.0.1,02A0B00001,x"));
		assertNull(Utils.decodeBroadcast2Module("WPMODULE,127.0.0.1,02A0B0000001"));
	}
}
