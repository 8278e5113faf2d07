package com.renletra.waterpurifier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.waterpurifier.R;

import java.util.List;

/**
 * 喝水计划的提示列表: row i shows picture i beside tip i (row layout drinkwaterplan_item).
 */
public class ClockTipAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> mPictures;
	private List<String> mTips;

	public ClockTipAdapter(Context context, List<Integer> pictures, List<String> tips) {
		this.mContext = context;
		this.mPictures = pictures;
		this.mTips = tips;
	}

	@Override
	public int getCount() {
		return mTips.size();
	}

	@Override
	public Object getItem(int position) {
		return mTips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.drinkwaterplan_item, parent, false);
			holder = new ViewHolder();
			holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
			holder.txt_tip = (TextView) convertView.findViewById(R.id.txt_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_clock.setImageResource(mPictures.get(position));
		holder.txt_tip.setText(mTips.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_clock;
		TextView txt_tip;
	}
}
