/*
 * Shows the current time once a second, with a drink-water reminder text chosen by time of day,
 * and posts a status-bar notification at set times when the user's switch is on. TimeThread sleeps
 * one second and sends message 1 to mHandler on the main thread. The handler formats HH:mm:ss,
 * displays it and passes it to updateTip. updateTip maps hour and minute to an entry of
 * clock_notifys, using isFirst so the text is written once per slot rather than every tick, and
 * calls AddNotification at some slot starts. The switch state is saved in the "waterPurifier"
 * preferences under "clock_notifys" and gates every notification.
 */
package com.renletra.waterpurifier.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.adapter.ClockTipAdapter;
import com.hf.a11.android.ATCommandActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * File : DrinkWaterPlanActivity.java
 * Description : 喝水计划
 */
public class DrinkWaterPlanActivity extends BaseActivity {
	private ImageView backButton; //返回按钮
	/**
	 * Set true when a new slot begins (and in onCreate). The first tick that sees it true writes
	 * the tip text and clears it.
	 */
	protected boolean isFirst;
	private TextView tv_time,tv_reminder_declare;
	private ToggleButton tbtn_switch;
	private SharedPreferences sharedPreferences;
	/**
	 * Mirrors the saved switch state and decides whether AddNotification posts anything.
	 */
	private boolean open;
	private ImageView iv_drinkplanform;
	//开关保存
	private SharedPreferences.Editor sEditor;
	/**
	 * updateTip reads indexes 0 to 7, so the resource array needs at least eight entries.
	 */
	private String[] clock_notifys;
	/** Ticks once a second until onDestroy stops it. */
	private TimeThread timeThread = new TimeThread();
	ImageView zhuanfa;
	// 喝水时间闹钟提示列表
	ListView lv_plan;
	List<String> tips;
	List<Integer> pic;
	int userChoose =0;
	
