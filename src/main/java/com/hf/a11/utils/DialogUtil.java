/*
 * Shows modal prompt dialogs built from the dialog_login layout, each with a title, a message and
 * one or two buttons. Each show method inflates a fresh view, sets its texts and click handlers,
 * then builds a ListDialog-styled Dialog, stores it in the dialog field and shows it. The click
 * handlers read that field only when pressed, so they dismiss whichever dialog was stored last.
 * Two of the methods end the whole app through SysApplication when the first button is pressed.
 */
package com.hf.a11.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.smartlinklib.SmartLinkActivity;
import com.hf.a11.android.ATCommandActivity;

public class DialogUtil {

	/**
	 * Owning activity. It resolves strings, launches SmartLinkActivity and is the context every
	 * Dialog here is built on.
	 */
	public ATCommandActivity context;
	/**
	 * Dialog most recently shown. It is null until the first show call, and each later call
	 * overwrites it.
	 */
	public Dialog dialog = null;

	public DialogUtil(ATCommandActivity context) {
		this.context = context;
	}

	/**
	 * Reports that the device is not linked. The first button closes the dialog and the second
	 * opens SmartLinkActivity for wireless setup.
	 */
	public void showConfigDialog() {
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.dialog_login, null);
		Button btn1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button btn2 = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		TextView txt_filterinfo = (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		((TextView) textEntryView.findViewById(R.id.tv_sd_title)).setText("提示");
		txt_filterinfo.setText(context.getString(R.string.device_not_link));
		btn1.setText("关闭");
		btn2.setText("无线设置");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SmartLinkActivity.class);
				// The dialog is not dismissed here, so it is still open when the user returns from
				// setup.
				context.startActivity(intent);
			}
		});
		dialog = new Dialog(context, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		// Taps outside the dialog do not close it, so the user has to use a button to leave it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Shows the device-not-found message with a single close button. The layout's second button
	 * gets no text or listener from this method.
	 */
	public void showFltInfoDialog() {
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.dialog_login, null);
		Button btn1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		TextView txt_filterinfo = (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		((TextView) textEntryView.findViewById(R.id.tv_sd_title)).setText("提示");
		txt_filterinfo.setText(context.getString(R.string.device_not_found));
		btn1.setText("关闭");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Asks whether to exit. The first button closes the dialog and ends the app, and the second
	 * only closes it. The view is inflated with mcontext, but the Dialog itself is built on the
	 * context field.
	 */
	public void showexitAppDialog(Context mcontext) {
		View textEntryView = LayoutInflater.from(mcontext).inflate(
				R.layout.dialog_login, null);
		Button btn1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button btn2 = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		((TextView) textEntryView.findViewById(R.id.tv_sd_title)).setText("提示");
		((TextView) textEntryView.findViewById(R.id.txt_filterinfo)).setText("您是否要退出App?");
		btn1.setText("是");
		btn2.setText("否");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// exit finishes every registered activity and then calls System.exit(0), so the
				// process ends here.
				SysApplication.getInstance().exit();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Same yes/no exit prompt as showexitAppDialog, but the message text comes from the caller.
	 */
	public void showDialog(Context mcontext, String text) {
		View textEntryView = LayoutInflater.from(mcontext).inflate(
				R.layout.dialog_login, null);
		Button btn1 = (Button) textEntryView.findViewById(R.id.bnt_sd_1);
		Button btn2 = (Button) textEntryView.findViewById(R.id.bnt_sd_2);
		((TextView) textEntryView.findViewById(R.id.tv_sd_title)).setText("提示");
		TextView txt_filterinfo = (TextView) textEntryView
				.findViewById(R.id.txt_filterinfo);
		txt_filterinfo.setText(text);
		btn1.setText("是");
		btn2.setText("否");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SysApplication.getInstance().exit();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ListDialog);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
