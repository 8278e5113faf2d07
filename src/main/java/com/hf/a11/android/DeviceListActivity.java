/*
 * Finds devices on the current Wi-Fi by broadcasting a scan command over UDP, merges the replies
 * into the local device table and lists that table. onResume shows a searching dialog and sends
 * the scan. The UdpBroadcast callback decodes and de-duplicates the replies, then posts message 1
 * to mHandler when any MAC is missing from the table, or 2 otherwise. Message 1 shows a yes/no
 * dialog whose buttons set ISNEWDEVICE and post 2. updateData then inserts unknown devices only if
 * ISNEWDEVICE is true, updates known ones, reloads mStoredModules and closes the socket. A row tap
 * or the back button hands the devices to ATCommandActivity.
 */
package com.hf.a11.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.adapter.DevListAdapter;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.Device;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.model.Module;
import com.hf.a11.net.UdpBroadcast;
import com.hf.a11.utils.SysApplication;
import com.hf.a11.utils.Utils;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HF-A11 | DeviceListActivity";
	public WaterPurifierDAO dao;
	public ImageView backButton, editButton;
	public RelativeLayout device_list_main_layout;
	private ListView mIPsListView;
	private DevListAdapter mAdapter; // 数据适配器

	private Handler mHandler;
	private Device device;
	private boolean ISUDATE = false;

	public Dialog dialog = null;
	/**
	 * Mirror of every row in the device table, rebuilt by queryAllDevice; this, not mModules, is
	 * what the adapter shows and what a row tap sends.
	 */
	private ArrayList<Module> mStoredModules = new ArrayList<Module>();
	/**
	 * Modules decoded from the latest scan replies; null until the first reply arrives, and
	 * updateData needs it set before it runs.
	 */
	private ArrayList<Module> mModules;

	public boolean deleteItemFlag = false;// 是否显示删除勾选框

	private UdpBroadcast udpBroadcast;
	/**
	 * Set to "ATCommandActivity" when the launching intent says so, which turns the no-argument
	 * startActivity into a no-op.
	 */
	public String fromWhere = "";
	private boolean checkTrue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_list);
		Bundle bundle = getIntent().getExtras();
		// 判断是不是从ATCommandActivity跳过来的
		if(bundle!=null&&("ATCommandActivity".equals(bundle.getString("fromwhere")))){
			fromWhere="ATCommandActivity";
		}
		initView();
		dao = WaterPurifierDAO.getInstance(this);
		// Created on the main thread in onCreate, so messages posted from the UDP callback are
		// handled on the UI thread, where dialogs and the adapter can be touched.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					showDialog();
					break;
				case 2:
					updateData();
					break;

				default:
					break;
				}
				updateData();
			}

		};
		udpBroadcast = new UdpBroadcast() {

			@Override
			public void onReceived(List<DatagramPacket> packets) {
				mModules = decodePackets(packets);

				// Stops at the first MAC missing from the table; one unknown device is enough to
				// ask the user.
				for (int i = 0; i < mModules.size(); i++) {
					Device storedDevice = dao.queryDevicebyMac(mModules.get(i).getMac());
					if (storedDevice == null) {
						ISNEWDEVICE = true;
						ISDEVICE = true;
						ToastUtil.showLog(TAG, "i===" + i);
						break;

					}
				}
				ToastUtil.showLog(TAG, "ISNEWDEVICE====" + ISNEWDEVICE);
				if (ISNEWDEVICE) {
					// Cleared before message 1 is posted, so the updateData that follows inserts
					// nothing until the user answers yes.
					ISNEWDEVICE = false;
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		};

		mIPsListView.setFocusable(true);
		mIPsListView.setFocusableInTouchMode(true);
		mIPsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the listed devices (the table) plus the tapped position, then finishes
				// this screen.
				Intent intent = new Intent(DeviceListActivity.this,
						ATCommandActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ip", mStoredModules);
				bundle.putInt("choosePosition", position);
				intent.putExtras(bundle);
				intent.putExtra("FLAG", "local");
				startActivity(intent);
				finish();
			}
		});
		WaterPurifierApplication.getInstance().addActivity(this);
	}

	// DevListAdapter sends 1 after a delete: the list is rebuilt from the table.
	public Handler reFreshListViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				queryAllDevice();
				mAdapter.updateData(mStoredModules);
			}
		}
	};

	protected boolean ISNEWDEVICE = false;
	protected boolean ISDEVICE = false;

	protected void updateData() {
		// For each replying module, an unknown MAC is inserted with an empty name and id and check
		// state "0", but only while ISNEWDEVICE is set; a known MAC keeps its stored id, name and
		// check state but takes the fresh IP from the reply.
		for (int i = 0; i < mModules.size(); i++) {
			ToastUtil.showLog(TAG,mModules.size() +"");
			String deviceid ="";
			String deviceName = "";
			device = dao.queryDevicebyMac(mModules.get(i).getMac());
			if (device == null) {
				if (ISNEWDEVICE) {
					dao.insertDevice(deviceName, mModules.get(i).getIp(),
							deviceid, mModules.get(i).getMac(), "", "0");
				}
			} else {
				deviceid = device.getDev_id();
				deviceName = device.getDev_name();
				dao.updateDevice(deviceid, deviceName,
						mModules.get(i).getIp(), mModules.get(i).getMac(), "",
						device.getIsCheck());
			}

		}
		// The adapter shows mStoredModules, the full table, not only the devices that replied.
		queryAllDevice();
		if (mAdapter == null) {
			mAdapter = new DevListAdapter(DeviceListActivity.this, mStoredModules);
			mIPsListView.setAdapter(mAdapter);
		} else {
			mAdapter.updateData(mStoredModules);
		}
		// Closing here ends the scan once results are merged; the next onResume opens the socket
		// again.
		udpBroadcast.close();
		DismissDialog();
		
	}

	@Override
	protected void onResume() {
        super.onResume();	
        // The searching dialog stays up until updateData dismisses it after replies are merged.
        ShowSearching("正在检查 "+getSSid()+"下的设备...");
        if (dao == null) {
			dao = WaterPurifierDAO.getInstance(this);
		}
		// The same command string is what decodePackets compares against to drop packets that
		// carry the command itself rather than a reply.
		String scanCommand = Utils.getCMDScanModules(this);
		udpBroadcast.open();
		udpBroadcast.send(scanCommand);

		udpBroadcast.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the socket whenever the screen leaves the foreground, pairing with the open in
		// onResume.
		udpBroadcast.close();
	}

	private void initView() {
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		editButton = (ImageView) findViewById(R.id.editButton);
		editButton.setOnClickListener(this);
		mIPsListView = (ListView) findViewById(R.id.listView1);
		device_list_main_layout = (RelativeLayout) findViewById(R.id.device_list_main_layout);
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		udpBroadcast.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			udpBroadcast.close();
			
				// Unlike a row tap, this passes mModules, the devices heard in this scan, with
				// FLAG "remote", or FLAG "config" when none replied; this screen is not finished
				// here.
				Intent intent = new Intent(this,
						ATCommandActivity.class);
				if (mModules != null && mModules.size() > 0) {
					intent.putExtra("FLAG", "remote");
					Bundle bundle = new Bundle();
					bundle.putSerializable("ip", mModules);
					intent.putExtras(bundle);
				} else {
					intent.putExtra("FLAG", "config"); 
				}
				startActivity(intent);
			WaterPurifierApplication.getInstance().removeActivity(this);
			break;
		case R.id.editButton:

			// The flag is toggled before a new adapter is built from mStoredModules, so the rows
			// are created again after the change.
			deleteItemFlag = !deleteItemFlag;

			mAdapter = new DevListAdapter(DeviceListActivity.this, mStoredModules);
			mIPsListView.setAdapter(mAdapter);
			break;
		}
	}

	/**
	 * Turns raw reply packets into modules numbered from 1. A packet equal to the scan command is
	 * skipped, an exact repeat of an earlier reply is skipped, and a reply the decoder rejects
	 * with null uses no number, so ids stay consecutive. Example: packets [scan command, A, A, B]
	 * give A with id 1 and B with id 2.
	 */
	private ArrayList<Module> decodePackets(List<DatagramPacket> packets) {

		int nextId = 1;

		List<String> seenReplies = new ArrayList<>();

		ArrayList<Module> modules = new ArrayList<Module>();
		for (DatagramPacket packet : packets) {
			
			
			// Only the first getLength() bytes belong to this packet; the backing array can be
			// larger.
			String data = new String(packet.getData(), 0, packet.getLength());
			ToastUtil.showLog(TAG, "i== " + nextId + "  data== " + data);
            if(!data.equals(Utils.getCMDScanModules(this))){
				// 跳过重复的回复
				boolean isadd = true;
				for (String seen : seenReplies) {
					if (seen.equals(data)){
						isadd = false;
						break;
                    }
				}
				
				if(isadd){	
					
					seenReplies.add(data);
					Module module = Utils.decodeBroadcast2Module(data);
					if (module != null) {
						module.setId(nextId);
						modules.add(module);
						nextId++;
					}
				}
			}
		}
		
			ToastUtil.showLog(TAG, "list.toString()===" + seenReplies.size());
			ToastUtil.showLog(TAG, "modules===" + modules.size());
		
		return modules;
	}

	/**
	 * Stores modules under index-suffixed keys (id_0, ip_0, mac_0, moduleid_0, id_1, and so on)
	 * plus module_count; an empty list clears the whole file. Keys left from a longer earlier list
	 * stay, but module_count limits what loadDevices reads.
	 */
	private void saveDevices(List<Module> modules) {
		SharedPreferences sp = getSharedPreferences("module_list", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (modules.size() > 0) {
			int i = 0;
			for (Module module : modules) {
				editor.putInt("id_" + i, module.getId());
				editor.putString("ip_" + i, module.getIp());
				editor.putString("mac_" + i, module.getMac());
				editor.putString("moduleid_" + i, module.getModuleID());
				i++;
			}
			editor.putInt("module_count", modules.size());
			editor.commit();
		} else {
			editor.clear().commit();
		}
	}

	/**
	 * Reads module_count entries back; with no saved count the list is empty, and a missing key
	 * yields id -1 or a null string.
	 */
	private ArrayList<Module> loadDevices() {
		ArrayList<Module> modules = new ArrayList<Module>();
		SharedPreferences sp = getSharedPreferences("module_list", MODE_PRIVATE);
		int count = sp.getInt("module_count", 0);
		for (int i = 0; i < count; i++) {
			Module module = new Module();
			module.setId(sp.getInt("id_" + i, -1));
			module.setIp(sp.getString("ip_" + i, null));
			module.setMac(sp.getString("mac_" + i, null));
			module.setModuleID(sp.getString("moduleid_" + i, null));
			modules.add(module);
		}
		return modules;
	}

	// 检查设备弹出框
	public Dialog mydialog;

	// 检查设备
	public void ShowSearching(String str) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.loading_dialog, null);
		TextView tv = (TextView) layout.findViewById(R.id.loadingTv);
		tv.setText(str);
		// Each call makes a new dialog; one still showing from an earlier call is closed first.
		DismissDialog();
		mydialog = new Dialog(this, R.style.loadingDialog);
		mydialog.setContentView(layout);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.show();
	}

	public void DismissDialog() {
		if (mydialog != null) {
			mydialog.dismiss();
		}
	}

	private void queryAllDevice() {
		// Cleared first, so mStoredModules always mirrors the table exactly. Module ids are not set
		// here.
		mStoredModules.clear();
		ArrayList<Device> devices = dao.queryAllDevice();
		for (int i = 0; i < devices.size(); i++) {
			Module module = new Module();
			module.setModuleID(devices.get(i).getDev_id());
			module.setMac(devices.get(i).getDev_mac());
			module.setIp(devices.get(i).getDev_ip());
			module.setName(devices.get(i).getDev_name());
			mStoredModules.add(module);

		}
	}
    /**
     * Private no-argument overload, not startActivity(Intent): opens ATCommandActivity with the
     * same remote/config choice as the back button and finishes this screen, but only when this
     * screen was not opened from ATCommandActivity.
     */
    private void startActivity(){
    	if(!"ATCommandActivity".equals(fromWhere)){
	    	Intent intent = new Intent(this,
					ATCommandActivity.class);
			if (mModules != null && mModules.size() > 0) {
				intent.putExtra("FLAG", "remote");
				Bundle bundle = new Bundle();
				bundle.putSerializable("ip", mModules);
				intent.putExtras(bundle);
			} else {
				intent.putExtra("FLAG", "config");
			}
			startActivity(intent);
			finish();
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().backRemoveActivity();
	}

	// 当发送数据发现新设备弹出对话框确定是否添加新设备
	public void showDialog() {
		// The yes button sets ISNEWDEVICE and posts 2 so updateData inserts the unknown devices;
		// the no button posts 2 with it cleared, so only devices already in the table are updated.
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.dialog_login, null);
		Button bnt_sd_1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button bnt_sd_2 = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		TextView tv_sd_title = (TextView) textEntryView
				.findViewById(R.id.tv_sd_title);
		TextView txt_filterinfo = (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		tv_sd_title.setText("提示");
		txt_filterinfo.setText("目前网络下有新设备，是否添加？");
		bnt_sd_1.setText("是");
		bnt_sd_2.setText("否");
		bnt_sd_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ISNEWDEVICE = true;
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		bnt_sd_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ISNEWDEVICE = false;
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});

		dialog = new Dialog(this, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Returns the network name without the surrounding quotes the platform adds, so "\"Home\""
	 * becomes Home; a name of two characters or fewer is returned as is. A missing Wi-Fi service
	 * or connection info gives an empty result with no toast, while a null SSID shows the toast
	 * and also returns empty.
	 */
	private String getSSid() {  
        WifiManager wm = (WifiManager) this.getSystemService(WIFI_SERVICE);  
        if (wm != null) {  
            WifiInfo wi = wm.getConnectionInfo();  
            if (wi != null) {  
                String ssid = wi.getSSID();  
                if (ssid != null) {  
                    // 去掉SSID两侧的引号
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {  
                        return ssid.substring(1, ssid.length() - 1);  
                    }  
                    return ssid;  
                }  
                ToastUtil.showShortToast(this, "请检查网络！");
            }  
        }  
       return "";
    }  

}
