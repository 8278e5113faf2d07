/*
 * Static helpers with no shared state. They turn filter used time (hex minutes from the module,
 * seconds from the cloud) into display text and percent of rated life. They also check outlet TDS
 * against a limit, build the scan request, parse scan replies into Module objects, and list the
 * last seven calendar days.
 */
package com.hf.a11.utils;

import android.content.Context;

import com.hf.a11.model.Module;
import com.renletra.waterpurifier.entity.WPFilterInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rules of the main screen and of the module scan.
 *
 * Filter used time: the module reports each filter's time in service in minutes (4 bytes in its
 * frames); the cloud reports it in seconds (UseSecond), which the main screen divides by 60, so
 * both reach the display as minutes.
 */
public class Utils {

	/**
	 * Rated life of each filter in minutes of service, in bar order (our choice): 1 PPF 180 days,
	 * 2 KTD 365 days, 3 RO 730 days, 4 KTD 365 days.
	 */
	private static final long[] FILTER_LIFE_MINUTES = { 180L * 24 * 60, 365L * 24 * 60,
			730L * 24 * 60, 365L * 24 * 60 };

	/** Outlet TDS in ppm above which the outlet water is too high (our choice): 50 ppm. */
	private static final double OUTLET_TDS_LIMIT = 50;

	/**
	 * Module scan (our protocol, UDP text on UdpBroadcast.PORT): the app sends SCAN_COMMAND
	 * followed by its package name; each module answers "WPMODULE,ip,mac,id" with its IP, its MAC
	 * (12 hex digits) and the purifier's id.
	 */
	public static final String SCAN_COMMAND = "WPSCAN:";
	/**
	 * First field of a scan reply; any other first field makes decodeBroadcast2Module return null.
	 */
	public static final String MODULE_REPLY = "WPMODULE";

	private static final String[] CHINESE_NUMBERS = { "零", "一", "二", "三", "四", "五", "六",
			"七", "八", "九", "十" };

	/**
	 * "1,3" gives "一、三", so that "第…级滤芯" reads 第一、三级滤芯 (numbers 0 to 10).
	 */
	public static String getChinessNumber(String numbers) {
		StringBuilder sb = new StringBuilder();
		for (String number : numbers.split(",")) {
			if (sb.length() > 0) {
				sb.append("、");
			}
			// Spaces around each number are trimmed: "1, 3" also gives 一、三. A number outside 0 to
			// 10 throws ArrayIndexOutOfBoundsException; text that is not a number throws
			// NumberFormatException.
			sb.append(CHINESE_NUMBERS[Integer.parseInt(number.trim())]);
		}
		return sb.toString();
	}

	/** True when the outlet TDS (ppm, as text) is above OUTLET_TDS_LIMIT. */
	public static boolean checkTds(String outletTds) {
		// Example: "50" is false and "50.1" is true. Text that is not a number throws
		// NumberFormatException, and null throws NullPointerException.
		return Double.parseDouble(outletTds) > OUTLET_TDS_LIMIT;
	}

	/** A filter's used time from the module (minutes in hex) as display text. */
	public static String getFltTime(String hexUsedTime) {
		// Example: "64" is 100 minutes and gives "1小时40分钟". The 4-byte value (8 hex digits) always
		// fits in a long.
		return getFltTimeByServer(String.valueOf(Long.parseLong(hexUsedTime, 16)));
	}

	/** Used time in minutes (decimal text) as display text: "100" gives "1小时40分钟". */
	public static String getFltTimeByServer(String time) {
		long minutes = Long.parseLong(time);
		// Integer division: 59 minutes gives "0小时59分钟".
		return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
	}

	/** Percent of rated life used, 0..100, per filter from the module's used minutes (decimal). */
	public static List<Integer> getFilterDurabilityFromGateWay(List<String> usedTimes) {
		ArrayList<Integer> percents = new ArrayList<Integer>();
		// Stops at the shorter of the list and the four rated lives, so a fifth entry is ignored
		// and a short list gives fewer percentages.
		for (int i = 0; i < usedTimes.size() && i < FILTER_LIFE_MINUTES.length; i++) {
			percents.add(percentUsed(Long.parseLong(usedTimes.get(i)), i));
		}
		return percents;
	}

	/** The same percentages from the cloud's filters, whose UseSecond is in seconds. */
	public static List<Integer> getFilterDurability(List<WPFilterInfo> filters) {
		ArrayList<Integer> percents = new ArrayList<Integer>();
		for (int i = 0; i < filters.size() && i < FILTER_LIFE_MINUTES.length; i++) {
			// Example: UseSecond "7776000" (90 days) is 129600 minutes, which gives 50 for the
			// first filter. Remaining seconds below a minute are dropped.
			percents.add(percentUsed(Long.parseLong(filters.get(i).getUseSecond()) / 60, i));
		}
		return percents;
	}

	private static int percentUsed(long usedMinutes, int filter) {
		// Multiplies by 100 before dividing so that small uses are not truncated to 0. Example:
		// 129600 * 100 / 259200 = 50. Only the top is capped at 100.
		return (int) Math.min(100, usedMinutes * 100 / FILTER_LIFE_MINUTES[filter]);
	}

	/**
	 * The cloud keeps the conductivity (uS/cm) the module measured, as the module's frames carry
	 * it; this gives the TDS in ppm by the same rule as the LAN readings: "300" gives "150".
	 */
	public static String getTdsFromCloud(String cloudTds) {
		return String.valueOf(com.renletra.waterpurifier.utils.Utils.toTDS(Double
				.parseDouble(cloudTds)));
	}

	public static String getCMDScanModules(Context context) {
		return SCAN_COMMAND + context.getPackageName();
	}

	/** The module a scan reply describes, or null for any text that is not a module's reply. */
	public static Module decodeBroadcast2Module(String reply) {
		String[] parts = reply.trim().split(",", -1);
		if (parts.length != 4 || !MODULE_REPLY.equals(parts[0]) || parts[1].length() == 0
				|| !parts[2].matches("[0-9A-Fa-f]{12}")) {
			return null;
		}
		Module module = new Module();
		module.setIp(parts[1]);
		// "a1b2c3d4e5f6" is stored as "A1B2C3D4E5F6", so MACs compare equal whatever case the
		// module sends.
		module.setMac(parts[2].toUpperCase(Locale.US));
		module.setModuleID(parts[3]);
		return module;
	}

	/** The last seven days as yyyy-MM-dd, today first. */
	public static ArrayList<String> getNeedQueryCycle() {
		// A new formatter per call, since SimpleDateFormat is not safe to share between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar day = Calendar.getInstance();
		ArrayList<String> dates = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			dates.add(format.format(day.getTime()));
			// Calendar.add rolls across month and year ends; from March 2, the list reaches back
			// into February.
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		return dates;
	}
}
