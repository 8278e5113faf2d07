/*
 * Supplies pop-up menu rows, each one an icon and a label taken from two parallel arrays at the
 * same index.
 */
package com.renletra.waterpurifier.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletra.waterpurifier.R;

/**
 * 目的： poptwindow添加Item
 */
public class PopMenuAdapter extends BaseAdapter

{
	public Context mContext;
	public int[] mItem_img;
	public String[] mItem_txt;

	// 参数一：传递上下文参数
	// 参数二：重写item的图片
	// 参数三：重写item的名字
	public PopMenuAdapter(Context context, int[] item_img, String[] item_txt)

	{
		mContext = context;
		mItem_img = item_img;
		mItem_txt = item_txt;
	}

	@Override
	public int getCount()

	{
		// The label array sets the row count, so mItem_img needs at least as many entries as
		// mItem_txt.
		return mItem_txt.length;
	}

	@Override
	public Object getItem(int position)

	{
		// Returns the position itself, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position)

	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)

	{
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popmenuitems_layout, null);
		// 找到Item的图片控件ImageView，设置图像
		ImageView popoImg = (ImageView) view.findViewById(R.id.img_poplog);
		// Forces a 60 by 60 icon centered in its row; these values are pixels, not
		// density-independent units.
		LinearLayout.LayoutParams picLayout = new LinearLayout.LayoutParams(60,
				60);
		picLayout.gravity = Gravity.CENTER;

		popoImg.setLayoutParams(picLayout);

		// 找到Item的文字控件TextView，设置文字
		TextView popoTxt = (TextView) view.findViewById(R.id.txt_poplog);
		// When either array is empty, the inflated row keeps the layout's own image and text.
		if (mItem_img.length > 0 && mItem_txt.length > 0)
		{
			popoImg.setImageResource(mItem_img[position]);
			popoTxt.setText(mItem_txt[position]);
		}

		return view;
	}
}
