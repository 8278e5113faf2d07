/*
 * Pads identifiers to fixed widths and unpacks received frames. To unpack, it finds the start
 * marker "F0F1F2F3" and the end marker "F4F5F6F7", skips a fixed-width prefix after the start
 * marker and joins the remaining bodies. The decode helpers at the end pass formatResults or
 * formatDevResults output to AESHelper, keyed with WaterPurifierApplication.LocalLoginPWD.
 * formatCMD runs the reverse path through DataPackegeUtil to produce bytes. Charset exceptions are
 * caught, leaving null on the sending side and an empty string on the receiving side.
 */
package com.renletra.waterpurifier.utils;

import android.util.Log;

import com.renletra.waterpurifier.WaterPurifierApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收数据包解析
 * 
 */


public class FormatUtil {

    /**
     * 格式化为4位标识
     * 
     * @param keyName
     * @return
     */
    public static String formatKeyMark(String keyName) {
        // Left-pads with zeros to four characters and cuts longer input to its first four; e.g.
        // "7" gives "0007", "ABCDE" gives "ABCD", and an empty name stays empty.
        String keyMark = "";
        if (keyName.length() == 1) {
            keyMark = "000" + keyName;
        } else if (keyName.length() == 2) {
            keyMark = "00" + keyName;
        } else if (keyName.length() == 3) {
            keyMark = "0" + keyName;
        } else if (keyName.length() == 4) {
            keyMark = keyName;
        } else if (keyName.length() > 4) {
            keyMark = keyName.substring(0, 4);
        }
        return keyMark;
    }

    /***
     * devMark与Index合并
     * 
     * @param devId
     * @param typeMark
     * @return
     */
    public static String formatDevMark(int devId, String typeMark) {
        String devMark = "";
        // The index always takes at least two decimal digits after typeMark: typeMark "01" with 5
        // gives "0105", with 12 gives "0112"; 100 and above adds three digits.
        if (devId < 10) {
            devMark = typeMark + "0" + devId;
        } else {
            devMark = typeMark + devId;
        }
        return devMark;
    }


    /**
     * 格式化删除包
     */
    public static String formatDelData(String devNumber) {
        // Pads one to three characters to four; input of four or more characters, or empty input,
        // returns an empty string rather than passing through.
        String resultSerNum = "";
        if (devNumber.length() == 1) {
            resultSerNum = "000" + devNumber;
        } else if (devNumber.length() == 2) {
            resultSerNum = "00" + devNumber;
        } else if (devNumber.length() == 3) {
            resultSerNum = "0" + devNumber;
        }
        return resultSerNum;
    }

    /**
     * 格式化设备类型
     */

    public static String formatDelDevTye(String strType) {
        String resultType = "";
        // Only a single character is padded, "3" to "03"; any other length, including a type that
        // is already two characters, yields an empty string.
        if (strType.length() == 1) {
            resultType = "0" + strType;
        }
        return resultType;
    }


    /**
     * 格式化groupId 编号
     * 
     * @param id
     * @return
     */
    public static String formatGroupId(int id) {
        // Lower-case hex padded to four digits, e.g. 26 gives "1a", then "001a"; ids above 0xFFFF
        // keep their longer form, and a negative id yields eight hex digits.
        String hex = Integer.toHexString(id);
        String resultID = hex;
        if (hex.length() == 1) {
            resultID = "000" + hex;
        } else if (hex.length() == 2) {
            resultID = "00" + hex;
        } else if (hex.length() == 3) {
            resultID = "0" + hex;
        }

        return resultID;
    }

    public static String formatCMDLength(String length) {
        String resultLength = length;
        // Pads a single hex digit to two, e.g. "a" to "0a"; longer strings pass through unchanged,
        // so a length above 255 makes the field three or more characters wide.
        if (length.length() == 1) {
            resultLength = "0" + length;
        } else if (length.length() == 2) {
            resultLength = length;
        }
        return resultLength;
    }

    public static String formatResult(String data) {
        String receiveData = "";
        // Uses the last start marker and the last end marker and takes the body from 54 characters
        // past the start marker; the strict less-than also rejects an empty body. E.g. a start at
        // 0 and an end at 86 give the 32 characters at 54..85.
        if (data.contains("F0F1F2F3") && data.contains("F4F5F6F7") && (data.lastIndexOf("F0F1F2F3") + 54) < data.lastIndexOf("F4F5F6F7")) {
            receiveData = data.substring(data.lastIndexOf("F0F1F2F3") + 54, data.lastIndexOf("F4F5F6F7"));
        }
        return receiveData;
    }
    
    public static List<String> formatResultSeq(String data) {
        List<String> list = new ArrayList<String>();
        // Peels frames off the end: each pass extracts the body of the last frame, then cuts data
        // before that frame's start marker so the next pass finds the frame before it. The list
        // thus holds bodies in reverse of their order in data, and it stops at the first frame
        // that fails the check or after ten frames.
        for (int i = 0; i < 10; i++) { // 最多解析10个数据包

            int startPkgIndex = data.lastIndexOf("F0F1F2F3");
            if (data.contains("F0F1F2F3") && data.contains("F4F5F6F7") && (data.lastIndexOf("F0F1F2F3") + 54) < data.lastIndexOf("F4F5F6F7")) {
                list.add(data.substring(data.lastIndexOf("F0F1F2F3") + 54, data.lastIndexOf("F4F5F6F7")));
                data = data.substring(0, startPkgIndex);
            } else {
                break;
            }
        }
        return list;
    }

