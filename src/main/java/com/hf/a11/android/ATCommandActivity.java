/*
 * Drives the main screen for one water purifier. It picks a device from saved preferences, an
 * intent extra or the local DAO, then opens a TCP transparent-transmission link to that device's
 * IP on port 47666. Commands sent over the link are hex strings: a fixed prefix, the current
 * device id, a command code, a value and a fixed suffix. Results come back as Messages on
 * checkHandler (LAN replies), serverHandler (remote service) and uiHandler, which update the
 * switch image, TDS and water-volume text, the filter bars and the clean button. One Timer runs
 * two tasks that animate the bars and the clean progress while the run and cleanRun flags are set.
 * When TEST_MOD is set, status and the main switch go through the remote service instead of the
 * LAN link.
 */
package com.hf.a11.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.activity.ClearWaterDailyActivity;
import com.renletra.waterpurifier.activity.DrinkWaterPlanActivity;
import com.renletra.waterpurifier.activity.ReportFormsActivity;
import com.renletra.waterpurifier.activity.WaterCalculatorActivity;
import com.renletra.waterpurifier.adapter.PopMenuAdapter;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.Device;
import com.renletra.waterpurifier.entity.ReturnInfoVo;
import com.renletra.waterpurifier.entity.WPFilterInfo;
import com.renletra.waterpurifier.entity.WPInfo;
import com.renletra.waterpurifier.remote.RemoteServiceImpl;
import com.renletra.waterpurifier.share.ShareDialog;
import com.renletra.waterpurifier.smartlinklib.SmartLinkActivity;
import com.renletra.waterpurifier.socket.NetBroadcastReceiver;
import com.renletra.waterpurifier.socket.NetBroadcastReceiver.netEventHandler;
import com.renletra.waterpurifier.utils.AlertUtil;
import com.renletra.waterpurifier.utils.NetUtil;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.renletra.waterpurifier.view.AnimDownloadProgressButton;
import com.renletra.waterpurifier.view.BarView;
import com.renletra.waterpurifier.view.BarView.OnBarClickListener;
import com.hf.a11.model.ATCommand;
import com.hf.a11.model.Module;
import com.hf.a11.model.NetworkProtocol;
import com.hf.a11.model.TransparentTransmission;
import com.hf.a11.net.UdpUnicast;
import com.hf.a11.utils.DialogUtil;
import com.hf.a11.utils.SysApplication;
import com.hf.a11.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Main Activity of Smart Link Device.
 *
 */
