/*
 * Calculates recommended drinking water from four seek bars (weight, height, age, walk), a sex
 * radio group and a three-level sport popup. Inputs are restored from the "waterPurifier"
 * preferences on create. The count button computes the result, stores it with today's date through
 * the DAO and writes it back to preferences with all inputs. sportType 3 means no sport level was
 * chosen; getPagePramter then returns null, so the result is 0. A back press opens the report
 * screen.
 */
package com.renletra.waterpurifier.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renletra.waterpurifier.BaseActivity;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.adapter.PopMenuAdapter;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.RecommendVo;
import com.renletra.waterpurifier.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterCalculatorActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{

	private static final String TAG = "WaterCalculatorActivity";
	/**
	 * header标题
	 */
	private ImageView backButton;
	
	//生理性别
	private RadioGroup rg;
	private RadioButton rbtn_male;
	private RadioButton rbtn_female;
	
	private Button btn_count;
	
	private SeekBar seek_body_weight;
	private SeekBar seek_height;
	private SeekBar seek_age;
	private SeekBar seek_walk;
	
	private TextView txt_body_weight;
	private TextView txt_height;
	private TextView txt_age;
	private TextView txt_walk;
	private TextView txt_recommend;
	private TextView tv_sport;
	
	private SharedPreferences sharedPreferences;
	/**
	 * 实现sharedpreferences存储数据的小工具,存储计算器的参数和结果
	 */
	private SharedPreferences.Editor sEditor;
	
	private PopupWindow popMenu;
	private View popMenuView;
	private ListView popMenuLv;
	/**
	 * Indexes 0 to 2 line up with popMenuImgItems and become sportType when an item is picked.
	 */
	public String [] popMenuTxtItems={"我不运动","规律运动","运动量极大"};
	private int[] popMenuImgItems={R.drawable.menu_nosport,R.drawable.menu_regularsport,R.drawable.menu_muchsport};
	private PopMenuAdapter adapter;
	//体重
	private int weight;
	//身高
	private int height;
	//年龄
	private int age;
	//步行
	private int walk;
	//运动类型
	private int sportType=3;
	public WaterPurifierDAO dao;
	
	//性别，0表示男生，1表示女生
	private int sex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why both calls come
		// first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_water_calculator1);
		dao=new WaterPurifierDAO(this);
		sharedPreferences = getSharedPreferences("waterPurifier", MODE_PRIVATE);
		// One editor is kept for the activity's life; its changes are written by the commit in
		// onClick.
		sEditor = sharedPreferences.edit();
		// Defaults equal the minimums that onProgressChanged enforces: weight, age and walk 1,
		// height 40. A sportType of 3 means not chosen.
		sportType=sharedPreferences.getInt("sportType", 3);
		weight=sharedPreferences.getInt("weight", 1);
		height=sharedPreferences.getInt("height", 40);
		age=sharedPreferences.getInt("age", 1);
		walk=sharedPreferences.getInt("walk",1);
		initView();
		initPopmenu();
	}
	private void initPopmenu() {
		popMenuView=LayoutInflater.from(this).inflate(R.layout.watercalculator_popmenu, null);
		adapter=new PopMenuAdapter(this, popMenuImgItems,popMenuTxtItems);
		popMenuLv=(ListView) popMenuView.findViewById(R.id.popMenuLv);
		popMenuLv.setAdapter(adapter);
		popMenuView.setFocusable(true);
		// Two fifths of the screen width held by the application; the height wraps the list.
		popMenu=new PopupWindow(popMenuView, WaterPurifierApplication.width*2/5, ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setFocusable(true);
		popMenu.setTouchable(true);
		popMenu.setBackgroundDrawable(new BitmapDrawable());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_count:
			// getRecommend runs again for the DAO and for preferences. Each run re-reads the seek
			// bars, so the three values agree. With no sport chosen each run toasts and returns 0,
			// and that 0 is still saved.
			txt_recommend.setText(""+getRecommend());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			System.out.println(df.format(new Date()));
			//存储当前日期的推荐净水量
			dao.saveRecommend(String.valueOf(getRecommend()), df.format(new Date()));
			sEditor.putString("drinkallwater",String.valueOf( getRecommend()));
			sEditor.putBoolean("male", rbtn_male.isChecked());
			sEditor.putInt("weight", weight);
			sEditor.putInt("height", height);
			sEditor.putInt("age", age);
			sEditor.putInt("walk", walk);
			sEditor.putInt("sportType",sportType);
			// commit writes synchronously, so the values are on disk before the log line.
			sEditor.commit();
			Log.d("saveRecommend", "已保存推荐净水量");
			break;
		case R.id.tv_sport:
			popMenu.showAsDropDown(v);
			// The item listener is set again each time the popup opens; position 0 to 2 becomes
			// sportType.
			popMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sportType=position;
					tv_sport.setText(popMenuTxtItems[position]);
					popMenu.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	private void initView() {

		backButton = (ImageView) this.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		//性别选择
		rg=(RadioGroup) findViewById(R.id.rg);
		rbtn_male=(RadioButton) findViewById(R.id.rbtn_male);
		rbtn_female=(RadioButton) findViewById(R.id.rbtn_female);
		//控件被销毁的时候,保存数据的的思路
		rbtn_male.setChecked(sharedPreferences.getBoolean("male", true));
		rbtn_female.setChecked(!sharedPreferences.getBoolean("male", true));
		sex = rbtn_male.isChecked() ? 0 : 1;
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_male:
					sex=0;
					break;
				case R.id.rbtn_female:
					sex=1;
					break;
				default:
					break;
				}
			}
		});
		//计算按钮
		btn_count=(Button) findViewById(R.id.btn_count);
		btn_count.setOnClickListener(this);
		//体重
		seek_body_weight=(SeekBar) findViewById(R.id.seek_body_weight);
		seek_body_weight.setOnSeekBarChangeListener(this);
		//身高
		seek_height=(SeekBar) findViewById(R.id.seek_height);
		seek_height.setOnSeekBarChangeListener(this);
		//年龄
		seek_age=(SeekBar) findViewById(R.id.seek_age);
		seek_age.setOnSeekBarChangeListener(this);
		//行走
		seek_walk=(SeekBar) findViewById(R.id.seek_walk);
		seek_walk.setOnSeekBarChangeListener(this);
		//体重
		txt_body_weight=(TextView) findViewById(R.id.txt_body_weight);
		//身高
		txt_height=(TextView) findViewById(R.id.txt_height);
		//年龄
		txt_age=(TextView) findViewById(R.id.txt_age);
		//行走
		txt_walk=(TextView) findViewById(R.id.txt_walk);
		//推荐用水结果
		txt_recommend=(TextView) findViewById(R.id.txt_recommend);
		//运动选择
		tv_sport=(TextView) findViewById(R.id.tv_sport);
		tv_sport.setOnClickListener(this);
		
		// The seek bar listeners are already attached, so a changed progress also runs
		// onProgressChanged, which updates the field and label the same way.
		seek_body_weight.setProgress(weight);
		txt_body_weight.setText(String.valueOf(weight));
		seek_height.setProgress(height);
		txt_height.setText(String.valueOf(height));
		seek_age.setProgress(age);
		txt_age.setText(String.valueOf(age));
		seek_walk.setProgress(walk);
		txt_walk.setText(String.valueOf(walk));
		// The saved string is parsed as a float, so "2150" shows as "2150.0" and the default "0"
		// shows as "0.0".
		txt_recommend.setText(String.valueOf(Float.parseFloat(sharedPreferences.getString("drinkallwater", "0"))));
		// With no choice the text reads "规律运动" (regular exercise), but sportType stays 3, so
		// counting still asks for a choice.
		if(sportType!=3){
			tv_sport.setText(popMenuTxtItems[sportType]);
		}else{
			tv_sport.setText("规律运动");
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
	protected void onResume() {
	
		super.onResume();
	}

	@Override
	protected void onPause() {
	
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A value below the minimum resets the bar, which calls back into this method with the
		// minimum. Each field is then read from the bar. Dragging height to 30 calls
		// setProgress(40); the nested call shows 40 and the outer call stores 40.
		switch (seekBar.getId()) {
		case R.id.seek_body_weight:
			if (progress>=1) {
				txt_body_weight.setText(""+progress);
			} else {
				seekBar.setProgress(1);
			}
			weight=seekBar.getProgress();
			break;
		case R.id.seek_height:
			if (progress>=40){
				txt_height.setText(""+progress);	
			} else{
				seekBar.setProgress(40);
			}
			height=seekBar.getProgress();
			break;
		case R.id.seek_age:
			if (progress>=1){
				txt_age.setText(""+progress);
			}else{
				seekBar.setProgress(1);
			}
			age=seekBar.getProgress();
			break;
		case R.id.seek_walk:
			if (progress>=1){
				txt_walk.setText(""+progress);
			}else{
				seekBar.setProgress(1);
			}
			walk=seekBar.getProgress();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}
	/**
	 * Reads the seek bars directly rather than the fields. Returns null after a toast when
	 * sportType is 3, or when building the value throws.
	 */
	private RecommendVo getPagePramter() {
		RecommendVo vo=null;
		try {
			int body_weight=seek_body_weight.getProgress();
			int height=seek_height.getProgress();
			int age=seek_age.getProgress();
			int walk=seek_walk.getProgress();
			if(sportType==3){
				ToastUtil.showShortToast(getApplicationContext(), "请选择运动规律");
			}else{
				vo=new RecommendVo(body_weight, height, age,walk,sportType,sex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "获取页面数据异常");
			return null;
		}
		return vo;
	}
	 /**
     * 计算推荐饮用水量
     * @return
     */
    private int getRecommend(){
    	int result = 0;
        float sexFactor ;
        float sportVal = 0.0f;
        int body_weight,age,walk,height;
    	// The first call only tests for null; the second builds the value used below.
    	if (getPagePramter() != null) {
    		RecommendVo vo = getPagePramter();
    		ToastUtil.showLog(TAG,"vo.toString()==="+vo.toString());
            if (vo != null) {
                body_weight = vo.getBody_weight();
               
                sexFactor = vo.getSex() == 0 ? 1.0f : 0.9f;     
                int sport = vo.getSportType();
                if (sport == 0) {
                    sportVal = 0.9f;
                } else if (sport == 1) {
                    sportVal = 1.1f;
                } else if (sport == 2) {
                    sportVal = 1.2f;
                }
                age = vo.getAge();
                walk = vo.getWalk();
                height = vo.getHeight();
                Log.d("result", "body_weight===="+body_weight);
                Log.d("result", "sex===="+sexFactor);
                Log.d("result", "sportVal===="+sportVal);
                Log.d("result", "age===="+age);
                Log.d("result", "walk===="+walk);
                Log.d("result", "height===="+height);
                // Male, weight 60, regular sport (1.1), age 30, walk 5, height 175: 2400×1.0×1.1 =
                // 2640, minus 10, plus 50, plus 25, giving 2705. A sportType outside 0 to 2 leaves
                // sportVal at 0 and cancels the weight term.
                result=(int) (body_weight * 40* sexFactor * sportVal -Math.abs(age-20)+walk*10+(height-170)*5);
                Log.d("result", "推荐用水量:"+result);
                // Small bodies can go negative through the height term: height 40 subtracts 650,
                // so the result is floored at 0.
                if (result < 0) {
                	result=0;
                }
            }
        }
        return result;
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the back press finishes this screen, the report screen is started. It runs its
		// onCreate again, with fresh queries and a fresh recommendation.
		startActivity(new Intent(this, ReportFormsActivity.class));
	}
}
