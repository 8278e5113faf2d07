/*
 * Shows a water-use report: onCreate stores the device IMEI in an application-wide field, requests
 * cycle and current consumption from the remote service, and sums a recommended amount over the
 * family members stored in the local database. serverHandler handles message 1, a list of cycle
 * values drawn as a bar chart, and message 2, today's value, which updates the consumption text
 * and redraws the pie. The pie compares recommended and consumed water through getRound, which
 * reads recommend_water and writes the shared round field. The recommendation must therefore be
 * summed before any pie is drawn.
 */
package com.renletra.waterpurifier.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.CurrWFRVo;
import com.renletra.waterpurifier.entity.CycleWFRVo;
import com.renletra.waterpurifier.entity.FamilyVo;
import com.renletra.waterpurifier.remote.RemoteServiceImpl;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.renletra.waterpurifier.view.PieHelper;
import com.renletra.waterpurifier.view.PieView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.hf.a11.utils.Utils;

import java.util.ArrayList;

public class ReportFormsActivity extends BaseActivity {
	protected static final String TAG = "ReportFormsActivity";
	/**
	 * header标题
	 */
	private ImageView backButton;
	private BarChart mChart;
	private WaterPurifierDAO dao;
	private TextView txt_family_count;
	private TextView txt_water_recommend;
	/**
	 * Sum in ml over the family, built once in onCreate; stays 0 when no members are stored.
	 */
	private int recommend_water = 0;
	private TextView txt_water_consumption;
	private ImageView btn_add;
	private RemoteServiceImpl service;
	/**
	 * Today's consumption; it is 0 until a message 2 with a value arrives, so the first pie drawn
	 * in onCreate always uses 0.
	 */
	private int consumption_water = 0;
	private PieView piechart_view;
	/**
	 * Recommended share of recommended plus consumed, from 0 to 1; getRound overwrites it on every
	 * pie draw.
	 */
	private float round=1;
	private SharedPreferences baidu_push_sp;
	// 百度云推送的用户id
	private String pushUID;
	private String pushChanelId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportforms_activity);
		this.initView();
		dao=new WaterPurifierDAO(this);

		baidu_push_sp = getSharedPreferences("baidu_push_parameter", MODE_PRIVATE);
		// 百度云推送信息
		pushUID = baidu_push_sp.getString("pushUID", "");
		// 百度云PushChanelId
		pushChanelId = baidu_push_sp.getString("pushChanelId", "");
		// 获取手机的IMEI
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);  
		// Stored globally so the remote requests below can pass it alongside the current device
		// id.
		String imei = tm.getDeviceId();  
		WaterPurifierApplication.imei_id=imei;
		/**
		 * 获取需要查询的周期日期
		 */
		ArrayList<String> result=Utils.getNeedQueryCycle();
		// On a null cycle list only the toast is shown: no request is sent and the texts keep
		// their layout values. Otherwise the cycle request sends the list's last element as start
		// and its first as end, and the bar labels in serverHandler walk the same list backwards
		// to match.
		if(result==null){
			ToastUtil.showToast(this,"获得当前时间失败!");
		}
		else{
			//查询起止日期内的耗水量(一段时间)
			RemoteServiceImpl.getInstance().WPReportTipsStartEnd(this,WaterPurifierApplication.curr_id, WaterPurifierApplication.imei_id,result.get(result.size()-1),result.get(0));
			//查询当前的耗水量
			RemoteServiceImpl.getInstance().WPReport(this,WaterPurifierApplication.curr_id, WaterPurifierApplication.imei_id);
			ArrayList<FamilyVo> fv = dao.queryFamilymember();
			if (fv != null && fv.size() > 0) {
				// The family text is only set when at least one member exists.
				txt_family_count.setText(fv.size() + "口之家");
				for (int i = 0; i < fv.size(); i++) {
					if (fv.get(i).getType().equals("adult")) {
						// Each adult adds its stored value times 33 and each child times 90; other
						// types add nothing. Two adults at 60 and one child at 20 give 3960 + 1800
						// = 5760 ml. A non-numeric value throws NumberFormatException out of
						// onCreate.
						recommend_water += (int) Long.parseLong(fv.get(i)
								.getBMI()) * 33;
					} else if (fv.get(i).getType().equals("child")) {
						recommend_water += (int) Long.parseLong(fv.get(i)
								.getBMI()) * 90;
					}
				}
			}
			txt_water_recommend.setText("推荐用水量:"+recommend_water+"ml");
			// Consumption is still 0 here, so getRound returns 1 and the pie starts as one full
			// recommended slice.
			setPie(getRound(consumption_water));
		}
	}

	private void initView() {
		this.backButton = (ImageView) this.findViewById(R.id.backButton);
		// The back button goes to the activity's own onClick listener, inherited from
		// BaseActivity.
		backButton.setOnClickListener(this);
		txt_water_recommend = (TextView) this
				.findViewById(R.id.txt_water_recommend);
		txt_water_consumption = (TextView) this
				.findViewById(R.id.txt_water_consumption);
		txt_family_count = (TextView) this.findViewById(R.id.txt_family_count);
		btn_add = (ImageView) this.findViewById(R.id.btn_add);
		// Adding a member finishes this screen, so the report is rebuilt from onCreate, with a
		// fresh recommendation, the next time it is started.
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportFormsActivity.this,
						AddFamilyInfoActivity.class);
				startActivity(intent);
				ReportFormsActivity.this.finish();
			}
		});
		piechart_view=(PieView) this.findViewById(R.id.piechart_view);
	}

	/**
	 * 动态加载饼图
	 * 
	 * @param round
	 */
	private void setPie(float round) {
		// The first slice is round×100 labelled with the recommended ml; the second is the rest
		// labelled with consumption. With 2000 recommended and 500 consumed, round is 0.8, giving
		// slices of 80 and 20.
		ArrayList<PieHelper> pieHelperArrayList = new ArrayList<PieHelper>();
		pieHelperArrayList.add(new PieHelper(round * 100, recommend_water
				+ "ml",getResources().getColor(R.color.color_bg_blue)));
		pieHelperArrayList.add(new PieHelper((1-round) * 100, consumption_water
				+ "ml",getResources().getColor(R.color.color_bg_orange)));

		piechart_view.setFocusable(false);
		piechart_view.setDate(pieHelperArrayList);
		piechart_view.showPercentLabel(true);

	}

	/**
	 * 计算推荐用水量和实际用水量的百分比(结果以小数显示)
	 * 
	 * @param consumption_water
	 */
	private float getRound(int consumption_water){
		// The double-zero guard avoids 0/0, which would give NaN slice sizes. Otherwise
		// 2000/(2000+500) = 0.8.
		if (this.recommend_water==0&&consumption_water==0) {
			round=1;
		} else {
		     round = (float)this.recommend_water/(this.recommend_water+consumption_water); 	  
		}
		return round;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void backBtn(View view) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Deregisters from the application's activity list only on a back press, not when finish
		// is called elsewhere.
		WaterPurifierApplication.getInstance().removeActivity(this);

	}

	/**
	 * 柱状图
	 * 
	 * @param xVals
	 *            X轴的位置
	 * @param yVals1
	 *            Y轴的值
	 */
	private void displayBar(ArrayList<String> xVals,
			ArrayList<BarEntry> yVals1) {
		// The chart is looked up on every call; xVals[i] labels the entry whose x index is i.
		mChart = (BarChart) findViewById(R.id.chart1);
		mChart.setDescription("");

		mChart.setClickable(false);
		mChart.setTouchEnabled(false);

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		mChart.setMaxVisibleValueCount(60);
		mChart.set3DEnabled(false);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawBarShadow(false);
		// 纵向刻度
		mChart.setDrawVerticalGrid(true);

		//横向网格线
		mChart.setDrawHorizontalGrid(false);

		mChart.setDrawGridBackground(false);

		mChart.setDrawXLabels(true);

		XLabels xLabels = mChart.getXLabels();
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		xLabels.setCenterXLabelText(true);
		xLabels.setTextColor(Color.WHITE);
		xLabels.setSpaceBetweenLabels(0);

		mChart.setValueTextColor(Color.WHITE);

		mChart.setDrawYLabels(true);

		mChart.setDrawYValues(true);
		//设置Y轴值
		YLabels yLabels = mChart.getYLabels();
		yLabels.setTextColor(Color.WHITE);
		mChart.setDrawLegend(false);
		// Bars grow upward over 4000 ms each time data is set.
		mChart.animateY(4000);

		// y轴的数据集合
		BarDataSet set1 = new BarDataSet(yVals1, "Data Set");

		set1.setColors(ColorTemplate.VORDIPLOM_COLORS);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		ToastUtil.showLog(TAG,"xVals.size()"+xVals.size());
		ToastUtil.showLog(TAG,"dataSets.size()"+dataSets.size());
		// Pairs the labels with the single data set; entries match labels by the index given in
		// each BarEntry.
		BarData data = new BarData(xVals, dataSets);
		mChart.setData(data);
		mChart.invalidate();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * these UI updates run there.
	 */
	public Handler serverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<CycleWFRVo> cyclevo=(ArrayList<CycleWFRVo>) msg.obj;
				if(cyclevo!=null){
					ToastUtil.showLog(TAG,"cyclevo.toString()===="+cyclevo.toString());
					// The cycle dates are recomputed here rather than reused from onCreate.
					ArrayList<String> xResult=Utils.getNeedQueryCycle();
					ToastUtil.showLog(TAG,"xResult.size()===="+xResult.size());
					ArrayList<String> subResult=new ArrayList<String>();
					// Walks the dates from last to first and drops the first five characters of
					// each, so label i matches the i-th entry counted from the start date.
					for (int i = xResult.size()-1; i >=0 ; i--) {
						subResult.add(xResult.get(i).substring(5, xResult.get(i).length()));
					}
					ArrayList<BarEntry> yResult=new ArrayList<BarEntry>();
					try {
						if (cyclevo.size()>0) {
							for (int i = 0; i < cyclevo.size(); i++) {
								// Each value is scaled by 100 and placed at index i, so "0.25"
								// becomes a bar of 25. One unparsable value shows the no-data
								// toast and skips the whole chart.
								yResult.add(new BarEntry(Float.parseFloat(cyclevo.get(i).getWFR())*100, i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(ReportFormsActivity.this, "无数据");
						return;
					}
					
					
					displayBar(subResult, yResult);
					if (cyclevo == null) {
						Log.d("getCycleWFRFaild", "获取周期净水量失败！");
					}
				}
				break;
			case 2:
				//获取当前已取用水量
				CurrWFRVo todayWfr = (CurrWFRVo) msg.obj;
				if (todayWfr == null) {
					//获取不到当前水量
					Log.d("getCurrWFRFaild", "获取当前净水量失败！");
					// Without a value, the last known consumption is shown (0 before any success),
					// and the pie is left unchanged.
					txt_water_consumption.setText("已用水量（日）："+consumption_water+"ml");
				}else {
					float wfr;
					try {
						wfr=Float.parseFloat(todayWfr.getWFR());
					} catch (Exception e) {
						// An empty or non-numeric value is no data, as in the cycle branch.
						ToastUtil.showToast(ReportFormsActivity.this, "无数据");
						return;
					}
					// Scaling by 100 truncates toward zero: "1.234" gives 123.4, shown as 123.
					consumption_water =(int) (wfr*100);
					txt_water_consumption.setText("已用水量（日）："+consumption_water+"ml");
					// Redraws the pie with the new consumption against the unchanged
					// recommendation.
					setPie(getRound(consumption_water));
				}
				break;
			default:
				break;
			}
		}
	};
}