@SuppressLint("ShowToast")
public class ATCommandActivity extends Activity implements OnClickListener,
		OnBarClickListener,netEventHandler {
	
	private static final String TAG = "HF-A11 | ATCommandActivity";
	/**
	 * Replaced on every connectDev call, after closeActions has closed the old link. While it is
	 * null, sendTTSCommand shows a toast instead of sending.
	 */
	private TransparentTransmission mTTransmission;
	
	
	private String curr_id;
	public String mCurrDevice;

	/**
	 * Built once in initPopmenu at half the screen width, so getWidthAndHeight must run before it.
	 */
	private PopupWindow popMenu;
	private View popMenuView;
	ListView popMenuLv;
	public  ImageView togbtn;
	private Spinner deviceSpinner;

	/**
	 * Cmd操作
	 */
	private final static int RESULT_TTS_NOK = 6;
	/**
	 * Set to RESULT_TTS_NOK when the transmission fails to init in connectDev.
	 */
	private int resultCode;
	/**
	 * Blocks onActivityResult from starting a second file send. It is set true there, and
	 * connectDev sets it false when init fails.
	 */
	private boolean mIsSwitching;
	private UdpUnicast mUdpUnicast;
	/**
	 * Device address used by every command. getIPMac or a spinner pick sets it, and save writes it
	 * back to preferences.
	 */
	private String mIP;
	/**
	 * Key used to find the device row in the DAO; it is saved alongside mIP.
	 */
	private String mMac;
	private ATCommand mATCommand;
	private String mCMDFilePath;
	private Timer mATTimer;
	private RemoteServiceImpl service = RemoteServiceImpl.getInstance();
	public ReturnInfoVo data03VO;
	private IWXAPI wxapi;
	private ImageView iv_change;

	/**
	 * Shared by showChageDialog and showFltInfoDialog. showFltInfoDialog dismisses any open one
	 * before replacing it.
	 */
	public Dialog dialog=null;

	/**
	 * Created in onCreate when a network is present, otherwise in onResume. getIPMac and
	 * checkHandler case 102 call it, so it must be set before they run.
	 */
	public WaterPurifierDAO dao;

	private String ip;
	private String mac;
	private ImageView configbtn;
	private Device device;

	/**
	 * Set in getIPMac; save returns early while it is still null.
	 */
	private SharedPreferences.Editor sEditor;
	private SharedPreferences  sharedPreferences;
	public SharedPreferences.Editor device_editor;
	
	/**
	 * A single Timer runs both the bar task (every 2 s) and the clean task (every 1.2 s);
	 * onDestroy cancels it, which stops both.
	 */
	private Timer runTimer;
	public Thread thread;

	/**
	 * Number of filter stages. mFltInfo must hold this many entries before showFltInfoDialog adds
	 * their times.
	 */
	public static final int FILTER_COUNT = 4;
	private BarView bar_view;
	public TextView txt_inwater, txt_outwater,txt_waterlevel;

	/**
	 * Alpha blink from 0.1 to 1.0 on the bar view. While it runs, animIsRun makes a bar tap open
	 * the reset dialog instead of the info dialog.
	 */
	public Animation animation;

	/**
	 * setState(0) with empty text returns it to its start look. barHandler sets state 1 while
	 * counting and state 2 when the count reaches 100.
	 */
	private AnimDownloadProgressButton iv_clean;
	private ShareDialog shareDialog;
	public ResultBean reusltBean;

	/**
	 * A new empty buffer is made before each command is sent.
	 */
	public StringBuffer resultData=new StringBuffer();

	public Dialog mydialog = null;//加载框
	
	/**
	 * While true, the clean task posts a progress tick every 1.2 s. It is cleared when the count
	 * reaches 100, when a status reply says cleaning is off, and when power is reported off.
	 */
	private boolean  cleanRun=false;
	/**
	 * Progress value from 0 to 100 shown on iv_clean; it returns to 0 whenever cleaning stops.
	 */
	private int cleanRunId =0;

	/**
	 * Filled by getIPMac from the DAO. Spinner positions index into this list while the spinner
	 * rows come from checkedDeviceNames.
	 */
	public ArrayList<String> checkedDeviceMacs = new ArrayList<String>();
	public ArrayList<String> checkedDeviceNames = new ArrayList<String>();

	/**
	 * Asks for confirmation before resetting one filter's life. filterId 1 to 4 picks the hint
	 * text; any other value leaves the layout's default text. filterId is stored in the static
	 * chooseFilterId, and the confirm listener reads it from there when it builds the command.
	 */
	public void showChageDialog(short filterId) {// 消息框
		chooseFilterId =filterId;

		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_login, null);

		Button confirmButton = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button  cancelButton = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		TextView tv_title = (TextView) textEntryView
				.findViewById(R.id.tv_sd_title);
		tv_title.setText("提示");

		TextView tv_filterinfo= (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		
		switch (filterId) {
		case 1:
			tv_filterinfo.setText(getResources().getString(R.string.change_filter1_hint));
			break;
		case 2:
			tv_filterinfo.setText(getResources().getString(R.string.change_filter2_hint));
			break;
		case 3:
			tv_filterinfo.setText(getResources().getString(R.string.change_filter3_hint));
			break;
		case 4:
			tv_filterinfo.setText(getResources().getString(R.string.change_filter4_hint));
			break;

		default:
			break;
		}
		
		
		// bnt_sd_1 is the button that sends the reset command; the other button only closes the
		// dialog.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// chooseFilterId is appended as a decimal number after "02050". For example,
				// filter 3 gives prefix, curr_id, "020503" and the suffix.
				String lvxin_cmd="F0F1F2F303200200"+WaterPurifierApplication.curr_id + "02050" + chooseFilterId+"F4F5F6F7";
				Log.e("lvxin_cmd", "requestStr:" + lvxin_cmd);
				sendTTSCommand(lvxin_cmd,mIP);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}


	/**
	 * Static, so the last filter chosen is shared by all instances. Both dialogs write it, and the
	 * confirm button reads it.
	 */
	public static short chooseFilterId =0x00;
	/**
	 * Shows one filter's info text. When mFltInfo holds all FILTER_COUNT entries, it adds that
	 * filter's time. When barDataList is non-empty, it adds the remaining life as 100 minus the
	 * bar value. Example: barDataList [20, 55, 0, 90] with filterId 2 gives "当前寿命45%".
	 */
	public void showFltInfoDialog(short filterId) {// 消息框
		if (dialog!=null) {
			dialog.dismiss();
		}
		chooseFilterId=filterId;
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_change, null);

		Button back = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		TextView tv_filterinfo = (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		back.setText("关闭");
		switch (filterId) {
		case 1:
			// The filter id is 1-based, so filter n reads index n-1 of both lists.
			tv_filterinfo.setText(getResources().getString(R.string.filter1_info)+(mFltInfo.size()<FILTER_COUNT?"":mFltInfo.get(0))+
					(barDataList.size()==0?"":" 当前寿命"+(100-barDataList.get(0))+"%"));
			break;
		case 2:
			tv_filterinfo.setText(getResources().getString(R.string.filter2_info)+(mFltInfo.size()<FILTER_COUNT?"":mFltInfo.get(1))+
					(barDataList.size()==0?"":" 当前寿命"+(100-barDataList.get(1))+"%"));
			break;
		case 3:
			tv_filterinfo.setText(getResources().getString(R.string.filter3_info)+(mFltInfo.size()<FILTER_COUNT?"":mFltInfo.get(2))+
					(barDataList.size()==0?"":" 当前寿命"+(100-barDataList.get(2))+"%"));
			break;
		case 4:
			tv_filterinfo.setText(getResources().getString(R.string.filter4_info)+(mFltInfo.size()<FILTER_COUNT?"":mFltInfo.get(3))+
					(barDataList.size()==0?"":" 当前寿命"+(100-barDataList.get(3))+"%"));
			break;
		default:
			break;
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 返回菜单
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Static list of four formatted filter times. It is refilled by checkHandler case 108 or
	 * serverHandler case 3, and cleared before each refill, in setupViews and when another device
	 * is picked.
	 */
	public static List<String> mFltInfo=new ArrayList<String>();
	public boolean mastStat;
	/**
	 * Clean switch state reported by the device. It selects the target value of the clean command
	 * and the icon of popup row 1.
	 */
	public boolean flushStat;
	/**
	 * Holds the device reply string as given. Only the literal "false" blocks cleaning and
	 * triggers the warning before switching on.
	 */
	public String waterInletStat = "false";
	/**
	 * Labels under the bars; their count also sets how many zero bars setData starts with.
	 */
	private String[] filterLabels = new String[] { "PPF", "KTD", "RO", "KTD" };
	/**
	 * Used percentage per filter, drawn against a maximum of 100. 100 minus a value is shown as
	 * remaining life, and a value of 90 or more triggers the replacement warning. checkHandler
	 * case 108 and serverHandler case 3 replace the whole list.
	 */
	private ArrayList<Integer> barDataList = new ArrayList<Integer>();
	/**
	 * 点击item时弹出菜单
	 */
	@SuppressLint("InflateParams")
	private LinearLayout llyt_popmenu_setting;// popmenu上的布局区域
	/**
	 * Parallel to popMenuTxtItems. refreshPopView swaps entry 1 between the two switch icons.
	 */
	private int[] popMenuImgItems = { R.drawable.wireless,
			R.drawable.menu_devlist, R.drawable.menu_report,
			R.drawable.menu_plan, R.drawable.menu_calc,R.drawable.menu_report };
	public String[] popMenuTxtItems;
	
	/**
	 * Push binding cache. user_id and channel_id are read as empty strings when absent and passed
	 * to WPAccount.
	 */
	private SharedPreferences baidu_push_sp;
	private String pushUID;
	private String pushChanelId;
	private String imei;
	public long tiemOUt = 5000;
 /**
  * While true, the bar task alternates the bars between full and empty every 2 s. Device and
  * server status replies set it. It is cleared on pause and destroy, at power-off, when cleaning
  * stops and on network loss.
  */
 public boolean run = false;

	/**
	 * Order matters here. Screen size is read before initPopmenu sizes the popup, and the layout
	 * is set before initView looks up views and creates runTimer for the timer tasks. The network
	 * listener registered here is removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWidthAndHeight();
		initPopmenu();
		setContentView(R.layout.at_cmd);

		NetBroadcastReceiver.mListeners.add(this);
		
		initView();
		initData();
		// Without a network, dao is not created here; onResume creates it later. service is set
		// where it is declared.
		if(!isNetworkConnected())
		{
			ToastUtil.showShortToast(getApplicationContext(), "无网络连接");
		}else
		{
			ToastUtil.showLog(TAG, "------------------onCreate-----------");
			dao=new WaterPurifierDAO(this);
			getIPMac();
			service = RemoteServiceImpl.getInstance();
			WaterPurifierApplication.getInstance().addActivity(this);//将当前activity压入到栈
		}
	
	}

	/**
	 * The back key opens the exit dialog and consumes the event instead of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil util = new DialogUtil(this);
			util.showexitAppDialog(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Replaces any existing items with a single "clear" entry using id 0.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.clear();
		menu.add(0, 0, 0, R.string.clear);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Runs on each return to the screen. checkHandler case 123, the main switch when disconnected,
	 * and onNetChange also call it directly. Each call re-reads the device, rebuilds the spinner
	 * and reconnects the LAN link. In TEST_MOD it also pulls status and filters from the server.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ToastUtil.showLog(TAG, "------------------onResume-----------");
		
	  if(!isNetworkConnected())
	 {
		ToastUtil.showShortToast(getApplicationContext(), "无网络连接");
	 }else
	 {
			if (dao == null) {
				dao = new WaterPurifierDAO(getApplicationContext());
			}
			// getIPMac must come first, because setupViews reads mMac and connectDev uses mIP.
			getIPMac();
			setupViews();
			connectDev(mIP);
			if (WaterPurifierApplication.TEST_MOD) {
				getServerAllInfo();
			}
	 }
	}
    
	@Override
	protected void onStart() {
        
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	/**
	 * Stops the bar animation, closes the sockets and the AT timer, and saves ip and mac so the
	 * next getIPMac picks the same device.
	 */
	@Override
	protected void onPause() {
		  run = false;
		closeActions();
		save();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		run = false;
		closeActions();
		save();
		// Cancelling the shared timer stops both the bar task and the clean task.
		runTimer.cancel();
		NetBroadcastReceiver.mListeners.remove(this);
		SysApplication.getInstance().backRemoveActivity();
	}

	/**
	 * Request code 1 with result code 1 carries a FilePath extra. The AT timer is stopped and the
	 * send counter reset before mATCommand sends the file on a background thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 1) {
				
				mCMDFilePath = data.getExtras().getString("FilePath");
				Log.d(TAG, "The selected file's path is: " + mCMDFilePath);
				if (!mIsSwitching) {
					mIsSwitching = true;
					setProgressBarIndeterminateVisibility(true);
					cancelTimer();
					mATCommand.resetTimes();
					new Thread(new Runnable() {

						@Override
						public void run() {
							mATCommand.sendFile(new File(mCMDFilePath));
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Rebuilds the popup adapter so that row 1 shows the icon matching flushStat.
	 */
	private void refreshPopView() {

		if (flushStat) {
			popMenuImgItems[1] = R.drawable.switch_on;
		} else {
			popMenuImgItems[1] = R.drawable.switch_off;
		}
		adapter = new PopMenuAdapter(this, popMenuImgItems, popMenuTxtItems);
		if (popMenuLv!=null) {
			popMenuLv.setAdapter(adapter);
		}
	}
	
	boolean fltFlag=false;

	/**
	 * Cancel errors are printed and swallowed, so closeActions still goes on to close the TCP
	 * link.
	 */
	private void cancelTimer() {
		if (mATTimer != null) {
			try {
				mATTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * connectDev calls this first, so the old UDP socket, AT timer and TCP link are closed before
	 * a new link replaces them. onPause and onDestroy call it too.
	 */
	private void closeActions() {
		if (null != mUdpUnicast) {
			Log.d(TAG, "Close udp socket");
			mUdpUnicast.close();
		}
		
		cancelTimer();
		Log.d(TAG, "Close tcp socket");
		
		if(null != mTTransmission)
	    {
			mTTransmission.close();
        }
	}

	/**
	 * An empty cmd is only logged. A null link shows a toast asking the user to connect, and a
	 * failed send is only logged with the ip. No reply is awaited here.
	 */
	private void sendTTSCommand(String cmd, String ip) {
		ToastUtil.showLog(TAG, "sendTTSCommand    cmd=="+cmd+"  ip===="+ip);
		if (cmd.length() != 0) {
			resultData=new StringBuffer();
			
			if (null == mTTransmission) {
				ToastUtil.showToast(ATCommandActivity.this, "请连接设备后再试。");
				
			} else {
				boolean result = mTTransmission.send(cmd,ip);
				if (!result) {
					Log.e("connfail", "连接局域网内净水器失败"+ip);
				}
			}
		} else {
			Log.e("invoke_null_cmd", getString(R.string.invoke_null_cmd));
		}
	}


	/**
	 * Creates and shows the loading dialog only if none is open. If one is open, str is not shown,
	 * which is why uiHandler case 1 follows this with changeSearchingContent.
	 */
	@SuppressLint("InflateParams")
	public void ShowSearching(String str) {
		LayoutInflater inflater=getLayoutInflater();
		View layout=inflater.inflate(R.layout.loading_dialog, null);
		TextView tv = (TextView) layout.findViewById(R.id.loadingTv);
		tv.setText(str);
		if (mydialog==null) {
				mydialog=new Dialog(this,R.style.loadingDialog);
				mydialog.setContentView(layout);
				mydialog.setCanceledOnTouchOutside(false);
			    mydialog.show();
		}
	}

	/**
	 * Nulling the field lets the next ShowSearching create a fresh dialog.
	 */
	public void DismissDialog() {
		if (mydialog != null) {
			mydialog.dismiss();
			mydialog = null;
		}
	
	}

	/**
	 * Creates the dialog, or swaps a freshly inflated layout into the open one, so the text always
	 * updates.
	 */
	@SuppressLint("InflateParams")
	private void changeSearchingContent(String str){
		if (mydialog==null) {//第一次显示，需要创建
		    LayoutInflater inflater=getLayoutInflater();
				View layout=inflater.inflate(R.layout.loading_dialog, null);
				TextView tv = (TextView) layout.findViewById(R.id.loadingTv);
				tv.setText(str);
				mydialog=new Dialog(this,R.style.loadingDialog);
				mydialog.setContentView(layout);
				mydialog.setCanceledOnTouchOutside(false);
			    mydialog.show();
		}else {//	修改已有的window contentview
			LayoutInflater inflater=getLayoutInflater();
			View layout=inflater.inflate(R.layout.loading_dialog, null);
			TextView tv = (TextView) layout.findViewById(R.id.loadingTv);
			tv.setText(str);
			mydialog.setContentView(layout);
			mydialog.setCanceledOnTouchOutside(false);
		    mydialog.show();
		}
	}
	
	/**
	 * Case 2 redraws the bars from barDataList. It is posted whenever run stops or new filter data
	 * arrives while the animation is off.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				DismissDialog();
				String nullid = "000000000000000000000000";
				String cmd="F0F1F2F303200200"+nullid+"0101F4F5F6F7";
				sendTTSCommand(cmd, mIP);
				break;
			case 1002:
				ToastUtil.showToaskInMainThread(ATCommandActivity.this,
						"连接超时");
				break;
			case 1003:
				DismissDialog();	
				break;
				
				
			case 2:
				ToastUtil.showLog(TAG, "barDataList.size===" + barDataList.size()
						+ "barDataList.toString()===" + barDataList.toString());
				bar_view.setDataList(barDataList, 100, true);
				break;

			}
		}
	};

	public boolean animIsRun=false;

	public void usedBarToast(List<Integer> list) {

		String wornFilters = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) >= 90) {
				wornFilters = wornFilters + (i + 1) + ",";
			}
		}

		// Example: usage [95, 10, 92, 0] gives "1,3,", and the trailing comma is cut off before
		// "1,3" is passed on.
		if (!wornFilters.isEmpty()) {
			if (!WaterPurifierApplication.ALREADY_FLT_HINT) {
				wornFilters = "第"+Utils.getChinessNumber(wornFilters.substring(0, wornFilters.length() - 1))+"级滤芯使用寿命即将用完,请及时更换。";
				AlertUtil.showBox(this, wornFilters);
				WaterPurifierApplication.ALREADY_FLT_HINT=true;
			}
		}

	}
	
	/**
	 * Handles replies to LAN commands, and the what code selects the reply kind. msg.obj is a
	 * status string for 101 and a ReturnInfoVo for 103 and 108; msg.arg1 carries values for 109
	 * and 110.
	 */
	public Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Main switch result. "00" clears run, the clean progress and the switch, then redraws
			// the bars. "01" follows up with a status query. Any other value is shown in a toast.
			case 101:
				loop =false;
				String stat = (String) msg.obj;
				ToastUtil.showLog(TAG, "checkHandler=======101====");
				DismissDialog();
				if ("00".equals(stat) ) {
					togbtn.setImageResource(R.drawable.switch_off);
					togbtnStat = false;
					run=false;
					cleanRun=false;
					iv_clean.setState(0);
					iv_clean.setCurrentText("");
					cleanRunId=0;
					mHandler.sendEmptyMessage(2);
				} else if ("01".equals(stat)) {
					togbtnStat = true;
					togbtn.setImageResource(R.drawable.switch_on);
					// The status query code "020300" is the same one sent by case 1030.
					String statusCmd="F0F1F2F303200200"+WaterPurifierApplication.curr_id+"020300F4F5F6F7";
					Log.e("lvxin_cmd", "requestStr:" + statusCmd);
					sendTTSCommand(statusCmd,mIP);
				} else {
					ToastUtil.showToaskInMainThread(
							ATCommandActivity.this,"控制开关失败，开关状态应为"+stat);
				}
				break;
			// Writes the current id, ip and mac back to the DAO row found by mMac, keeping that
			// row's name and check flag.
			case 102:
				ToastUtil.showLog(TAG, "checkHandler=======102====");
				Device device =dao.queryDevicebyMac(mMac);
				dao.updateDevice(WaterPurifierApplication.curr_id,device.getDev_name(),mIP,mMac,"",device.getIsCheck());
				DismissDialog();	
				break;

			// Status reply. Only return code 0 with both TDS values present updates the screen.
			// curr_id, the inlet state, the master switch, run and flushStat are then all taken
			// from the reply.
			case 103:
				ToastUtil.showLog(TAG, "checkHandler=======103====");
				ToastUtil.showLog(TAG, "barDataList.toString()=2==" + barDataList.toString());
				ReturnInfoVo vo=(ReturnInfoVo) msg.obj;
				
				if (vo.getReturnCode()==0 ) {
					if(!StringUtils.isEmpty(vo.getTds01()) && !StringUtils.isEmpty(vo.getTds02()))
					{
						WaterPurifierApplication.curr_id=vo.getDevId();
						waterInletStat=vo.getWaterInlet();
						togbtnStat = "01".equals(vo.getMasterSwitch());
						run = "01".equals(vo.getControlSwitch());
						
						flushStat="01".equals(vo.getCleanSwitch());

						togbtn.setImageResource(togbtnStat ? R.drawable.switch_on : R.drawable.switch_off);
						txt_inwater.setText(vo.getTds01() + "ppm");
						// High outlet TDS turns the text red. It also shows an alert once per
						// device selection; ALREADY_TDS_HINT_EXT tracks this and is reset when
						// another device is picked.
						boolean tdsTooHigh=Utils.checkTds(vo.getTds02());
						
						if (tdsTooHigh) {
							if (!WaterPurifierApplication.ALREADY_TDS_HINT_EXT) {
								AlertUtil.showBox(ATCommandActivity.this, "出水的TDS过高,请更换第3级滤芯");
								WaterPurifierApplication.ALREADY_TDS_HINT_EXT=true;
							}
						}
						if (tdsTooHigh) {
							txt_outwater.setTextColor(Color.RED);
						}else {
							txt_outwater.setTextColor(Color.WHITE);
						}
						
						txt_outwater.setText(vo.getTds02()+ "ppm");
						txt_waterlevel.setText(vo.getWfr()+"L");
						
						// With the master switch on, this asks for filter data with code "020302",
						// the same command case 109 sends after a reset.
						if ("01".equals(vo.getMasterSwitch())) {
							String filterInfoCmd="F0F1F2F303200200"+WaterPurifierApplication.curr_id+ "020302F4F5F6F7";
							sendTTSCommand(filterInfoCmd,mIP);
						} 
						
						if ("00".equals(vo.getCleanSwitch())) {
							cleanRun=false;
							iv_clean.setState(0);
							iv_clean.setCurrentText("");
						}
						
					}else {
						ToastUtil.showToaskInMainThread(
								ATCommandActivity.this, "查询水质失败!");
					}
				}else {
					ToastUtil.showToaskInMainThread(
							ATCommandActivity.this, "查询03信息失败!");
				}
				break;
			case 104:
				ToastUtil.showLog(TAG, "checkHandler=======104====");
				break;
			case 105:
				ToastUtil.showLog(TAG, "checkHandler=======105====");
				ToastUtil.showToaskInMainThread(
						ATCommandActivity.this, "打开水流开关结果查询失败");
				break;
			case 106:
				ToastUtil.showLog(TAG, "checkHandler=======106====");
				ToastUtil.showToaskInMainThread(
						ATCommandActivity.this, "获取设备ID失败");
				break;
			case 107:
				ToastUtil.showLog(TAG, "checkHandler=======107====");
				ToastUtil.showToaskInMainThread(
						ATCommandActivity.this, "清洗滤芯开关结果查询失败");
				
			    break;
			// Filter reply. On return code 0, mFltInfo gets four formatted times. The four fields
			// are then parsed as base-16 numbers (for example, "1C20" is 7200) and converted to
			// bar values.
			case 108:
				ToastUtil.showLog(TAG, "checkHandler=======108====");
				ReturnInfoVo fltInfo =(ReturnInfoVo) msg.obj;
				ToastUtil.showLog(TAG, "checkHandler=======108====fltInfo======"+fltInfo);
			
				mFltInfo.clear();
				if (fltInfo.getReturnCode()==0 ) { 
					WaterPurifierApplication.curr_id=fltInfo.getDevId();
					mFltInfo.add(Utils.getFltTime(fltInfo.getFlt1()));
					mFltInfo.add(Utils.getFltTime(fltInfo.getFlt2()));
					mFltInfo.add(Utils.getFltTime(fltInfo.getFlt3()));
					mFltInfo.add(Utils.getFltTime(fltInfo.getFlt4()));
				}else {
					ToastUtil.showToaskInMainThread(
							ATCommandActivity.this, "查询滤芯信息失败!");
				}
				// Any parse or conversion failure is printed and skipped. barDataList is replaced
				// only after all four fields parse, so a failure keeps the old bars.
				try {
					List<String> useTimeString = new ArrayList<String>();
					useTimeString.add(String.valueOf(Long.parseLong(fltInfo.getFlt1(), 16)));
					useTimeString.add(String.valueOf(Long.parseLong(fltInfo.getFlt2(), 16)));
					useTimeString.add(String.valueOf(Long.parseLong(fltInfo.getFlt3(), 16)));
					useTimeString.add(String.valueOf(Long.parseLong(fltInfo.getFlt4(), 16)));
					barDataList = (ArrayList<Integer>) Utils.getFilterDurabilityFromGateWay(useTimeString);
					ToastUtil.showLog(TAG, "barDataList.toString()==set===" + barDataList.toString());
				
					// Bars are redrawn only while the run animation is off, so the new values do
					// not interrupt the alternating frames.
					usedBarToast(barDataList);
					if (!run) {
						mHandler.sendEmptyMessage(2);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reset confirmation; arg1 is the filter number. The cached times are dropped and
			// filter data is requested again.
			case 109:
				ToastUtil.showLog(TAG, "checkHandler=======109====");
				int changeNumber=msg.arg1;
				ToastUtil.showToaskInMainThread(
						ATCommandActivity.this, "已重置"+changeNumber+"号滤芯寿命时间");
				mFltInfo.clear();
				String reGetlvxinflt_cmd="F0F1F2F303200200"+WaterPurifierApplication.curr_id+"020302F4F5F6F7";
				Log.e("lvxin_cmd", "requestStr:" + reGetlvxinflt_cmd);
				sendTTSCommand(reGetlvxinflt_cmd,mIP);
				break;

			// Clean switch reply. A non-zero arg1 starts the clean progress and the bar animation.
			// Zero stops both and redraws the real bars. The popup icon is refreshed in both
			// cases.
			case 110:
				ToastUtil.showLog(TAG, "checkHandler=======110====");
                 flushStat = msg.arg1 != 0;
				if (flushStat) {
					cleanRun=true;
					cleanRunId=0;
					run=true;
				} else {
					cleanRun=false;
					iv_clean.setState(0);
					iv_clean.setCurrentText("");
					cleanRunId=0;
					run=false;
					bar_view.setDataList(barDataList, 100, true);
				}
				refreshPopView();
				break;
			
			// Reconnects through onResume, then reports that switching failed.
			case 123:
				onResume();
				ToastUtil.showToast(getApplicationContext(), "开关失败，请重试。");
				break;
			// Status query, posted 1 s after a spinner pick when not in TEST_MOD.
			case 1030:
				ToastUtil.showLog(TAG, "checkHandler=======1030====");
				String cmd = "F0F1F2F303200200"+WaterPurifierApplication.curr_id+"020300F4F5F6F7";
				Log.e(TAG, "cmd 信息获取命令======"+cmd);
				sendTTSCommand(cmd, mIP);
				break;
			// Timeout. This case and case 101 both set loop to false.
			case 100:
				ToastUtil.showLog(TAG, "checkHandler=======100====");
				ToastUtil.showToaskInMainThread(ATCommandActivity.this,"超时");
				loop =false;
				break;
		}
		}
	};

	/**
	 * Set true after a main-switch command is sent.
	 */
	boolean loop = true;

	private Button button;
	private boolean hasDevice=true;

	/**
	 * Case 1 shows the loading dialog with the bundle's MSG text. Case 2 closes it. Case 3 toasts
	 * MSG and closes it. Case 4 stops the filter blink and is posted by the change button and
	 * scheduleBlinkStop.
	 */
	public Handler uiHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String message=(String) msg.getData().get("MSG");
				ShowSearching(getResources().getString(R.string.device_link_hint));
				changeSearchingContent(message);
				break;
			case 2:
				DismissDialog();
				//自动连接不显示提示信息
				break;
			case 3:
				String toastMessage=(String) msg.getData().get("MSG");
				ToastUtil.showToast(ATCommandActivity.this, toastMessage);
				DismissDialog();
				break;
			case 4:
				if (animation!=null) {
					animation.cancel();
					bar_view.clearAnimation();
				}
				break;
				
			default:
				break;
			}
		}
	};
	PopMenuAdapter adapter;


	/**
	 * Results of remote service requests, which are passed this activity. what selects the request
	 * kind; for cases 1 to 4, arg1 of 0 means success.
	 */
	public Handler serverHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String reply=null;
			switch (msg.what) {
//			账号验证模块
			case 1:
				DismissDialog();
				ToastUtil.showLog(TAG, "serverHandler=======1======");
				Log.d("jianquan", "进入鉴权回调");
				if (msg.arg1 == 0) {
					Log.d("AuthenticationSucess", "鉴权成功");
				} else {
					Log.d("AuthenticationFaild", "鉴权失败");
				}
				break;
//				基本信息
			case 2:
				DismissDialog();
				ToastUtil.showLog(TAG, "serverHandler=======2======");
				if (msg.arg1 == 0) {
					Log.d("AuthenticationSucess", "获取净水器基本信息成功");
					Log.d("info", "进入基本信息回调");
					WPInfo info = (WPInfo) msg.obj;
					if (info == null) {
						Log.d("getInfoByServerFaild", "远程查询净水器基本信息失败！");
					}else {
						// Cloud TDS values are converted with Utils.getTdsFromCloud before display
						// and before the high-TDS check.
						txt_inwater.setText(Utils.getTdsFromCloud(info.getLastTDS())+ "ppm");
						txt_outwater.setText(Utils.getTdsFromCloud(info.getLastTDS2())+ "ppm");
						
						boolean tdsTooHigh=Utils.checkTds(Utils.getTdsFromCloud(info.getLastTDS2()));
						
						
						if (tdsTooHigh) {
							txt_outwater.setTextColor(Color.RED);
						}else {
							txt_outwater.setTextColor(Color.WHITE);
						}
						// WFR is divided by 10; for example, "125" shows as "12.5L".
						double waterlevel=Double.parseDouble(info.getWFR())/10;
						txt_waterlevel.setText(waterlevel+"L");
						
						boolean powerOn;
						// Power state "0" means off. It clears run and the clean progress, and the
						// switch image follows powerOn.
						if ("0".equals(info.getLastPowerState())) {
							powerOn=false;
							run=false;
							cleanRun=false;
							iv_clean.setState(0);
							iv_clean.setText("");
						}else {
							powerOn=true;
						}
						togbtnStat = powerOn;
						togbtn.setImageResource(powerOn ? R.drawable.switch_on : R.drawable.switch_off);
						// run comes from LastSwitchState, so it replaces the false set above even
						// when power is off.
						run = "1".equals(info.getLastSwitchState());
						if ("0".equals(info.getLastCleanState())) {
							cleanRun=false;
							iv_clean.setState(0);
							iv_clean.setCurrentText("");
						}
					}
				} else {
					Log.d("AuthenticationFaild",
							"获取净水器基本信息失败,请检查您的网络!");
				}
				break;
				
			// Filter list. Only an arg1 of 0 carries data. Durability values feed the bars, and
			// each filter's seconds feed mFltInfo.
			case 3:
				ToastUtil.showLog(TAG, "serverHandler=======3======");
				Log.d("info", "进入滤芯信息回调");
				List<WPFilterInfo>  filters = null;
				try {
					if (msg.arg1 != 0) {
						Log.d("fltInfoSucess", "滤芯信息回调");
					} else {
						filters = (List<WPFilterInfo>) msg.obj;
						
						List<Integer> lst=Utils.getFilterDurability(filters);
						
						mFltInfo.clear();
						if(lst.size()>0)
						{
							for(int i=0;i<FILTER_COUNT;i++)
							{ 
								// useSecond divided by 60, for example "7200" gives 120. The loop
								// reads four entries, so a non-empty durability list needs at
								// least FILTER_COUNT filters. Any exception here is swallowed.
								long useTimeByHour=Long.parseLong(filters.get(i).getUseSecond())/60;
								mFltInfo.add(Utils.getFltTimeByServer(String.valueOf(useTimeByHour)));
							}
						}
						
						// barDataList is replaced even when the durability list is empty; mFltInfo
						// then stays empty too.
						barDataList=(ArrayList<Integer>) lst;
						if (!run) {
							mHandler.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {
				}

				break;
			// Success starts a status request through WPStatusGet with the same id and imei.
			case 4:
				ToastUtil.showLog(TAG, "serverHandler=======4======");
				if (msg.arg1 == 0) {
					Log.d("AuthenticationSucess", "获取净水器基本信息成功");
					service.WPStatusGet(ATCommandActivity.this,
							WaterPurifierApplication.curr_id, WaterPurifierApplication.imei_id);
				} else {
					Log.d("AuthenticationFaild",
							"获取净水器基本信息失败,请检查您的网络!");
				}
				break;
			// arg1 1 only logs the reply. arg1 2 carries the new switch state, where "1" means on,
			// and queues case 6 to refresh the info 2 s later. Switching off also stops the bar
			// animation and redraws the bars.
			case 5:
				ToastUtil.showLog(TAG, "serverHandler=======5======");
				if (msg.arg1 == 1) {
					reply = (String) msg.obj;
					ToastUtil.showLog(TAG, "msgString==="+reply);
					
				} else if (msg.arg1 == 2) {
					reply = (String) msg.obj;
					togbtnStat = "1".equals(reply);//开关状态
					togbtn.setImageResource(togbtnStat ? R.drawable.switch_on : R.drawable.switch_off);
					serverHandler.sendEmptyMessageDelayed(6, 2000);
					if (!togbtnStat)
					{
						run=false;
						bar_view.setDataList(barDataList, 100, true);
						ToastUtil.showLog(TAG, "barDataList.toString()===1==" + barDataList.toString());
					}
				}else {
					Log.d("AuthenticationFaild", "请检查您的网络!");
				}
				break;
			case 6:
				RemoteServiceImpl.getInstance().WPInfo(
						ATCommandActivity.this, WaterPurifierApplication.curr_id,
						 WaterPurifierApplication.imei_id);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Must follow setContentView. It creates runTimer before startBarRun and startCleanRun
	 * schedule on it, and updateBarData fills the runList frames that barHandler case 1 reads.
	 */
	private void initView() {
		animation=new AlphaAnimation(0.1f, 1.0f);
		iv_clean = (AnimDownloadProgressButton) findViewById(R.id.iv_clean);
		iv_clean.setOnClickListener(this);
		
		iv_change = (ImageView) this.findViewById(R.id.iv_change);
		iv_change.setOnClickListener(this);

		togbtn = (ImageView) this.findViewById(R.id.togbtn);
		togbtn.setOnClickListener(this);

		txt_inwater = (TextView) this.findViewById(R.id.txt_in_water);
		txt_outwater = (TextView) this.findViewById(R.id.txt_out_water);
		txt_waterlevel = (TextView) this.findViewById(R.id.txt_waterlevel);

		configbtn = (ImageView) this.findViewById(R.id.img_config);
		configbtn.setOnClickListener(this);
		deviceSpinner=(Spinner) findViewById(R.id.device_list);


		bar_view = (BarView) this.findViewById(R.id.bar_view);
		bar_view.setOnBarClickListener(this);
		setData(bar_view);
		runTimer =new Timer();
		startBarRun();
		
		startCleanRun();
		updateBarData();
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.showLog(TAG, "---------end--------------");
			}
		});
	}
	
	
	
	/**
	 * Stores the phone's device id as imei_id for every server call. It then registers the account
	 * with the current id and the cached push ids.
	 */
	private void initData() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		WaterPurifierApplication.imei_id = imei;
		baidu_push_sp = getSharedPreferences("bindcache", MODE_PRIVATE);
		pushUID = baidu_push_sp.getString("user_id", "");
		pushChanelId = baidu_push_sp.getString("channel_id", "");
		RemoteServiceImpl.getInstance().WPAccount(
				WaterPurifierApplication.curr_id, imei, pushChanelId,
				pushUID,this);
	}

	/**
	 * Source order: saved ip, then saved mac, then the first checked device in the DAO. With none
	 * of these hasDevice becomes false, which turns off the switch, change and clean buttons. dao
	 * must already exist.
	 */
	private void getIPMac(){
		checkedDeviceMacs = dao.queryAllIsCheckDevice();
		checkedDeviceNames = dao.queryAllDeviceName();
		sharedPreferences = getSharedPreferences("waterPurifier", Context.MODE_PRIVATE);
		sEditor = sharedPreferences.edit();
		// A row tapped in the device list ("ip": its devices, "choosePosition": the row) becomes
		// the saved device, once.
		if ("local".equals(getIntent().getStringExtra("FLAG"))) {
			Module module = ((ArrayList<Module>) getIntent().getSerializableExtra("ip")).get(getIntent().getIntExtra("choosePosition", 0));
			sEditor.putString("ip", module.getIp()).putString("mac", module.getMac()).commit();
			WaterPurifierApplication.curr_id = module.getModuleID();
			getIntent().removeExtra("FLAG");
		}
		
		ip = sharedPreferences.getString("ip", "");
		mac = sharedPreferences.getString("mac", "");
		// Falls back in order: a saved ip, then a saved mac, then the first checked device in the
		// DAO.
		if (StringUtils.isEmpty(ip)) {
			if (StringUtils.isEmpty(mac)) {
				if (dao.queryAllDeviceIsCheck()) {
					device = dao.queryDevicebyMac(checkedDeviceMacs.get(0));
			    	mIP = device.getDev_ip();
			    	mMac = device.getDev_mac();
			    	WaterPurifierApplication.curr_id = device.getDev_id();
				} else {
					hasDevice=false;
				}
			} else {
				mIP=ip;
				mMac=mac;
				// The id is looked up by mac only when no id is set yet, so an id set earlier is
				// kept.
				if (StringUtils.isEmpty(WaterPurifierApplication.curr_id)) {
					Device savedDevice = dao.queryDevicebyMac(mMac);
					WaterPurifierApplication.curr_id = savedDevice.getDev_id();
				}
			}
		} else {
			mIP = ip;
			mMac = mac;
			if (StringUtils.isEmpty(WaterPurifierApplication.curr_id)) {
				Device savedDevice = dao.queryDevicebyMac(mMac);
				WaterPurifierApplication.curr_id = savedDevice.getDev_id();
			}
		}
	}

	/**
	 * Draws one zero bar per label, with the labels underneath, without animation.
	 */
	private void setData(BarView barView) {

		ArrayList<String> bottomTexts = new ArrayList<String>();
		for (int i = 0; i < filterLabels.length; i++) {
			bottomTexts.add(filterLabels[i]);
		}
		barView.setBottomTextList(bottomTexts);
		// 设置初始值
		ArrayList<Integer> initialData = new ArrayList<Integer>();

		if (initialData.size() == 0) {
			for (int i = 0; i < filterLabels.length; i++) {
				initialData.add(0);
			}
		}
		barView.setDataList(initialData, 100, false);
	}

	/**
	 * The popup is half the screen width, so getWidthAndHeight must run before this.
	 */
	private void initPopmenu() {// 点击item时弹出的popmenu布局的初始化

		// 所有item的名称，这个名称需要和选择的item的位置一致。

		popMenuTxtItems = new String[] {
				getResources().getString(R.string.wifi_setting),
				getResources().getString(R.string.dev_list),
				"净水日报",
				getResources().getString(R.string.drinkwater_plan),
				getResources().getString(R.string.water_calculator) ,getResources().getString(R.string.heshuitongji)};

		popMenuView = LayoutInflater.from(this).inflate(
				R.layout.rc_action_popmenu, null);

		llyt_popmenu_setting = (LinearLayout) popMenuView
				.findViewById(R.id.llyt_popmenu_setting);
		llyt_popmenu_setting.setOnClickListener(this);

		adapter = new PopMenuAdapter(this, popMenuImgItems, popMenuTxtItems);
		popMenuLv = (ListView) popMenuView.findViewById(R.id.popMenuLv);
		popMenuLv.setAdapter(adapter);
		// 设置popmenu的宽高
		popMenuView.setFocusable(true);
		popMenu = new PopupWindow(popMenuView,
				WaterPurifierApplication.width / 2,
				LayoutParams.WRAP_CONTENT);
		popMenu.setFocusable(true);// 添加焦点事件
		popMenu.setTouchable(true);
		popMenu.setBackgroundDrawable(new BitmapDrawable());

	}
	
	/**
	 * Closes any old link and shows the loading dialog, then builds a TCP setting for ip on port
	 * 47666 with server string "Server". If init fails, resultCode becomes RESULT_TTS_NOK and open
	 * is skipped. The loading dialog stays up until a handler dismisses it.
	 */
	private void connectDev(String ip){
		ToastUtil.showLog(TAG, "-----------connectDev--------");
		ToastUtil.showLog(TAG, "-----------ip--------"+ip);
		closeActions();
		ShowSearching(getResources().getString(R.string.device_link_hint));
		NetworkProtocol netInfo = new NetworkProtocol();
		netInfo.setIp(ip);
		netInfo.setPort(47666);
		netInfo.setProtocol("TCP");
		netInfo.setServer("Server");
		mTTransmission=new TransparentTransmission(ATCommandActivity.this);
		mTTransmission.setProtocol(netInfo);
		boolean ret = mTTransmission.init();
		if (!ret) {
			resultCode = RESULT_TTS_NOK;
			mIsSwitching = false;
		} else {
			mTTransmission.open();
		}
	}

	/**
	 * Fills the device spinner and hooks up device switching. The matching row for mMac is
	 * searched only when more than one device is checked; otherwise selectedDevicePosition keeps
	 * its last value, which starts at 0.
	 */
	public void setupViews() {
		mFltInfo.clear();
		if (checkedDeviceMacs.size()>1) {
			for (int i = 0; i < checkedDeviceMacs.size(); i++) {
				if (mMac.equals(checkedDeviceMacs.get(i))) {
					selectedDevicePosition=i;
				}
			}
		}
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.user_simple_spinner_item,checkedDeviceNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deviceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				
				ToastUtil.showLog(TAG, "setOnItemSelectedListener  position=="+position);
				// When offline, the previous row is selected again and nothing changes.
				if (!isNetworkConnected()) {
					ToastUtil.showShortToast(ATCommandActivity.this, "无网络连接");
					deviceSpinner.setSelection(selectedDevicePosition, true);
				} else {
					
					togbtn.setImageResource(R.drawable.switch_off);
					togbtnStat = false;//开关状态
					// Resetting both hint flags lets the new device show its TDS and filter
					// warnings once.
					WaterPurifierApplication.ALREADY_TDS_HINT_EXT=false;
					WaterPurifierApplication.ALREADY_FLT_HINT=false;
					device =dao.queryDevicebyMac(checkedDeviceMacs.get(position));
					WaterPurifierApplication.curr_id=device.getDev_id();
					RemoteServiceImpl.getInstance().WPAccount(
							WaterPurifierApplication.curr_id, imei, pushChanelId,
							pushUID,ATCommandActivity.this);
					mIP = device.getDev_ip();
					mMac = device.getDev_mac();
					mFltInfo.clear();
					txt_inwater.setText("0ppm");
					txt_outwater.setText("0ppm");
					txt_outwater.setTextColor(Color.WHITE);
					txt_waterlevel.setText("0L");
					// Clears the readings, pulls server info and reconnects the LAN link to the
					// new device's ip.
					getServerAllInfo();
					connectDev(mIP);
					if (!WaterPurifierApplication.TEST_MOD) {
						checkHandler.sendEmptyMessageDelayed(1030, 1000);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		deviceSpinner.setAdapter(adapter);
		
		deviceSpinner.setPrompt("test");
		deviceSpinner.setSelection(selectedDevicePosition, true);
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			list.add(0);
		}
		if (!StringUtils.isEmpty(mMac)) {
		int k = adapter.getCount();
		Log.i(TAG,"k===== " + k);
		  for (int i = 0; i < k; i++) {
			 if(device != null){
				
				}
	    	}
		}
	}

	private int selectedDevicePosition=0;
	private int index = 0;
	/**
	 * Two frames, all 100 and then all 0. barHandler case 1 alternates them using index % 2.
	 */
	private ArrayList<ArrayList<Integer>> runList = new ArrayList<ArrayList<Integer>>();
	ArrayList<Integer> zerolist=new ArrayList<Integer>();

	/**
	 * When offline, every button only shows a toast.
	 */
	@Override
	public void onClick(View v) {
		if (!isNetworkConnected()) {
			ToastUtil.showShortToast(this, "无网络连接");
		} else {
			switch (v.getId()) {
			// Works only on the LAN with the master switch on. The first tap starts the blink so
			// that a bar tap opens the reset dialog; a tap during the blink stops it through
			// uiHandler case 4.
			case R.id.iv_change:
				ToastUtil.showLog(TAG, "iv_change");
				
				if (hasDevice) {

					if (WaterPurifierApplication.TEST_MOD) {
						ToastUtil.showShortToast(getApplicationContext(),"该功能仅限在局域网使用");
					} else {
						if (togbtnStat) {
							if (!animIsRun) {
								setLvxinAnimation();
								ToastUtil.showToast(ATCommandActivity.this, "请选择需要更换的滤芯");
							}else {
								uiHandler.sendEmptyMessage(4);
							}
							
							
						}else {
							ToastUtil.showShortToast(this, "必须先打开总开关才可以更换");
							
						}
					}
				}
			
				break;
			// In TEST_MOD the opposite state is sent through the remote service. On the LAN a
			// connection and a device id are required, then code "0202" is sent with "00" to
			// switch off or "01" to switch on. A closed inlet only warns when switching on; the
			// command is still sent.
			case R.id.togbtn:
		if (hasDevice) {

			if (WaterPurifierApplication.TEST_MOD) {
				if (togbtnStat) {
					ShowSearching("正在关闭…");
				} else {
					ShowSearching("正在开启…");
				}

				service.WPStatus(this, WaterPurifierApplication.curr_id,
						WaterPurifierApplication.imei_id, togbtnStat ? "0"
								: "1");
			} else {
				// Without a connection, onResume is called to reconnect and the tap is dropped.
				if (!WaterPurifierApplication.isConnected) {
					onResume();
					ToastUtil.showShortToast(this," 开关失败，请重试。");
					return;
				}else {
					if (StringUtils.isEmpty(WaterPurifierApplication.curr_id)) {
						Log.e("WaterPurifierApplication.curr_id", "WaterPurifierApplication.curr_id is null");
						ToastUtil.showShortToast(this, "获得设备ID为空");
						return;
					}
				}
				if ("false".equals(waterInletStat)) {
					//进水口开关未打开
					if (!togbtnStat) {
						ToastUtil.showShortToast(this, "请检查入水口开关是否已打开。");
					}
				}
				
				String targetState = togbtnStat ? "00" : "01";
				if (togbtnStat) {
					ShowSearching("正在关闭…");
				} else {
					ShowSearching("正在开启…");
				}
				
				String cmd="F0F1F2F303200200"+WaterPurifierApplication.curr_id+"0202"+targetState+"F4F5F6F7";
				sendTTSCommand(cmd, mIP);
				loop = true;
			}

		}
				break;
			case R.id.img_config:
				// A y offset of minus the anchor's height makes the popup open over the config
				// button rather than below it.
				popMenu.showAsDropDown(v, 0, -v.getHeight());
				popMenuLv.setOnItemClickListener(new OnItemClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!isNetworkConnected()) {
							ToastUtil.showShortToast(ATCommandActivity.this, "无网络连接");
						} else {
						switch (position) {
						case 0:
							// 进入到配置页面
							popMenu.dismiss();
							Intent intent = new Intent(ATCommandActivity.this,
									SmartLinkActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_form_left,
									R.anim.out_of_right);
							break;
						case 1:
							// Opens the device list and removes this activity from the
							// application's activity list.
							Intent deviceListIntent = new Intent(ATCommandActivity.this,
									DeviceListActivity.class);
							deviceListIntent.putExtra("fromwhere", "ATCommandActivity");
							startActivity(deviceListIntent);
							
							WaterPurifierApplication.getInstance().removeActivity(ATCommandActivity.this);// 在要销毁的Activity移除记录
							popMenu.dismiss();
							break;
						case 2:
							Intent dailyReportIntent = new Intent(ATCommandActivity.this,
									ClearWaterDailyActivity.class);
							startActivity(dailyReportIntent);
							popMenu.dismiss();
							
							break;
						case 3:
							Intent drinkPlanIntent = new Intent(ATCommandActivity.this,
									DrinkWaterPlanActivity.class);
							startActivity(drinkPlanIntent);
							popMenu.dismiss();
							break;
						case 4:
							Intent calculatorIntent = new Intent(ATCommandActivity.this,
									WaterCalculatorActivity.class);
							startActivity(calculatorIntent);
							popMenu.dismiss();
							break;
						case 5:
							Intent heshuitongji = new Intent(ATCommandActivity.this,
									ReportFormsActivity.class);
							startActivity(heshuitongji);
							popMenu.dismiss();
							break;
						}
						}
					}
				});
				break;
			// Needs a LAN connection, the master switch on and an inlet state other than "false".
			// It then sends code "0204" with the opposite of flushStat, and the reply comes back
			// as checkHandler case 110.
			case R.id.iv_clean:
				ToastUtil.showLog(TAG, "iv_clean");
				if (hasDevice) {
					
					if (WaterPurifierApplication.TEST_MOD) {
						ToastUtil.showShortToast(getApplicationContext(),"该功能仅限在局域网使用");
					} else {
						if (!WaterPurifierApplication.isConnected) {
							ToastUtil.showShortToast(this,"当前连接已断开,请连接设备后再试");
							return;
						}
						if (!togbtnStat) {
							ToastUtil.showShortToast(this, "必须先打开总开关才可以清洗");
						}else {
							if("false".equals(waterInletStat))
								//进水口开关未打开
							{
								ToastUtil.showShortToast(this, "请检查入水口开关是否已打开。");
								return;
							}
							String targetState = flushStat ? "00" : "01";
							String cmd="F0F1F2F303200200"+WaterPurifierApplication.curr_id+"0204"+targetState+"F4F5F6F7";
							Log.e("flush_cmd", "requestStr:" + cmd);
							sendTTSCommand(cmd, mIP);
							
						}
					}
						
				}
				
				break;
			case R.id.llyt_popmenu_setting:
				popMenu.dismiss();
				break;
			}
		
		}
	}

	private void getWidthAndHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WaterPurifierApplication.width = wm.getDefaultDisplay().getWidth();
		WaterPurifierApplication.height = wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * One-shot. After 10 s it posts uiHandler case 4 to stop the blink, then cancels its own Timer
	 * so the timer thread ends.
	 */
	public void scheduleBlinkStop() {
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			
			@Override
			public void run() {
				Message msg =uiHandler.obtainMessage();
				msg.what=4;
				uiHandler.sendMessage(msg);
				timer.cancel();
			}
		};
		timer.schedule(tt, 10*1000);
	}



	/**
	 * Requests status and filters 1 to 4 from the server for curr_id, passing this activity to
	 * both calls.
	 */
	public void getServerAllInfo() {
		RemoteServiceImpl.getInstance().WPInfo(this,
				WaterPurifierApplication.curr_id, WaterPurifierApplication.imei_id);
		RemoteServiceImpl.getInstance().WPInfowaveCore(this,
				WaterPurifierApplication.curr_id, WaterPurifierApplication.imei_id,"1,2,3,4");
	}

	public void save() {
		ToastUtil.showLog(TAG, "savemMac===" + mMac + "  mIp===" + mIP);
		// sEditor is only set once getIPMac() has run
		if (sEditor == null) {
			return;
		}
		sEditor.putString("mac", mMac);
		sEditor.putString("ip", mIP);
		sEditor.commit();
	}
	
	/**
	 * Appends the two animation frames to runList; initView calls it once. zerolist gets
	 * FILTER_COUNT zeros only while barDataList is empty, which it is at that point.
	 */
	public void updateBarData() {
		ArrayList<Integer> fullList = new ArrayList<Integer>();
		if (fullList.size() == 0) {
			for (int i = 0; i < FILTER_COUNT; i++) {
				fullList.add(100);
			}
		}
		runList.add(fullList);
		if (barDataList.size() == 0) {
			for (int i = 0; i < FILTER_COUNT; i++) {
				zerolist.add(0);
			}
		}
		runList.add(zerolist);
	}
	 
	/**
	 * Both tasks share runTimer, so runTimer must exist before startBarRun and startCleanRun are
	 * called. The tasks keep ticking and only check the flags; they post nothing while the flags
	 * are false.
	 */
	private void startBarRun(){
		TimerTask task = new TimerTask(){    
		            public void run() {  
		            	if (run) {
							barHandler.sendEmptyMessage(1);
						}
		            }     
		        }; 
		       // First tick runs at once, then every 2 s. The task runs on the timer thread, so it
		       // only posts to barHandler.
		       runTimer.schedule(task, 0, 2000);
	}	
	
	public void startCleanRun() {

		
		TimerTask task = new TimerTask(){    
			public void run() {  
				if (cleanRun) {
					barHandler.sendEmptyMessage(2);
				}
			}     
		}; 
		// First tick runs at once, then every 1.2 s, sharing runTimer with the bar task.
		runTimer.schedule(task, 0, 1200);
	}
	/**
	 * Runs on the main thread and applies the bar and clean-button changes posted by the timer
	 * tasks and TimeThread.
	 */
	private Handler barHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows frame index % 2 of runList and advances index, so the bars flip between full
			// and empty.
			case 1:
				bar_view.setDataList(runList.get(index%2), 100, false);
				index++;
				break;
				
			// One step per 1.2 s startCleanRun tick. Counting 0 to 100 takes 101 ticks, about 121 s,
			// before the button shows the stop text.
			case 2:
				iv_clean.setState(1);
				iv_clean.setProgressText("", cleanRunId);
				if (cleanRunId == 100) {
					cleanRun=false;
					iv_clean.setState(2);
					iv_clean.setCurrentText("停止冲洗");
					// After 1 s the button returns to its start look. cleanRunId++ below first
					// makes it 101, then this runnable sets it back to 0.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							iv_clean.setState(0);
							iv_clean.setCurrentText("");
							cleanRunId=0;
						}
					}, 1000);
				}
				cleanRunId++;
				
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts 0 and 1 in turn every 2 s while run is true; barHandler acts only on 1.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			int i=0;
			while (run) {
				try {
					barHandler.sendEmptyMessage(i%2);
					Thread.sleep(2000);
					Log.e(TAG, "i%2======="+i%2);
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Index 0 is ignored; other indexes are passed on as filter ids.
	 */
	public void onBarClick(int index) {
		if (index>0) {
			displayDialog(index);
		}
	}
	
	/**
	 * While blinking, this opens the reset dialog, otherwise the info dialog. Either way the blink
	 * is cancelled, which calls onAnimationEnd and clears animIsRun.
	 */
	@SuppressLint("NewApi")
	private void displayDialog(int filterId) {
		
		if (animIsRun) {
			showChageDialog((short)filterId);
		}else {
			showFltInfoDialog((short)filterId);
		}
		if (animation!=null) {
			animation.cancel();
			
			bar_view.clearAnimation();
		}
	}

	public boolean isfirstSelectSpinner=true;

	private boolean togbtnStat=false;

	/**
	 * Every share button, and the close button, only dismisses the dialog.
	 */
	private void openShare() {
		shareDialog = new ShareDialog(this, R.style.ShareDialogStyle, new ShareDialog.ShareDialogListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.web_share_circle:
					shareDialog.dismiss();
					break;
				case R.id.web_share_weixin:
					shareDialog.dismiss();
					break;
				case R.id.web_share_qq:
					shareDialog.dismiss();
					break;
				case R.id.web_share_sina:
					shareDialog.dismiss();
					break;
				case R.id.web_share_dialog_close:
					shareDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		shareDialog.show();
	}

	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	public boolean isNetworkConnected() {
		if (getApplicationContext() != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * A NetUtil state of 0 stops the bar animation, redraws the real bars and saves ip and mac.
	 * Any other state turns TEST_MOD off and reruns onResume to reconnect on the LAN.
	 */
	@Override
	public void onNetChange() {
		if (NetUtil.getNetworkState(this) == 0) {
			ToastUtil.showLog(TAG, "网络异常");
			ToastUtil.showShortToast(getApplicationContext(), "网络已断开");
			run=false;
			mHandler.sendEmptyMessage(2);
			save();
		} else {
			ToastUtil.showLog(TAG, "网络正常");
			WaterPurifierApplication.TEST_MOD=false;
			onResume();
		}
	
	}


	/**
	 * Blinks bar_view every 1.5 s with no end. animIsRun becomes true when the blink starts and
	 * false when it is cancelled; onClick and displayDialog both depend on that flag.
	 */
	public void setLvxinAnimation() {
		ToastUtil.showLog(TAG, "setLvxinAnimation-------------");

		animation.setDuration(1500);//设置动画持续时间
		animation.setRepeatCount(Animation.INFINITE );
		animation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				ToastUtil.showLog(TAG, "onAnimationStart-------------");
				animIsRun=true;
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				animIsRun=false;
			}

		});
		bar_view.startAnimation(animation);
	}
	
}
