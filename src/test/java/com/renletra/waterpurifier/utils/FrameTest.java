/*
 * Round-trips a status request through FormatUtil's encoder and its several decoders. The
 * application's static sessionId and LocalLoginPWD are set first, since the encoder reads them for
 * the header and the key. An encoded frame starts with a fixed prefix, the session ID and the
 * content length in bytes, and ends with the F4F5F6F7 trailer. The decoders must agree with one
 * another and return an empty string when the trailer is missing or the content is not whole AES
 * blocks. The test also compares DataPackegeUtil's split-argument builders with the single-string
 * one.
 */
package com.renletra.waterpurifier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renletra.waterpurifier.WaterPurifierApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	// a status request as the main screen builds it
	private static final String CMD = "F0F1F2F303200200" + "0123456789ABCDEF01234567" + "020300F4F5F6F7";

	@Before
	public void setUp() {
		WaterPurifierApplication.sessionId = "0123456789ABCDEF0123456789ABCDEF0123";
		WaterPurifierApplication.LocalLoginPWD = "pwd-of-the-purifier";
	}

	/** A frame that FormatUtil.formatCMD builds is read back by formatDecodedResult2Hex with the same key. */
	@Test
	public void encodedFrameRoundTrip() throws Exception {
		String frame = HexUtil.byte2String(FormatUtil.formatCMD(CMD));
		// CMD is 54 hex characters, that is 27 bytes, so the header must carry "1B" after the
		// session ID: the plain length, counted before encryption.
		String length = Integer.toHexString(CMD.length() / 2).toUpperCase();
		assertTrue(frame.startsWith("F0F1F2F301020202" + WaterPurifierApplication.sessionId + length));
		assertTrue(frame.endsWith("F4F5F6F7"));
		assertEquals(CMD, FormatUtil.formatDecodedResult2Hex(frame));
		// whitespace around the frame and a noise segment before it do not shift the content
		assertEquals(CMD, FormatUtil.formatDecodedResult2Hex("F0F1F2F30102 " + frame + "\n"));
		// formatResult (offset 54 from the header) finds the same content as formatResults
		assertEquals(FormatUtil.formatResults(frame), FormatUtil.formatResult(frame));
		// the builders that take the parameter apart count the same bytes in the length field
		String key = WaterPurifierApplication.LocalLoginPWD;
		assertEquals(DataPackegeUtil.formatHexDataPackegeEncoded(key, "020300"),
				DataPackegeUtil.formatDataPackegeEncoded(key, "0203", "00"));
		assertEquals(DataPackegeUtil.formatHexDataPackegeEncoded(key, "020300"),
				DataPackegeUtil.formatHexDataPackegeEncoded(key, "0203", "00"));
		// formatRespnse: each frame's content, from the byte after the header to the trailer
		assertEquals("0203", FormatUtil.formatRespnse("F0F1F2F3" + "01" + "0203" + "F4F5F6F7"));
	}

	/** A frame without its trailer, or whose content is not whole AES blocks, yields no content. */
	@Test
	public void brokenFramesYieldNothing() {
		String frame = HexUtil.byte2String(FormatUtil.formatCMD(CMD));
		// Dropping the last 8 hex characters removes exactly the F4F5F6F7 trailer.
		String noTrailer = frame.substring(0, frame.length() - 8);
		assertEquals("", FormatUtil.formatResults(noTrailer));
		assertEquals("", FormatUtil.formatDecodedResult2Hex(noTrailer));
		assertEquals("", FormatUtil.formatResult(noTrailer));
		// Cutting 2 more characters and putting the trailer back leaves the encrypted content one
		// byte short of a multiple of 16.
		String shortBlock = frame.substring(0, frame.length() - 10) + "F4F5F6F7";
		assertEquals("", FormatUtil.formatResults(shortBlock));
	}
}
