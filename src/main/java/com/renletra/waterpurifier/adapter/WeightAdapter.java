/*
 * Lists stored family members in reverse of the order the DAO query returns them. Each row shows
 * an adult or child label, the member's BMI text and a delete icon. A delete goes through the
 * adapter's own DAO, after which the list is queried again and redrawn.
 */
package com.renletra.waterpurifier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.FamilyVo;
import com.renletra.waterpurifier.utils.ToastUtil;

import java.util.ArrayList;

public class WeightAdapter extends BaseAdapter {

	protected static final String TAG = "WeightAdapter";
	private Context mContext;
	private ArrayList<FamilyVo> familyVos = new ArrayList<FamilyVo>();
	private WaterPurifierDAO mDao;

	public WeightAdapter(Context context,
			ArrayList<FamilyVo> familyVos, WaterPurifierDAO dao) {
		this.mContext = context;
		this.mDao = new WaterPurifierDAO(context);
		// The shown list comes from the dao argument's query, while later deletions use mDao,
		// built here from the context.
		this.familyVos = dao.queryFamilymember();
	}


	@Override
	public int getCount() {
		return familyVos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are found once per inflated row and cached in its tag, so recycled rows skip
		// findViewById.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_weight, null);
			viewHolder.tv_style = (TextView)convertView.findViewById(R.id.tv_style);
			viewHolder.iv_del = (ImageView)convertView.findViewById(R.id.iv_del);
			viewHolder.tv_weight = (TextView)convertView.findViewById(R.id.tv_weight);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Reverses the order: with three members, position 0 shows index 2 and position 2 shows
		// index 0.
		final FamilyVo familyVo = familyVos.get(familyVos.size()-position-1);
		// Any type other than "adult" is labelled as a child.
		viewHolder.tv_style.setText(familyVo.getType().equals("adult") ? "成人" : "小孩");
		viewHolder.tv_weight.setText(familyVo.getBMI());
		// The listener is bound again on each call, so a recycled row deletes the member it
		// currently shows.
		viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				ToastUtil.showLog(TAG, "position===" + position);
				//删除家庭成员,传入的是一个身高体重类的日期属性
				mDao.deleteFamilymember(familyVo.getDate());
				// Reloading the full list after the delete keeps getCount and the reversed indexes
				// in step with the database.
				familyVos = mDao.queryFamilymember();
				WeightAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_style;
		ImageView iv_del;
		TextView tv_weight;
		
	}

}
