/*
 * Shows the same eight drink-water tips with their clock pictures in a list, without the clock,
 * reminder text or notifications of the plan screen. DrinkWaterPlanActivity opens it from its
 * chart image.
 */
package com.renletra.waterpurifier.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.adapter.ClockTipAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * File : DrinkWaterPlanFormActivity.java
 * Description : 喝水计划
 */
public class DrinkWaterPlanFormActivity extends BaseActivity {
	private ImageView backButton; //返回按钮
	
	// 喝水时间闹钟提示列表
	ListView lv_plan;
	List<String> tips;
	List<Integer> pic;
	int userChoose =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features are requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drinkwaterplanform);
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		backButton = (ImageView) findViewById(R.id.backButton);
		// This class does not override onClick, so back presses go to BaseActivity's handler.
		backButton.setOnClickListener(this);
		
		// Eight tips, in the same order as DrinkWaterPlanActivity, matched by index to the eight
		// pictures below.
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
		// ClockTipAdapter pairs pic[i] with tips[i], so both lists must stay the same length and
		// order.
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
	}
	
}
