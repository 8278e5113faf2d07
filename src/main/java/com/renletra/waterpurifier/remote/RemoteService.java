/*
 * Declares the server requests the app can make for one purifier, each naming the device by a
 * product id and device MAC and returning a status string rather than the server's data. The
 * five-argument forms also carry a push channel id and a user id, while the Context-first forms
 * omit them.
 */
package com.renletra.waterpurifier.remote;

import android.content.Context;

public interface RemoteService {
	/*用WP设备登录服务器，并获取配置.*/
	 String WPAccount(String wPid,String mId,String channelId,String userId,Context mContext);
	 /*获取WP设备的配置信息.即WP的状态*/
	 String WPInfo(Context mContext,String wPid,String mId);
	 /*“WP设备的过滤状态”获取. */
	 String filterInfo(String wPid,String mId,String channelId,String userId,Context mContext);
     /*净水报告】：获取设备滤芯报警信息和用电的最后统计信息*/
	 String WPReport(String wPid,String mId,String channelId,String userId,Context mContext);
	 //：通过指定startDate和stopDate两个参数,获取设备时间段内的用电统计信息。
	 String WPReportStartEnd(String wPid,String mId,String channelId,String userId,Context mContext,String startDate,String endDate);
	 //获取设备当天的用电统计信息。
	 String WPReportToday(String wPid,String mId,String channelId,String userId,Context mContext);

	 String WPReportTipsOrder(Context context, String productId, String deviceMac);

	 String WPReportTipsStartEnd(Context context, String productId, String deviceMac,String startDate, String endDate);

	/**
	 * Same name and return type as the two-argument WPInfo above, so callers pick between the two
	 * overloads only by their parameter types and order.
	 */
	String WPInfo(String productId, String deviceMac, String channelId, String userId, Context context);

	String WPInfowaveCore(Context context, String productId, String deviceMac, String waveCore);

	String WPReport(Context context, String productId, String deviceMac);

	String WPStatusGet(Context context, String productId, String deviceMac);

	String WPAccountStatus(Context context, String productId, String deviceMac,
						  String status);

	String WPStatus(Context context, String productId, String deviceMac, String status);
}
