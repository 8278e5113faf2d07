/*
 * Sends the phone's current Wi-Fi name and a typed password to a device through the
 * SmartLinkManipulator singleton, then opens the device list once a module reports in. onCreate
 * fills the SSID from WifiManager and the password last saved for it. The start button toggles
 * between starting a link and stopping it, and isconncting holds that toggle. The callback's
 * posted runnables reset the flag and button label on timeout or completion.
 */
package com.renletra.waterpurifier.smartlinklib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.android.ATCommandActivity;
import com.hf.a11.android.DeviceListActivity;

import java.net.SocketException;
import java.net.UnknownHostException;

public class SmartLinkActivity extends BaseActivity {
	private ImageView backButton;//返回按钮
	 Button btn_wire_startlink;
	 TextView tv_wire_ssid;
	 EditText et_wire_pwd;
	 SmartLinkManipulator smartLink ; 
	/**
	 * This flag decides which branch the start button takes: it is true from a start click until a
	 * stop click, a timeout or completion.
	 */
	boolean isconncting = false;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor sEditor;
	private CheckBox ckb_pwd;
	/**
	 * Message 1 sets the button label to stop-connecting and 2 sets it back to start-connecting;
	 * any other value is ignored.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btn_wire_startlink.setText("停止连接");
				break;
			case 2:
				btn_wire_startlink.setText("开始连接");
				break;
			default:
				break;
			}
			
		}
	};
	protected static final String tag=SmartLinkActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToastUtil.showLog(tag, "onCreate-------------");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_smartlink);
		sharedPreferences = getSharedPreferences("waterPurifier", Activity.MODE_PRIVATE);
		initView();
		//设置wifi名称及密码
		tv_wire_ssid.setText(getSSid());
		// Passwords are stored with the SSID as key, so this fills in whatever was saved for the
		// current network, or leaves the field empty.
		et_wire_pwd.setText(sharedPreferences.getString(getSSid(), ""));
		//开始链接
		btn_wire_startlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isconncting)
				{
					isconncting = true;
					ShowSearching("配置设备中...");
				 smartLink = SmartLinkManipulator.getInstence();
				String ssid = getSSid();
				String password = et_wire_pwd.getText().toString().trim();
				handler.sendEmptyMessage(1);
				try {
					// Socket errors are only printed; Startconnection below runs either way.
					smartLink.setConnection(ssid,password,SmartLinkActivity.this);
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				 smartLink.Startconnection(callback);
				 //实例化SharedPreferences.Editor对象
				 sEditor = sharedPreferences.edit();
				 sEditor.putString(ssid, password);
				 sEditor.commit();
				}else{
					// smartLink was assigned by the starting click, since isconncting only becomes
					// true in that branch.
					smartLink.StopConnection();
					handler.sendEmptyMessage(2);
					isconncting=false;
				}
			}
		});
	}
	private void initView() {
		ckb_pwd = (CheckBox) findViewById(R.id.ckb_pwd);
		// The listener reads et_wire_pwd only when the box changes, and by then the lookups below
		// have assigned it.
		ckb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_wire_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Moving the cursor to the end keeps typing going after the input type swap.
					et_wire_pwd.setSelection(et_wire_pwd.length());
				} else {
					et_wire_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_wire_pwd.setSelection(et_wire_pwd.length());
				} 
			}
		});
		btn_wire_startlink = (Button) findViewById(R.id.btn_wire_startlink);
		tv_wire_ssid = (TextView) findViewById(R.id.tv_wire_ssid);
		et_wire_pwd = (EditText) findViewById(R.id.et_wire_pwd);
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
	}
	/**
	 * 获取wifi名称
	 * @return
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				String ssid = wi.getSSID();
				if (ssid != null) {
					// Quotes are stripped only when they sit at both ends and the name is longer
					// than two characters, so "\"Home\"" becomes Home while an unquoted name
					// passes through.
					if (ssid.length() > 2 && ssid.charAt(0) == '"'
							&& ssid.charAt(ssid.length() - 1) == '"') {
						return ssid.substring(1, ssid.length() - 1);
					} else {
						return ssid;
					}
				} else {
					ToastUtil.showShortToast(this, "请检查网络！");
				}
			}
		}
		// An empty string comes back when there is no WifiManager, no connection info or no SSID;
		// only the missing-SSID case shows a toast.
		return "";
	}
	/**
	 * Callback work is posted through handler so that views and isconncting are changed on the thread
	 * that created the handler.
	 */
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {
		@Override
		public void onConnectTimeOut() {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(SmartLinkActivity.this, "配置超时", Toast.LENGTH_LONG).show();
					// On timeout the loading dialog is closed along with the label and toggle
					// reset, so the next click starts again.
					DismissDialog();
					btn_wire_startlink.setText("开始连接");
					isconncting = false;
				}
			});
		}
		
		@Override
		public void onConnectOk() {
			ToastUtil.showLog(tag, "onConnectOk-------------");
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(SmartLinkActivity.this, "配置完成", Toast.LENGTH_SHORT).show();
					// 从发现设备的状态重置连接按钮显示状态
							btn_wire_startlink.setText("开始连接");
					isconncting = false;
				}
			});
			
		}
		
		@Override
		public void onConnect(final ModuleInfo mi) {
			ToastUtil.showLog(tag, "onConnect-------------");
			Log.e("NEWMdule", mi.getModuleIP());
			handler.post(new Runnable() {
				public void run() {
					DismissDialog();
					Toast.makeText(SmartLinkActivity.this, "发现设备mac"+mi.getMac()+"IP"+mi.getModuleIP(), Toast.LENGTH_LONG).show();
					// 跳转到发现设备
					startActivity(new Intent(SmartLinkActivity.this,DeviceListActivity.class));
					WaterPurifierApplication.getInstance().removeActivity(SmartLinkActivity.this);
				}
			});
			
		}
	};
	private void requestActivity() {
		// Opens the AT command screen and removes this activity from the application's list, the
		// same hand-off onConnect uses.
		Intent intent = new Intent(SmartLinkActivity.this, ATCommandActivity.class);
		startActivity(intent);
		WaterPurifierApplication.getInstance().removeActivity(SmartLinkActivity.this);
	}

	public Dialog mydialog;
	public void ShowSearching(String text) {
		View layout = getLayoutInflater().inflate(R.layout.loading_dialog,
				null);
		TextView tv = (TextView) layout.findViewById(R.id.loadingTv);
		tv.setText(text);
		// Each call builds a new dialog and overwrites mydialog, so DismissDialog closes only the
		// latest one.
		mydialog = new Dialog(this,R.style.loadingDialog);
		mydialog.setContentView(layout);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.show();
	}
	public void DismissDialog() {
		// The null check covers a dismiss that arrives before any search dialog was shown.
		if (mydialog != null) {
			mydialog.dismiss();
		}
	}
	
}
