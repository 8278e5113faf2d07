package com.renletra.waterpurifier.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One vertical bar per value (height = value/max) with its bottom text under it. Each bar stands
 * in a light track of full height; a touch on a track or on its text reports the bar's 1-based
 * position, a touch anywhere else reports 0. The text is white: the view sits on the dark main
 * screen.
 */
public class BarView extends View {

	private static final int TRACK_COLOR = 0x55FFFFFF;
	private static final int BAR_COLOR = 0xFF4CD964;
	private static final int TEXT_COLOR = 0xFFFFFFFF;
	/** Share of each bar's slot taken by the bar; the rest is the gap between bars. */
	private static final float BAR_SHARE = 0.5f;

	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<Integer> dataList = new ArrayList<Integer>();
	private int max = 100;
	private boolean showValue;
	private OnBarClickListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;

	public interface OnBarClickListener {
		void onBarClick(int index);
	}

	public BarView(Context context) {
		this(context, null);
	}

	public BarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBottomTextList(ArrayList<String> list) {
		bottomTextList = list;
		invalidate();
	}

	/**
	 * @param showValue true for real readings (percent used per filter), which are written above
	 *            their bars; false for the zero placeholders and the running full/empty
	 *            alternation, which are not readings and get no numbers.
	 */
	public void setDataList(ArrayList<Integer> list, int max, boolean showValue) {
		dataList = list;
		this.max = max;
		this.showValue = showValue;
		invalidate();
	}

	public void setOnBarClickListener(OnBarClickListener listener) {
		this.listener = listener;
	}

	/** Height of the text row under the bars (and of the value row above them). */
	private float textRow() {
		return textSize * 1.6f;
	}

	/** The track of bar i: its slot's middle part, between the value row and the text row. */
	private RectF track(int i) {
		float slot = (float) getWidth() / dataList.size();
		float left = slot * i + slot * (1 - BAR_SHARE) / 2;
		return new RectF(left, textRow(), left + slot * BAR_SHARE, getHeight() - textRow());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < dataList.size(); i++) {
			RectF r = track(i);
			paint.setColor(TRACK_COLOR);
			canvas.drawRect(r, paint);
			int value = Math.max(0, Math.min(dataList.get(i), max));
			float top = r.bottom - r.height() * value / max;
			paint.setColor(BAR_COLOR);
			canvas.drawRect(r.left, top, r.right, r.bottom, paint);
			paint.setColor(TEXT_COLOR);
			if (showValue) {
				canvas.drawText(dataList.get(i) + "%", r.centerX(), top - textSize * 0.4f, paint);
			}
			if (i < bottomTextList.size()) {
				canvas.drawText(bottomTextList.get(i), r.centerX(), getHeight() - textSize * 0.4f, paint);
			}
		}
	}

	/** 1-based position of the bar whose track or bottom text holds (x, y), 0 for none. */
	private int barAt(float x, float y) {
		for (int i = 0; i < dataList.size(); i++) {
			RectF r = track(i);
			if (x >= r.left && x <= r.right && y >= r.top && y <= getHeight()) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				listener.onBarClick(barAt(event.getX(), event.getY()));
			}
			performClick();
		}
		return true;
	}
}
