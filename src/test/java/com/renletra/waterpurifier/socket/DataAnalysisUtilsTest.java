/*
 * Feeds hand-built hex frames to DataAnalysisUtils' two reply parsers and checks the fields they
 * fill in ReturnInfoVo. Each frame is the 16-character HEAD, the 24-character device ID, "0003"
 * carrying flag 03, one type byte and then the payload. The parsers read at fixed offsets, so a
 * payload cut short leads to the error result with code -1 and an empty input gives null.
 */
package com.renletra.waterpurifier.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renletra.waterpurifier.entity.ReturnInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAnalysisUtilsTest {

	private static final String HEAD = "F0F1F2F303210100";
	private static final String ID = "0123456789ABCDEF01234567";

	/** A status reply (flag 03, type 00) as the module sends it: switches, inlet, volume, TDS. */
	@Test
	public void statusFrame() {
		// master 01, control 00, clean 01, inlet/bucket 01, volume 0x4D2 = 123.4 L, conductivity 300 and 20
		ReturnInfoVo info = DataAnalysisUtils.packegReturnInfo(HEAD + ID + "0003" + "00" + "01" + "00" + "01" + "01"
				+ "000004D2" + "012C" + "0014" + "F4F5F6F7");
		assertEquals(0, info.getReturnCode());
		assertEquals(ID, info.getDevId());
		assertEquals("01", info.getMasterSwitch());
		assertEquals("00", info.getControlSwitch());
		assertEquals("01", info.getCleanSwitch());
		assertEquals("true", info.getWaterInlet());
		assertEquals("false", info.getBucketfull());
		// 0x4D2 is 1234, read as tenths of a litre, which gives 123.4.
		assertEquals("123.4", info.getWfr());
		// 0x12C is 300 and becomes 150, and 0x14 is 20 and becomes 10: the parser halves each
		// conductivity value.
		assertEquals("150", info.getTds01());
		assertEquals("10", info.getTds02());

		// inlet closed, bucket full
		info = DataAnalysisUtils.packegReturnInfo(HEAD + ID + "0003" + "00010000" + "10" + "00000000" + "00000000");
		assertEquals("false", info.getWaterInlet());
		// The single byte 10 sets bucket full and clears inlet, while 01 above did the reverse:
		// the first digit is the bucket and the second the inlet.
		assertEquals("true", info.getBucketfull());

		// cut short: the error branch
		info = DataAnalysisUtils.packegReturnInfo(HEAD + ID + "000300010001");
		assertEquals(-1, info.getReturnCode());
		assertEquals("解析数据异常03包", info.getErrMsg());
		// An empty string gives null, not a ReturnInfoVo carrying code -1.
		assertNull(DataAnalysisUtils.packegReturnInfo(""));
	}

	/** A filter reply (flag 03, type 02): five flag + used-time pairs at their offsets. */
	@Test
	public void filterFrame() {
		// Each filter is one flag byte followed by four bytes of used time, and the time comes
		// back as its eight hex characters, unconverted.
		ReturnInfoVo info = DataAnalysisUtils.packegReturnFilterInfo(HEAD + ID + "0003" + "02"
				+ "01" + "00000010" + "00" + "00000020" + "01" + "00000030" + "00" + "00000040" + "01" + "00000050"
				+ "F4F5F6F7");
		assertEquals(0, info.getReturnCode());
		assertEquals(ID, info.getDevId());
		assertEquals("01", info.getFlt1flag());
		assertEquals("00000010", info.getFlt1());
		assertEquals("00", info.getFlt2flag());
		assertEquals("00000020", info.getFlt2());
		assertEquals("00000030", info.getFlt3());
		assertEquals("00", info.getFlt4flag());
		assertEquals("00000040", info.getFlt4());
		assertEquals("01", info.getFlt5flag());
		assertEquals("00000050", info.getFlt5());

		// a status reply handed to the filter parser sets nothing and keeps the unset code
		info = DataAnalysisUtils.packegReturnFilterInfo(HEAD + ID + "0003" + "00" + "0100010100000000");
		assertEquals(-1, info.getReturnCode());
		assertNull(info.getFlt1());
	}
}
