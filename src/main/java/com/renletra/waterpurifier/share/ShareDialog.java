/*
 * Shows a themed dialog with four share rows and a close icon, and hands every tap on them to a
 * listener the caller supplies. The constructor stores the listener, onCreate inflates the layout
 * and wires the five views, and each click passes through unchanged.
 */
package com.renletra.waterpurifier.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renletra.waterpurifier.R;

public class ShareDialog extends Dialog implements View.OnClickListener{
	private static final String TAG = "ShareDialog";
	private LinearLayout weixinShare;
	private LinearLayout sinaShare;
	private LinearLayout qqShare;
	private LinearLayout circleShare;
	private ImageView closeShareDialog;
	private ShareDialogListener mShareDialogListener;

	public ShareDialog(Context context, int theme,ShareDialogListener shareDialogListener) {
		super(context, theme);
		this.mShareDialogListener=shareDialogListener;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById lookups search this
		// content view.
		setContentView(R.layout.share_dialog);
		initView();
	}

	private void initView() {
		this.weixinShare = (LinearLayout) findViewById(R.id.web_share_weixin);
		this.sinaShare = (LinearLayout) findViewById(R.id.web_share_sina);
		this.qqShare = (LinearLayout) findViewById(R.id.web_share_qq);
		this.circleShare = (LinearLayout) findViewById(R.id.web_share_circle);
		this.closeShareDialog = 	(ImageView) findViewById(R.id.web_share_dialog_close);

		this.weixinShare.setOnClickListener(this);
		this.sinaShare.setOnClickListener(this);
		this.qqShare.setOnClickListener(this);
		this.circleShare.setOnClickListener(this);
		this.closeShareDialog.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The constructor's listener must be non-null, and it alone tells the views apart by id,
		// including closing the dialog, which this class never does itself.
		mShareDialogListener.onClick(v);
	}

	/**
	 * 自定义接口
	 *
	 */
	public interface ShareDialogListener {
		public void onClick(View v);
	}
}