    public static String formatResults(String data) {
        // Splitting on the start marker leaves each piece beginning right after it; pieces without
        // an end marker, including text before the first marker, are dropped.
        String[] strArray = data.split("F0F1F2F3");
        StringBuffer buffer = new StringBuffer();
        for (String str : strArray) {
            str = str.trim();
            if (str.contains("F4F5F6F7")) {
                int tailLastIndex = str.lastIndexOf("F4F5F6F7");
                // Accepts a piece only when the body, from after the 46-character prefix (8 + 16 +
                // 14 + 8) up to the last end marker, is a whole number of 32-character units of 16
                // bytes each. E.g. an end marker at 78 gives 32 characters; at 14, (14 - 46) % 32
                // is 0 in Java, and the > 38 test excludes it.
                if (tailLastIndex > 38 && (tailLastIndex - (8 + 16 + 14 + 8)) % (16 * 2) == 0 && str.length() >= tailLastIndex) {

                    String rightContent = str.substring((8 + 16 + 14 + 8), tailLastIndex);

                    // The bodies of all accepted frames are joined in input order into one string
                    // for decoding.
                    buffer.append(rightContent);
                }
            }
        }
        if (WaterPurifierApplication.DEBUG) {
            Log.d("formatResults", buffer.toString());
        }
        return buffer.toString();
    }

    /**
     * 解析设备数据包, 记录无效数据
     * 
     * @param data
     * @return
     */
    public static String formatDevResults(String data) {
        String[] strArray = data.split("F0F1F2F3");
        // Starts at the piece count and drops by one per accepted piece, so the final logged value
        // counts rejected pieces, including the empty piece that split yields when data begins
        // with the marker.
        int length = strArray.length;
        Log.e("strArrayLength", length + "");
        StringBuffer buffer = new StringBuffer();
        for (String item : strArray) {
            String str = item.trim();
            if (str.contains("F4F5F6F7")) {
                int tailLastIndex = str.lastIndexOf("F4F5F6F7");
                if (tailLastIndex > 38 && (tailLastIndex - (8 + 16 + 14 + 8)) % (16 * 2) == 0 && str.length() >= tailLastIndex) {
                    String rightContent = str.substring((8 + 16 + 14 + 8), tailLastIndex);

                    length--;
                    buffer.append(rightContent);
                } else {
                    if (WaterPurifierApplication.DEBUG) {
                        Log.e("dirtyData:", item);
                    }
                }
            } else {
                if (WaterPurifierApplication.DEBUG) {
                    Log.e("notaildata", item);
                }
            }
        }
        if (WaterPurifierApplication.DEBUG) {
            Log.e("dirtyData", length + "");
            Log.d("formatResults", buffer.toString());
        }
        return buffer.toString();
    }

    /**
     * 每个数据包只有一个content
     * 
     * @param data
     * @return
     */
    public static String formatRespnse(String data) {
        String[] strArray = data.split("F0F1F2F3");
        StringBuffer buffer = new StringBuffer();
        for (String str : strArray) {
            if (str.contains("F4F5F6F7")) {
                // Unlike formatResults, this skips only 2 characters after the start marker, does
                // not trim, and applies no length check to the body.
                String rightContent = str.substring(2, str.lastIndexOf("F4F5F6F7"));
                buffer.append(rightContent);
            }
        }
        Log.d("formatResponse", buffer.toString());

        return buffer.toString();
    }

    public static byte[] formatCMD(String data) {
        byte[] packet = null;

        try {
            // Encrypts with the stored login password and converts the hex frame to bytes; if the
            // charset is not supported, the method returns null.
            packet = HexUtil.HexString2Bytes(DataPackegeUtil.formatHexDataPackegeEncoded(WaterPurifierApplication.LocalLoginPWD, data));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return packet;
    }

    public static byte[] formatmixedCMD(String data, String mix) {
        byte[] packet = null;
        try {

            // Returns null on a charset failure, as formatCMD does, and otherwise yields the same
            // bytes as formatCMD.
            packet =
                    HexUtil.HexString2Bytes(DataPackegeUtil.formatMixHexDataPackegeEncoded(WaterPurifierApplication.LocalLoginPWD, data, mix));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return packet;
    }

    public static String foramtDecodeResult2ASCII(String str) {
        String data = "";
        try {
            // Extracts the bodies with formatResults and decrypts them as text; a charset failure
            // leaves the result empty.
            data = AESHelper.AESDecode(WaterPurifierApplication.LocalLoginPWD, formatResults(str));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static String formatDecodedResult2Hex(String str) {
        String data = "";
        try {
            // Same extraction, decrypted to hex; the null check only gates the debug log, and a
            // null from the decoder is still returned.
            data = AESHelper.AESDecodeHex(WaterPurifierApplication.LocalLoginPWD, formatResults(str));
            if (data != null && WaterPurifierApplication.DEBUG)
                Log.d("formatDecodedResult2Hex", data);
        } catch (UnsupportedEncodingException e) {
        }

        return data;
    }

    public static String formatDecodedDevResult2Hex(String str) {
        String data = "";
        try {
            // Uses formatDevResults, so rejected pieces are logged in debug builds before
            // decoding.
            data = AESHelper.AESDecodeHex(WaterPurifierApplication.LocalLoginPWD, formatDevResults(str));
            if (data != null && WaterPurifierApplication.DEBUG)
                Log.d("formatDecodedResult2Hex", data);
        } catch (UnsupportedEncodingException e) {
        }

        return data;
    }
}
