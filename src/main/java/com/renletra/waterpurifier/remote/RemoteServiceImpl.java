/*
 * Builds signed request URLs for the purifier server and hands each one, paired with a reply
 * handler, to an HttpTask, so the reply goes to the handler and not to the caller. Every method
 * first requires a non-empty productId and device MAC. It then derives a key from those two ids
 * and the current local day, and appends query parameters for its endpoint. The five-argument
 * methods also send a JSON body describing the phone, push channel and user, while the
 * Context-first methods pass null in its place. Each method returns "sucess" once the task has
 * been started and "fial" when an id is empty. Callers therefore learn only whether a request was
 * handed off.
 */
package com.renletra.waterpurifier.remote;

import android.content.Context;

import com.renletra.waterpurifier.baidupush.Utils;
import com.renletra.waterpurifier.handler.WPAccountHandler;
import com.renletra.waterpurifier.handler.WPFilterInfoHandler;
import com.renletra.waterpurifier.handler.WPInfoHandler;
import com.renletra.waterpurifier.handler.WPReportCycleHandler;
import com.renletra.waterpurifier.handler.WPReportHandler;
import com.renletra.waterpurifier.handler.WPReportTodayHandler;
import com.renletra.waterpurifier.handler.WPStatusGetHandler;
import com.renletra.waterpurifier.handler.WPStatusHandler;
import com.renletra.waterpurifier.task.HttpTask;
import com.renletra.waterpurifier.task.TaskParameter;
import com.renletra.waterpurifier.utils.MD5Helper;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class RemoteServiceImpl implements RemoteService {	
	/**
	 * Holds the instance that getInstance returns; it stays null until that method is first
	 * called.
	 */
	public static RemoteServiceImpl service;
	private static final String tag = null;
	/**
	 * Creates the instance only on the first call and returns that same object on every later
	 * call.
	 */
	public  static RemoteServiceImpl getInstance(){
		if(service == null){
			service = new RemoteServiceImpl();
		}
		return service;
	}

	@Override
	public String WPAccount(String productId, String DeviceMac,
			String channelId, String userId, Context mContext) {
		// The formatter uses the device's default time zone, so the day in the key changes at
		// local midnight. Creating it per call means no formatter is shared between threads.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		// When either id is empty, nothing is sent and "fial" is returned. channelId and userId
		// are not checked; if either is null, JSONObject.put drops that key from the body.
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(DeviceMac)){
			// request key: upper-case MD5 of "wpid/yyyyMMdd/mid"
			String strEnc =productId+"/"+date+"/"+DeviceMac;
			// Worked example: for productId "A1" and mac "M9", the hashed text is
			// "A1/<yyyyMMdd>/M9". The digest is upper-cased before it goes into the query.
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// The ids and key are concatenated without URL encoding, so callers must pass values
			// that are already valid in a query string.
			String request = "https://service.example:11000/api/WPAccount"+"?"+"wpid="+productId+"&mid="+DeviceMac+"&key="+key;					
			JSONObject body = new JSONObject();
			String androidVersion =  android.os.Build.VERSION.RELEASE; 
			try {			
				// The clientOS value reads "<model> android <release>", and the clientID value
				// reads "<model>-<serial>".
				body.put("clientOS", android.os.Build.MODEL+" android "+ androidVersion);  
				body.put("clientID", android.os.Build.MODEL+"-"+android.os.Build.SERIAL);  	
				body.put("channelId", channelId);
				body.put("userId", userId);
				// The api_key value is looked up from the given Context, so mContext must be
				// non-null here and when the task is built.
				body.put("apikey", Utils.getMetaValue(mContext, "api_key"));
				
				ToastUtil.showLog(tag, "wPAccount  j==="+body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// message is set as soon as execute returns, without waiting for or reading any reply;
			// WPAccountHandler processes what the server sends back.
			new HttpTask(mContext).execute(new TaskParameter(new WPAccountHandler(), request,body,null,0,TaskParameter.KIND_POST_JSON));	
			message = "sucess";
		}
		else{
			message = "fial";
		}
		return message;
	}

	@Override
	public String WPInfo(String productId, String DeviceMac, String channelId,
			String userId, Context mContext) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(DeviceMac)){
			String strEnc = productId+ "/" + date + "/" + DeviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			String request = "https://service.example:11000/api/WPInfo" + "?" + "wpid=" + productId + "&mid=" + DeviceMac + "&key=" + key;					
			JSONObject body = new JSONObject();
			String androidVersion =  android.os.Build.VERSION.RELEASE; 
			try {
				body.put("clientOS",android.os.Build.MODEL +" android "+ androidVersion);
				body.put("channelId", channelId);
				body.put("userId", userId);
				
				body.put("clientID",android.os.Build.MODEL+"-"+android.os.Build.SERIAL);  
				body.put("apikey", Utils.getMetaValue(mContext, "api_key"));
				
				ToastUtil.showLog(tag, "wPInfo  j==="+body); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The body is the same as in WPAccount, but this request passes kind 2 rather than
			// TaskParameter.KIND_POST_JSON, and WPInfoHandler receives the reply.
			new HttpTask(mContext).execute(new TaskParameter(new WPInfoHandler(), request,body,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String filterInfo(String productId, String DeviceMac, String channelId,
			String userId, Context mContext) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(DeviceMac)){
			String strEnc =productId+"/"+date+"/"+DeviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// Hits the same WPInfo endpoint as WPInfo but fixes waveCore to 1,2,3,4,5 and routes
			// the reply to WPFilterInfoHandler.
			String request = "https://service.example:11000/api/WPInfo"+"?"+"wpid="+productId+"&mid="+DeviceMac+"&key="+key+"&waveCore=1,2,3,4,5";					
			JSONObject body = new JSONObject();
			String androidVersion =  android.os.Build.VERSION.RELEASE; 
			try {
				body.put("clientOS", android.os.Build.MODEL+" android "+ androidVersion);  			
				body.put("channelId", channelId);
				body.put("userId", userId);
				
				body.put("clientID",android.os.Build.MODEL+"-"+android.os.Build.SERIAL); 
				body.put("apikey", Utils.getMetaValue(mContext, "api_key"));
				
				ToastUtil.showLog(tag, "filterInfo  j==="+body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new HttpTask(mContext).execute(new TaskParameter(new WPFilterInfoHandler(), request,body,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPReport(String productId, String DeviceMac, String channelId,
			String userId, Context mContext) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(DeviceMac)){
			String strEnc =productId+"/"+date+"/"+DeviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// nextInt(20) yields 0 to 19, so each call asks for a random tipsOrder in that range.
			// The Context-first WPReportTipsOrder uses nextInt(10), which gives 0 to 9.
			int tipsOrder = new Random().nextInt(20); 
			String request = "https://service.example:11000/api/WPReport"+"?"+"wpid="+productId+"&mid="+DeviceMac+"&key="+key+ "&tipsOrder=" + tipsOrder;					
			JSONObject body = new JSONObject();
			String androidVersion =  android.os.Build.VERSION.RELEASE; 
			try {
				body.put("clientOS",android.os.Build.MODEL+" android "+ androidVersion);  			
				body.put("channelId", channelId);
				body.put("userId", userId);
				
				body.put("clientID",android.os.Build.MODEL+"-"+android.os.Build.SERIAL);  	
				body.put("apikey", Utils.getMetaValue(mContext, "api_key"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			new HttpTask(mContext).execute(new TaskParameter(new WPReportHandler(), request,body,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPReportStartEnd(String productId, String DeviceMac, String channelId,
			String userId, Context mContext,String startDate,String endDate) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(DeviceMac)){
			String strEnc =productId+"/"+date+"/"+DeviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
            // startDate and endDate are appended exactly as given, without any format check. The
            // key is still built from today's date, not from the requested range.
            String request = "https://service.example:11000/api/WPReport"+"?"+"wpid="+productId+"&mid="+DeviceMac+"&key="+key+ "&start=" + startDate + "&end=" +endDate; 
			JSONObject body = new JSONObject();
			String androidVersion =  android.os.Build.VERSION.RELEASE; 
			try {
				body.put("clientOS",android.os.Build.MODEL+" android "+ androidVersion);   			
				body.put("channelId", channelId);
				body.put("userId", userId);
				
				body.put("clientID",android.os.Build.MODEL+"-"+android.os.Build.SERIAL);  
				body.put("apikey", Utils.getMetaValue(mContext, "api_key"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// WPReportCycleHandler also handles the reply from WPReportTipsStartEnd, so both range
			// queries share one reply path.
			new HttpTask(mContext).execute(new TaskParameter(new WPReportCycleHandler(), request,body,null,0,2));	
			message = "sucess";
		}
		else{
			message = "fial";
		}
		return message;
	}

	@Override
	public String WPReportToday(String productId, String DeviceMac, String channelId,
			String userId, Context mContext) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(DeviceMac)){
			String strEnc =productId+"/"+date+"/"+DeviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();

			// This is the WPReport URL without tipsOrder, and the reply goes to
			// WPReportTodayHandler instead of WPReportHandler.
			String request = "https://service.example:11000/api/WPReport"+"?"+"wpid="+productId+"&mid="+DeviceMac+"&key="+key;	
			JSONObject body = new JSONObject();
			String androidVersion =  android.os.Build.VERSION.RELEASE; 
			try {
				body.put("clientOS",android.os.Build.MODEL+" android "+ androidVersion);  

				body.put("channelId", channelId);
				body.put("userId", userId);
				
				body.put("clientID",android.os.Build.MODEL+"-"+android.os.Build.SERIAL);  
				body.put("apikey", Utils.getMetaValue(mContext, "api_key"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The full URL, including its key, is logged together with the body before sending.
			ToastUtil.showLog(tag, "request"+request+"---j==="+body);
			new HttpTask(mContext).execute(new TaskParameter(new WPReportTodayHandler(), request,body,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPAccountStatus(Context context, String productId,
			String deviceMac, String status) {
		return null;
	}

	@Override
	public String WPInfo(Context context, String productId, String deviceMac) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc = productId+ "/" + date + "/" + deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// The URL matches the five-argument WPInfo, but no body is sent: null takes the place
			// of the JSON object.
			String request = "https://service.example:11000/api/WPInfo"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key;	
			ToastUtil.showLog(tag, "request===="+request);
			new HttpTask(context).execute(new TaskParameter(new WPInfoHandler(), request,null,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	
	@Override
	public String WPInfowaveCore(Context context, String productId,
			String deviceMac, String waveCore) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc = productId+ "/" + date + "/" + deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// waveCore is appended as given; for example, "1,2" becomes "&waveCore=1,2". The reply
			// goes to WPFilterInfoHandler, as it does for filterInfo.
			String request = "https://service.example:11000/api/WPInfo"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key+"&waveCore="+waveCore;	
			ToastUtil.showLog(tag, "request===="+request);
			new HttpTask(context).execute(new TaskParameter(new WPFilterInfoHandler(), request,null,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}	
	

	@Override
	public String WPReportTipsOrder(Context context, String productId,
			String deviceMac) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc = productId+ "/" + date + "/" + deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// The range here is 0 to 9, narrower than the 0 to 19 used by the five-argument
			// WPReport. The reply still goes to WPReportHandler.
			int tipsOrder = new Random().nextInt(10);
			
			String request = "https://service.example:11000/api/WPReport"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key+ "&tipsOrder=" + tipsOrder;	
			ToastUtil.showLog(tag, "request===="+request);
			new HttpTask(context).execute(new TaskParameter(new WPReportHandler(), request,null,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPReportTipsStartEnd(Context context, String productId,
			String deviceMac, String startDate, String endDate) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc = productId+ "/" + date + "/" + deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// This is the same range query as WPReportStartEnd, but without a body.
			String request = "https://service.example:11000/api/WPReport"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key+ 
					"&start=" + startDate + "&end=" +endDate ;
			ToastUtil.showLog(tag, "request===="+request);
			new HttpTask(context).execute(new TaskParameter(new WPReportCycleHandler(), request,null,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPReport(Context context, String productId, String deviceMac) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc =productId+"/"+date+"/"+deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			String request = "https://service.example:11000/api/WPReport"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key;	
			ToastUtil.showLog(tag, "request===="+request);
			// This overload sends no body, and its reply goes to WPReportTodayHandler, not
			// WPReportHandler. That makes it the body-less counterpart of WPReportToday, not of
			// the other WPReport.
			new HttpTask(context).execute(new TaskParameter(new WPReportTodayHandler(), request,null,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPStatusGet(Context context, String productId,
			String deviceMac) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc = productId+ "/" + date + "/" + deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// Queries the WPStatus endpoint with only the ids and key. WPStatusGetHandler reads
			// the reply.
			String request = "https://service.example:11000/api/WPStatus"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key;	
			ToastUtil.showLog(tag, "request===="+request);
			new HttpTask(context).execute(new TaskParameter(new WPStatusGetHandler(), request,null,null,0,2));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

	@Override
	public String WPStatus(Context context, String productId, String deviceMac,
			String status) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dayFormat.format(new Date());
		String message = null;
		if(!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(deviceMac)){
			String strEnc = productId+ "/" + date + "/" + deviceMac;
			String key = MD5Helper.md5Hex(strEnc).toUpperCase();
			// status is appended unchecked; for example, "1" becomes "&status=1".
			String request = "https://service.example:11000/api/WPStatus"+"?"+"wpid="+productId+"&mid="+deviceMac+"&key="+key
					+ "&status="+status;	
			ToastUtil.showLog(tag, "request===="+request);
			// Unlike WPStatusGet, this call passes TaskParameter.KIND_POST_JSON with a null body,
			// and WPStatusHandler receives the reply.
			new HttpTask(context).execute(new TaskParameter(new WPStatusHandler(), request,null,null,0,TaskParameter.KIND_POST_JSON));	
			message = "sucess";
		}
		else{
			message =  "fial";
		}
		return message;
	}

}
