/*
 * Binds each discovered module to a list row. The row takes its name and checkbox state from the
 * stored device record found by the module's mac, and its IP from the module itself. Each row
 * offers either a rename or a delete button, chosen by the hosting activity's deleteItemFlag, and
 * each button opens a dialog. Rename writes the new name to the database and redraws. Delete
 * removes the record, clears the saved ip and mac preference entries when they belong to that
 * device, leaves delete mode and asks the activity's handler to refresh.
 */
package com.renletra.waterpurifier.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.Device;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.android.DeviceListActivity;
import com.hf.a11.model.Module;

import java.util.List;

public class DevListAdapter extends BaseAdapter {

	private static final String tag = DevListAdapter.class.getSimpleName();

	/**
	 * Kept as the concrete activity because getView reads its deleteItemFlag, and the delete
	 * dialog resets that flag and posts to its reFreshListViewHandler.
	 */
	private DeviceListActivity mContext;
	private List<Module> mList;
	public WaterPurifierDAO dao;

	/**
	 * The context must be a DeviceListActivity; any other context makes this cast throw
	 * ClassCastException.
	 */
	public DevListAdapter(Context context, List<Module> list) {
		mContext = (DeviceListActivity) context;
		mList = list;
		dao = new WaterPurifierDAO(mContext);
	}

	/**
	 * Swaps in the new list by reference and makes the list view call getCount and getView again.
	 */
	public void updateData(List<Module> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		ToastUtil.showLog(tag, "@@@@@@@@mList.size()" + mList.size());
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Module modult = mList.get(position);
		// The module's mac is the key into the stored devices; a module with no stored row gets no
		// view.
		final Device device = dao.queryDevicebyMac(modult.getMac());

		if (device == null) {
			return null;
		} else {

			// 动态生成每个Item子项
			String name = "";
			// A device never given a name shows its mac instead, and that shown text is also what
			// the rename dialog starts with.
			if (StringUtils.isEmpty(device.getDev_name())) {
				name = modult.getMac();
			} else {
				name = device.getDev_name();
			}

			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// listeners belong to that row alone.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ondev_item_next, null);
			TextView tv_ondevitemnext_tab = (TextView) convertView
					.findViewById(R.id.tv_ondevitemnext_tab);
			tv_ondevitemnext_tab.setText(name);
			TextView ipTv = (TextView) convertView.findViewById(R.id.tv_ondevitemnext_type);
			ipTv.setText("IP:"+modult.getIp());
			Button btnReName = (Button) convertView
					.findViewById(R.id.iv_ondevitemnext);
			Button btnDeleteDev = (Button) convertView
					.findViewById(R.id.iv_deletedev);
			final CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.ckb_devide);

			// isCheck holds "1" or "0"; any other value leaves the checkbox as the freshly
			// inflated layout sets it.
			if ("1".equals(device.getIsCheck())) {
				ToastUtil.showLog(tag, "11111111111");
				checkBox.setChecked(true);
			} else if ("0".equals(device.getIsCheck())) {
				ToastUtil.showLog(tag, "22222222222");
				checkBox.setChecked(false);
			}

			final String shownName = name;
			// Attached after setChecked so that restoring the saved state does not fire a write. A
			// toggle stores "1" or "0" with the module's current ip and mac, the name loaded when
			// the row was drawn, and an empty string in the slot the rename dialog fills from
			// getExt2().
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						dao.updateDevice(device.getDev_id(), device
								.getDev_name(), modult.getIp(), modult
								.getMac(), "", "1");
					} else {
						dao.updateDevice(device.getDev_id(), device
								.getDev_name(), modult.getIp(), modult
								.getMac(), "", "0");
					}
				}
			});

			final int itemNumber = position;
			// In delete mode only the delete button shows; otherwise only the rename button does,
			// so a row never offers both.
			if (mContext.deleteItemFlag) {
				btnReName.setVisibility(Button.GONE);
				btnDeleteDev.setVisibility(Button.VISIBLE);
				btnDeleteDev.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDeletedeviceDialog(itemNumber);
					}
				});
			} else {
				btnReName.setVisibility(Button.VISIBLE);
				btnDeleteDev.setVisibility(Button.GONE);
				btnReName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showReNameDialog(shownName, device);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Shared by both dialogs: each show method replaces it, and the cancel and confirm listeners
	 * read it only when clicked, so they dismiss whichever dialog was opened last.
	 */
	Dialog dialog;

	public void showReNameDialog(String name, final Device device) {
		View textEntryView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_rename, null);
		Button btn1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button btn2 = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		final TextView txt_rename = (TextView) textEntryView
				.findViewById(R.id.txt_rename);
		// Caps the name at 12 characters; the filter also applies to setText, so a longer current
		// name appears cut to 12.
		txt_rename.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				12) });
		txt_rename.setText(name);
		txt_rename.setFocusable(true);
		txt_rename.setSelectAllOnFocus(true);

		TextView tv_sd_title = (TextView) textEntryView
				.findViewById(R.id.tv_sd_title);
		tv_sd_title.setText("请输入新名称");
		btn1.setText("取消");
		btn2.setText("确定");

		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isCheck is read back from the database rather than taken from device, so a
				// checkbox toggle made after this row was drawn is kept.
				dao.updateDevice(device.getDev_id(),
						txt_rename.getText().toString(), device.getDev_ip(),
						device.getDev_mac(), device.getExt2(), dao.queryDevicebyMac(device.getDev_mac()).getIsCheck());
				dialog.dismiss();
				notifyDataSetChanged();
			}
		});
		dialog = new Dialog(mContext, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * postion is looked up in mList only when Yes is clicked, so it names whatever module sits at
	 * that index at that moment.
	 */
	public void showDeletedeviceDialog(final int postion) {
		View textEntryView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_login, null);
		Button btn1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button btn2 = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		TextView tv_sd_title = (TextView) textEntryView
				.findViewById(R.id.tv_sd_title);
		tv_sd_title.setText("提示");
		btn1.setText("否");
		btn2.setText("是");
		TextView txt_filterinfo = (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		txt_filterinfo.setText("是否删除该设备?");
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dao.deleteDevByMac(mList.get(postion).getMac());
				// The main screen reopens the saved device by its mac, which needs its row: a deleted
				// device's saved address goes with it.
				SharedPreferences saved = mContext.getSharedPreferences("waterPurifier", Context.MODE_PRIVATE);
				if (mList.get(postion).getMac().equals(saved.getString("mac", "")))
					saved.edit().remove("ip").remove("mac").commit();
				// The adapter does not redraw itself here; leaving delete mode and sending message
				// 1 hands the refresh to the activity.
				mContext.deleteItemFlag = false;
				mContext.reFreshListViewHandler.sendEmptyMessage(1);
				dialog.dismiss();
			}
		});
		dialog = new Dialog(mContext, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
