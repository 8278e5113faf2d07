/*
 * Builds outgoing frames as hex strings and picks one field out of incoming ones. Each builder
 * joins the start marker "F0F1F2F3", the constant "01020202", the shared
 * WaterPurifierApplication.sessionId, a length padded by FormatUtil.formatCMDLength, the body, and
 * the end marker "F4F5F6F7". The encoded builders pass the command, with any parameters, through
 * AESHelper.AESEncryptHex using the caller's key, and FormatUtil.formatCMD turns that frame into
 * bytes. sessionId is read on every call, so a change to it shows up in the next frame built.
 */
package com.renletra.waterpurifier.utils;

import android.util.Log;

import com.renletra.waterpurifier.WaterPurifierApplication;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 数据包操作
 *
 */
public class DataPackegeUtil {
	/**
	 * Default locale captured once when the class loads; later changes to the default locale do
	 * not affect the upper-casing done with it.
	 */
	static Locale loc = Locale.getDefault();
	private static int maxLenth = 300;

	/**
	 * Upper-case digit table indexed in encode by a nibble value from 0 to 15.
	 */
	private static String hexString = "0123456789ABCDEF";

	/***
	 * 格式化数据包
	 */
	public static String formatDataPackege(String cmd) {
		// The length field here is the plain character count of cmd, not halved as in the encoded
		// builders; e.g. a 5-character cmd gives "5", padded to "05".
		return "F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString(cmd.length())) + HexUtil.toHexString(cmd) + "F4F5F6F7";
	}

	/**
	 * key 密钥 cmd 命令 param 参数
	 */
	public static String formatHexDataPackegeEncoded(String key, String cmd, String param) throws UnsupportedEncodingException {
		Log.d("cmd length", (cmd.length() + param.length()) / 2 + "");

		Log.d("CMD", ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString((cmd.length() + param.length()) / 2))
				+ AESHelper.AESEncryptHex(key, cmd + param) + "F4F5F6F7").toUpperCase(loc));

		// The length is half the combined hex-character count of cmd and param, i.e. the plaintext
		// byte count; e.g. 12 + 8 characters give 10, hex "a", padded "0a", upper-cased "0A". Only
		// that length field is upper-cased in this overload; the other pieces keep their own case.
		return ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString((cmd.length() + param.length()) / 2)).toUpperCase(loc)
				+ AESHelper.AESEncryptHex(key, cmd + param) + "F4F5F6F7");
	}

	/**
	 * key 密钥 cmd 命令
	 */
	public static String formatHexDataPackegeEncoded(String key, String cmd) throws UnsupportedEncodingException {
		Log.d("cmd length", cmd.length() / 2 + "");
		Log.d("CMD", ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString(cmd.length() / 2)) + AESHelper.AESEncryptHex(key, cmd) + "F4F5F6F7")
				.toUpperCase());
		// Same frame as the three-argument form with an empty param, except that here the whole
		// string is upper-cased.
		return ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString(cmd.length() / 2)) + AESHelper.AESEncryptHex(key, cmd) + "F4F5F6F7")
				.toUpperCase(loc);

	}

	/**
	 * key 密钥 cmd 命令 mix 混合数据(仅用于日志)
	 */
	public static String formatMixHexDataPackegeEncoded(String key, String cmd, String mix) throws UnsupportedEncodingException {
		Log.d("cmd length", cmd.length() / 2 + "");
		Log.d("CMD", ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + mix + FormatUtil.formatCMDLength(Integer.toHexString(cmd.length() / 2)) + AESHelper.AESEncryptHex(key, cmd)
				+ "F4F5F6F7").toUpperCase());
		// The returned frame leaves out mix, so it equals formatHexDataPackegeEncoded(key, cmd)
		// for the same key and cmd.
		return ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString(cmd.length() / 2)) + AESHelper.AESEncryptHex(key, cmd) + "F4F5F6F7")
				.toUpperCase(loc);

	}

	/***
	 * 格式化数据包
	 */
	public static String formatDataPackegeEncoded(String key, String cmd, String param) throws UnsupportedEncodingException {
		Log.d("cmd length", cmd.length() / 2 + "/" + param.length() / 2);
		Log.d("CMD",
				("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString((cmd.length() + param.length()) / 2))
						+ AESHelper.AESEncryptHex(key, cmd + param) + "F4F5F6F7").toUpperCase(loc));
		// Returns the same frame as the three-argument formatHexDataPackegeEncoded, but
		// upper-cased as a whole.
		return ("F0F1F2F3" + "01020202" + WaterPurifierApplication.sessionId + FormatUtil.formatCMDLength(Integer.toHexString((cmd.length() + param.length()) / 2))
				+ AESHelper.AESEncryptHex(key, cmd + param) + "F4F5F6F7").toUpperCase(loc);
	}

	/**
	 * 检查是否需要IR_code
	 * 
	 * @param response
	 * @return IR数据包, 没有时为null
	 */
	public static String checkNeedIRpackeg(String response) {
		String result = null;
		String irHeader = "F0F1F2F3020F";
		if (response.contains(irHeader)) {
			try {
				// Takes 44 characters from the first header match; if fewer remain, substring
				// throws and result stays null.
				result = response.substring(response.indexOf(irHeader), response.indexOf(irHeader) + 44);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Turns the string's bytes, in the platform default charset, into two upper-case hex digits
	 * per byte; e.g. "A" (0x41) becomes "41".
	 */
	public static String encode(String str) {
		byte[] bytes = str.getBytes();
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the shift keeps the sign extension of negative bytes out, so the
			// index stays within 0 to 15; e.g. byte -1 gives 0xF0 >> 4 = 15, which is "F".
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
		}
		return sb.toString();
	}
}
