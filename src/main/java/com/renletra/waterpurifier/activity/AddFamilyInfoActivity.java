/*
 * Collects one new family member's role and weight, checks the weight against the range for that
 * role, and stores it through the DAO with a timestamp before opening the report screen. The adult
 * and child buttons act as a radio pair: onTouch keeps one of them pressed and sets role, and
 * onClick reads role with the typed weight when the add button is hit. The weight list uses
 * WeightAdapter over familyVos, which this code creates empty, and shares the same DAO.
 */
package com.renletra.waterpurifier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.adapter.WeightAdapter;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.FamilyVo;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * File : AddFamilyInfoActivity.java
 * Description : 添加家庭成员
 */
public class AddFamilyInfoActivity  extends BaseActivity implements View.OnTouchListener {
	ImageView backButton; //返回按钮
	/** 家庭成员类型  */
	public RadioGroup rd_family_type;
	/** 成人 */
	public Button btn_adult;
	/** 儿童 */
	public Button btn_child;
	/**
	 * Holds "adult" or "child". onClick compares against these exact strings to pick the weight
	 * range, and the default matches the adult button being pressed at start.
	 */
	public String role = "adult"; //设置默认值
	
	/** 体重输入 */
	public EditText input_weight;
	
	/** 确定按钮 */
	public Button btn_add;
	
	/** 存储数据库操作 */
	WaterPurifierDAO dao;
	private WeightAdapter weightAdapter;
	private ListView lv_weight;

	/**
	 * Handed to WeightAdapter. Nothing here adds to it, so the list starts empty.
	 */
	private ArrayList<FamilyVo> familyVos = new ArrayList<FamilyVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfamilyinfo_activity);
		// Created before initViews and the adapter, because the adapter is given this same DAO.
		dao = new WaterPurifierDAO(AddFamilyInfoActivity.this);
		initViews();
		weightAdapter = new WeightAdapter(getApplicationContext(), familyVos,dao);
		lv_weight.setAdapter(weightAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initViews() {
		
		lv_weight = (ListView) findViewById(R.id.lv_weight);
		btn_adult = (Button) findViewById(R.id.btn_adult);
		btn_adult.setOnTouchListener(this);
		// Button pressed state acts as the radio selection. onTouch keeps exactly one of the two
		// buttons pressed and keeps role in step with it.
		btn_adult.setPressed(true); //默认选中成人
		btn_child = (Button) findViewById(R.id.btn_child);
		btn_child.setOnTouchListener(this);
		btn_child.setPressed(false); 
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestActivity();
			}
		});
		input_weight = (EditText) findViewById(R.id.input_weight);
		btn_add = (Button) findViewById(R.id.btn_add);
		// The activity itself is the listener, so presses arrive in onClick below. This compiles
		// only because BaseActivity is a View.OnClickListener.
		btn_add.setOnClickListener(this);
	}

	
    /**
     * Opens the report screen and hands this activity to the application's removeActivity. Unlike
     * the add path, it does not call finish here.
     */
    private void requestActivity() {
    	Intent intent = new Intent(this,ReportFormsActivity.class);
		startActivity(intent);
		WaterPurifierApplication.getInstance().removeActivity(this);
	}

	 @Override
	    public void onClick(View v) {
	        // The base class sees every click first; only btn_add is handled here.
	        super.onClick(v);
	        switch (v.getId()) {
	        case R.id.btn_add :
	        	String weight = input_weight.getText().toString();
	        	// Checked before any parsing, so a blank weight shows the prompt instead of
	        	// reaching Long.parseLong.
	        	if(StringUtils.isEmpty(role) || StringUtils.isEmpty(weight)){
	        		ToastUtil.showToast(this, "请选择要加入的角色并填写体重!");
	        		return;
	        	}
	        	// Both bounds are inclusive. For an adult, 35 and 200 pass while 34 and 201 are
	        	// rejected; for a child it is 2 to 35, so 35 is valid for either role.
	        	if(role.equals("adult") && (Long.parseLong(weight)<35||Long.parseLong(weight)>200)){
	        		ToastUtil.showToast(this, "成年人的体重必须在35-200KG之间");
	        		return ;
	        	}
	        	if(role.equals("child") && (Long.parseLong(weight)<2||Long.parseLong(weight)>35)){
	        		ToastUtil.showToast(this, "小孩的体重必须在2-35KG之间");
	        		return ;
	        	}
	        	// The stored timestamp is 14 digits with no separators: year, month, day, hour,
	        	// minute, second.
	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); 
	        	dao.saveFamilymember(role, weight,sdf.format(new Date()));
	        	ToastUtil.showToast(this, "新增家庭成员成功!");
	        	// After saving, the report screen opens and finish removes this form, so Back does
	        	// not return to it.
	        	Intent intent = new Intent(this,ReportFormsActivity.class);
	        	startActivity(intent);
	        	finish();
	        	break;  
	        }
	    }
	 
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// DOWN and UP are consumed; every other action is passed on (see below).
		boolean consumed = true;
		switch(view.getId()){
			case R.id.btn_adult : 
				// The other button is unpressed first and then this one is pressed, so exactly one
				// stays pressed.
				if(btn_child.isPressed()){
					btn_child.setPressed(false); 
				}
				if(!btn_adult.isPressed()){
					btn_adult.setPressed(true); 
				}
				
				// Set on every touch event that reaches this button, not only on release.
				role = "adult";//存入数据库

				// Consuming DOWN and UP keeps the Button's own touch handling from clearing the
				// pressed state on release. Other actions, such as MOVE, return false and fall
				// through to the view.
				if(event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP){ 
					consumed = false;
				}
				break;
			case R.id.btn_child :
				if(btn_adult.isPressed()){
					btn_adult.setPressed(false); //将成人状态设置为false
				}
				if(!btn_child.isPressed()){
					btn_child.setPressed(true); //设置儿童为true
				}
				
				role = "child";
				
				
				if(event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP){ 
					consumed = false;
				}
				break;
		}
		return consumed;

	}

}
