/*
 * Parses reply frames, given as strings of hex characters, into ReturnInfoVo objects by cutting
 * them at fixed offsets. Both methods return null for an empty frame and read the device id from
 * characters 16 to 40. They fill the other fields only when the two characters at 44 match their
 * data id, and turn any parsing exception into return code -1.
 */
package com.renletra.waterpurifier.socket;

import com.renletra.waterpurifier.entity.ReturnInfoVo;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.Utils;


/**
 * 数据解析类
 * 
 */
public class DataAnalysisUtils {
	private static final String TAG = "DataAnalysisUtils";

	// 解析id为03的指令 返回信息类
	public static ReturnInfoVo packegReturnInfo(String frame) {
		if (StringUtils.isEmpty(frame)) {
			return null;
		}
		ReturnInfoVo info = new ReturnInfoVo();
		try {
			info.setDevId(frame.substring(16, 40));
			// 查看数据id字段
			if (frame.substring(44, 46).equals("00")) {
				info.setMasterSwitch(frame.substring(46, 48));
				info.setControlSwitch(frame.substring(48, 50));
				info.setCleanSwitch(frame.substring(50, 52));
				String flag = frame.substring(52, 54);
				// This two-character flag sets both strings: "00" makes both true and "01" makes
				// inlet true, bucket false. "10" is the reverse and "11" makes both false; any
				// other value leaves them unset.
				if ("00".equals(flag)) {
					info.setWaterInlet("true");
					info.setBucketfull("true");
				}
				if ("01".equals(flag)) {
					info.setWaterInlet("true");
					info.setBucketfull("false");
				}
				if ("10".equals(flag)) {
					info.setWaterInlet("false");
					info.setBucketfull("true");
				}
				if ("11".equals(flag)) {
					info.setWaterInlet("false");
					info.setBucketfull("false");
				}
				// 饮水量
				long rawWfr = Long.parseLong(frame.substring(54, 62),16);
				// The eight hex characters are read as a long and divided by 10, so "000003E8"
				// gives 1000 and stores "100.0".
				float wfr = rawWfr / 10f;
				info.setWfr(String.valueOf(wfr));

				// 电导率
				double tds01 = Integer.parseInt(frame.substring(62, 66), 16);
				info.setTds01(String.valueOf(Utils.toTDS(tds01)));
				double tds02 = Integer.parseInt(frame.substring(66, 70), 16);
				info.setTds02(String.valueOf(Utils.toTDS(tds02)));
				info.setReturnCode(0);
			}

		} catch (Exception e) {
			// A frame too short for these offsets, or with non-hex numeric text, lands here;
			// fields set before the failure stay on info.
			info.setReturnCode(-1);
			info.setErrMsg("解析数据异常03包");

		}
		return info;
	}

	/**
	 * 解析滤芯信息
	 * 
	 * @param frame
	 */
	public static ReturnInfoVo packegReturnFilterInfo(String frame) {
		if (StringUtils.isEmpty(frame)) {
			return null;
		}
		ReturnInfoVo info = new ReturnInfoVo();
		try {
			// 设备id
			info.setDevId(frame.substring(16, 40));
			// Five filters follow as pairs of a two-character flag and an eight-character value,
			// ending at character 96, so a matching frame needs at least 96 characters.
			if (frame.substring(44, 46).equals("02")) {
				info.setFlt1flag(frame.substring(46, 48));
				info.setFlt1(frame.substring(48, 56));
				info.setFlt2flag(frame.substring(56, 58));
				info.setFlt2(frame.substring(58, 66));
				info.setFlt3flag(frame.substring(66, 68));
				info.setFlt3(frame.substring(68, 76));
				info.setFlt4flag(frame.substring(76, 78));
				info.setFlt4(frame.substring(78, 86));
				info.setFlt5flag(frame.substring(86, 88));
				info.setFlt5(frame.substring(88, 96));
				info.setReturnCode(0);
			}
		} catch (Exception e) {
			info.setReturnCode(-1);
			info.setErrMsg("解析数据异常03包");
		}
		return info;
	}

}
