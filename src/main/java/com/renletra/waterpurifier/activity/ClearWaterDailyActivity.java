/*
 * Shows the current purifier's water volume for today and a drinking tip. onCreate lays out the
 * screen and sends two cloud requests with curr_id and imei_id; the tip request also passes the
 * channel_id and user_id saved in "bindcache", or "" when absent. Both replies come back as
 * messages to serverHandler, in either order. Each reply writes its value or a failure text into
 * its own TextView.
 */
package com.renletra.waterpurifier.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.entity.CurrWFRVo;
import com.renletra.waterpurifier.entity.TipsVo;
import com.renletra.waterpurifier.remote.RemoteServiceImpl;

/**
 * 净水日报：当前净水器今天的净水量和一条饮水小贴士，从云端获取，回复经serverHandler到达。
 */
public class ClearWaterDailyActivity extends BaseActivity {
	private ImageView backButton;
	/** 今日净水量 */
	private TextView txt_wfr;
	/** 饮水小贴士 */
	private TextView txt_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanwaterdaily);
		// The TextView fields must be found here, before the requests go out, because
		// serverHandler writes into them.
		initViews();
		// 推送绑定信息，与主界面读取的相同
		SharedPreferences bind = getSharedPreferences("bindcache", MODE_PRIVATE);
		//今日净水量 (what 2)
		RemoteServiceImpl.getInstance().WPReport(this, WaterPurifierApplication.curr_id,
				WaterPurifierApplication.imei_id);
		//饮水小贴士 (what 3)
		RemoteServiceImpl.getInstance().WPReport(WaterPurifierApplication.curr_id,
				WaterPurifierApplication.imei_id, bind.getString("channel_id", ""),
				bind.getString("user_id", ""), this);
	}

	@Override
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		txt_wfr = (TextView) findViewById(R.id.txt_wfr);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
	}

	/**
	 * what 2: today's volume (CurrWFRVo, WFR in tenths of a litre, as on the main screen);
	 * what 3: a tip (TipsVo). arg1 -1 means the request failed.
	 */
	public Handler serverHandler = new Handler() {
		// The Handler is built while the activity is constructed on the main thread, so its
		// messages are handled there and may update views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				CurrWFRVo curr = (CurrWFRVo) msg.obj;
				// arg1 0 means success; a null object is treated like a failed request.
				if (msg.arg1 == 0 && curr != null) {
					try {
						// Example: WFR "125" gives 12.5 and shows "12.5L"; "0" shows "0.0L".
						txt_wfr.setText(Double.parseDouble(curr.getWFR()) / 10 + "L");
					} catch (Exception e) {
						// An empty or non-numeric value is no reading.
						txt_wfr.setText("获取今日净水量失败");
					}
				} else {
					txt_wfr.setText("获取今日净水量失败");
				}
				break;
			case 3:
				TipsVo tip = (TipsVo) msg.obj;
				// A successful tip is shown as the cloud sent it, even if its content is empty.
				if (msg.arg1 == 0 && tip != null) {
					txt_tip.setText(tip.getContent());
				} else {
					txt_tip.setText("获取饮水小贴士失败");
				}
				break;
			// Messages with any other what are ignored.
			default:
				break;
			}
		}
	};
}