	/**
	 * One fixed id, so each new notification replaces the one before.
	 */
	private static final int NOTIFICATION_ID = 110;
	private static final String KEY_COUNT = "keyCount";
	/**
	 * Starts from the KEY_COUNT extra of the launching intent (0 if absent), is incremented per
	 * posted notification, and is sent along in the notification's intent.
	 */
	private int count;
	protected static final String TAG = "DrinkWaterPlanActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drinkwaterplan);
		sharedPreferences = getSharedPreferences("waterPurifier",Context.MODE_PRIVATE);
		// Read before initView so the toggle starts in the saved state.
		open = sharedPreferences.getBoolean("clock_notifys", false);
		initView();
		clock_notifys = this.getResources().getStringArray(R.array.clock_notify);
		// isFirst starts true, so the first tick writes the tip at once. That tick comes about one
		// second later, since TimeThread sleeps before sending.
		isFirst = true;
		timeThread.start();
		count = this.getIntent().getIntExtra(KEY_COUNT, 0);
		// Posts a notification right away if the switch is on.
		AddNotification();
	}

    
	/** 初始化控件 */
	private void initView() {
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		tv_reminder_declare = (TextView) findViewById(R.id.tv_reminder_declare);
		
		// 图形界面
		iv_drinkplanform = (ImageView) findViewById(R.id.iv_drinkplanform);
		iv_drinkplanform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(DrinkWaterPlanActivity.this,DrinkWaterPlanFormActivity.class));
			}
		});
		tv_time = (TextView) findViewById(R.id.tv_time);
		//通知开关
		tbtn_switch = (ToggleButton) findViewById(R.id.tbtn_switch);
		// Set before the listener is attached, so restoring the state does not write the
		// preference again.
		tbtn_switch.setChecked(open);
		tbtn_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				open = isCheck;
				// commit writes the new state synchronously.
				sEditor = sharedPreferences.edit();
				sEditor.putBoolean("clock_notifys", open);
				// 提交数据到本地
				sEditor.commit();
			}
		});
		
		zhuanfa = (ImageView) findViewById(R.id.iv_zhuanfa);
		zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddNotification();
			}
		});
		
		// tips and pic are parallel eight-entry lists; index i of one goes with index i of the
		// other in ClockTipAdapter.
		tips = new ArrayList<String>();
		tips.add(getString(R.string.clock1_tip));
		tips.add(getString(R.string.clock2_tip));
		tips.add(getString(R.string.clock3_tip));
		tips.add(getString(R.string.clock4_tip));
		tips.add(getString(R.string.clock5_tip));
		tips.add(getString(R.string.clock6_tip));
		tips.add(getString(R.string.clock7_tip));
		tips.add(getString(R.string.clock8_tip));
		
		pic = new ArrayList<Integer>();
		pic.add(R.drawable.clock1);
		pic.add(R.drawable.clock2);
		pic.add(R.drawable.clock3);
		pic.add(R.drawable.clock4);
		pic.add(R.drawable.clock5);
		pic.add(R.drawable.clock6);
		pic.add(R.drawable.clock7);
		pic.add(R.drawable.clock8);
		
		lv_plan = (ListView) findViewById(R.id.lv_plan);
		ClockTipAdapter ad = new ClockTipAdapter(this, pic, tips);
		lv_plan.setAdapter(ad);
		lv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				userChoose = position;
				}
		});
		
	   
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes TimeThread from sleep, and its catch returns, ending the loop.
		timeThread.interrupt();
	}
	/** 更新 tip */
	protected void updateTip(SimpleDateFormat df, String sysTimeString) {
		try {
			df.parse(sysTimeString);
			String hourString = sysTimeString.substring(0, 2);
			String miniteString = sysTimeString.substring(3, 5);
			String secondString = sysTimeString.substring(6); // 毫秒不记
			int hour = Integer.parseInt(hourString);
			int miniter = Integer.parseInt(miniteString);
			int second = Integer.parseInt(secondString);
			// Slots map to entries as follows: 0–6 and 22–23 use 7; 7:00–7:29 use 7 and 7:30 on
			// use 0; 8:00–8:29 use 0 and 8:30 on use 1; 9 uses 1; 10 and 11:00–11:29 use 2; 11:30
			// through 13 use 3; 14 and 15:00–15:29 use 4; 15:30 through 16 use 5; 17–21 use 6.
			switch (hour) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// An exact :00:00 reopens the slot so the text is rewritten. minutes are 0–59, so
				// miniter >= 0 always holds and isFirst alone decides.
				if(miniter == 0 && second == 0) {
					isFirst = true;
				}
				if (miniter >= 0 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[7]);
				}
				break;
			case 7:
				// Trace: opened at 7:10, isFirst is true, so entry 7 is shown and isFirst cleared.
				// At 7:30:00 it is set true and a notification is posted, and the next check shows
				// entry 0 and clears it again.
				if(miniter < 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[7]);
				}
				if(miniter == 30 && second == 0) {
					isFirst = true;
					AddNotification();
				}
				if (miniter >= 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[0]);
				}
				break;
			case 8:
				if(miniter < 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[0]);
				}
				if(miniter == 30 && second == 0) {
					isFirst = true;
					AddNotification();
				}
				if (miniter >= 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[1]);
				}
				break;
			case 9:
				if(miniter == 0 && second == 0) {
					isFirst = true;
				}
				if(isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[1]);
				}
				break;
			case 10:
				if(miniter == 0 && second == 0) {
					isFirst = true;
					AddNotification();
				}
				if (miniter >= 0 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[2]);
				}
				break;
			case 11:
				if(miniter < 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[2]);
				}
				if(miniter == 30 && second == 0) {
					isFirst = true;
					AddNotification();
				}
				if (miniter >= 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[3]);
				}
				break;
			case 12:
			case 13:
				if(miniter == 0 && second == 0) {
					isFirst = true;
				}
				if(isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[3]);
				}
				break;
			case 14:
				if(miniter == 0 && second == 0) {
					isFirst = true;
					AddNotification();
				}
				if(miniter >= 0  && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[4]);
				}
				break;
			case 15:
				if(miniter < 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[4]);
				}
				if(miniter == 30 && second == 0) {
					isFirst = true;
					AddNotification();
				}
				if(miniter >= 30 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[5]);
				}
				break;
			case 16:
				if(miniter == 0 && second == 0) {
					isFirst = true;
				}
				if(miniter >= 0 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[5]);
				}
				break;
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				if(miniter == 0 && second == 0) {
					isFirst = true;
					// Each of 17–21 reopens the slot on the hour, but only 17:00:00 posts a
					// notification.
					if(hour==17){
						AddNotification();
					}
				}
				if (miniter >= 0 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[6]);
				}
				break;
			case 22:
			case 23:
				if(miniter == 0 && second == 0) {
					isFirst = true;
					// Both 22 and 23 reopen on the hour; only 23:00:00 notifies.
					if(hour==23){
						AddNotification();
					}
				}
				if (miniter >= 0 && isFirst) {
					isFirst = false;
					tv_reminder_declare.setText(clock_notifys[7]);
				}
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a fresh message with what = 1 after each one-second sleep, keeping the UI work on the
	 * main thread.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000); // 每隔一秒执行一次; 避免执行UI线程耗时间操作影响进程
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return; // stopped by onDestroy
				}
			}
		}
	}
	

	
	
	/**
	 * Created in a field initializer on the main thread, so the no-argument Handler uses the main
	 * looper and can update views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 1:
				// The same formatter is passed to updateTip, so its parse checks the very pattern
				// used to build the string.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				String sysTimeString = df.format(new Date());
				tv_time.setText(sysTimeString);
				updateTip(df, sysTimeString);
				break;
			}
		}
	};
	/**
	 * Does nothing unless open is true. Otherwise it increments count and posts a notification
	 * with the logo icon, a ticker and the current time. Tapping it launches ATCommandActivity
	 * with the count.
	 */
	private void AddNotification() {
		if(open){
			count++;
			// 创建一个NotificationManager的引用
			final NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// 定义Notification
			final Notification n = new Notification();

			int icon = R.drawable.logo;
			// 提示信息在执行时滚动显示
			String tickerText = "示例提醒";

			long when = System.currentTimeMillis();

			n.icon = icon;
			n.tickerText = tickerText;
			n.when = when;
			// FLAG_AUTO_CANCEL makes the notification disappear once tapped.
			n.flags |= Notification.FLAG_AUTO_CANCEL;

			// 创建一个Intent
			Intent it = new Intent(DrinkWaterPlanActivity.this, ATCommandActivity.class);
			
			it.putExtra(KEY_COUNT, count);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so a tap carries the latest count.
			PendingIntent pi = PendingIntent.getActivity(DrinkWaterPlanActivity.this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);

			// 添加Notification的提示信息
			n.setLatestEventInfo(this, "喝水提醒", "您该喝水了", pi);
			// 用NotificationManager发送该notification
			nm.notify(NOTIFICATION_ID, n);
		}
	}
}
