// Stand-in for the chart library com.github.mikephil.charting 1.x: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

/**
 * Plain bar chart: one slot per x label, the series side by side in each slot, bar height =
 * value / largest value. It draws the description, the grid lines, the x labels, the y axis
 * values (0, 1/4 .. the largest value) and the values over the bars as set; 3D, pinch zoom, bar
 * shadow and legend are only kept.
 */
public class BarChart extends View {

	private BarData data;
	private String description = "";
	private boolean touchEnabled = true, draw3D, pinchZoom, drawBarShadow, drawLegend = true;
	private boolean drawVerticalGrid = true, drawHorizontalGrid = true, drawGridBackground = true;
	private boolean drawXLabels = true, drawYLabels = true, drawYValues = true;
	private int maxVisibleValueCount = 100;
	private int valueTextColor = 0xFF000000;
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	/** Share of each bar's height drawn so far (animateY grows it from 0 to 1). */
	private float phaseY = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
	}

	public void setDescription(String desc) { description = desc; invalidate(); }
	public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
	/** Values over the bars are drawn only while there are no more bars than this. */
	public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }
	public void set3DEnabled(boolean enabled) { draw3D = enabled; }
	public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
	public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
	/** Vertical lines between the x slots. */
	public void setDrawVerticalGrid(boolean enabled) { drawVerticalGrid = enabled; }
	/** Horizontal lines at the y axis values. */
	public void setDrawHorizontalGrid(boolean enabled) { drawHorizontalGrid = enabled; }
	public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
	public void setDrawXLabels(boolean enabled) { drawXLabels = enabled; }
	public XLabels getXLabels() { return xLabels; }
	public void setValueTextColor(int color) { valueTextColor = color; }
	public void setDrawYLabels(boolean enabled) { drawYLabels = enabled; }
	public void setDrawYValues(boolean enabled) { drawYValues = enabled; }
	public YLabels getYLabels() { return yLabels; }
	public void setDrawLegend(boolean enabled) { drawLegend = enabled; }

	public void setData(BarData data) {
		this.data = data;
		invalidate();
	}

	public BarData getData() {
		return data;
	}

	/** Grows the bars from the bottom to their height in the given time (ms). */
	public void animateY(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				phaseY = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch goes only to View's own handling here, so there is no dragging, pinch zooming or
		// highlighting of a tapped bar, all of which the chart library's BarChart does while touch
		// is enabled.
		return touchEnabled && super.onTouchEvent(event);
	}

	private static String format(float v) {
		return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		float max = 0;
		int slots = data.getXVals().size(), bars = 0;
		for (BarDataSet set : data.getDataSets()) {
			for (BarEntry e : set.getEntries()) {
				max = Math.max(max, e.getVal());
				slots = Math.max(slots, e.getXIndex() + 1);
				bars++;
			}
		}
		if (max <= 0) {
			max = 1;
		}
		float row = textSize * 1.5f;
		boolean labelsTop = xLabels.getPosition() == XLabels.XLabelPosition.TOP;
		float left = drawYLabels ? paint.measureText(format(max)) + textSize : 0;
		float top = row + (drawXLabels && labelsTop ? row : 0);
		float bottom = getHeight() - (drawXLabels && !labelsTop ? row : 0) - (description.length() > 0 ? row : 0);
		float width = getWidth() - left, height = bottom - top;
		if (slots == 0 || width <= 0 || height <= 0) {
			return;
		}
		float slot = width / slots;
		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			paint.setColor(0xFFF0F0F0);
			canvas.drawRect(left, top, getWidth(), bottom, paint);
		}
		paint.setColor(0x80808080);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 4; i++) {
			float y = bottom - height * i / 4;
			if (drawHorizontalGrid) {
				canvas.drawLine(left, y, getWidth(), y, paint);
			}
		}
		for (int i = 0; drawVerticalGrid && i <= slots; i++) {
			canvas.drawLine(left + slot * i, top, left + slot * i, bottom, paint);
		}
		if (drawYLabels) {
			paint.setColor(yLabels.getTextColor());
			for (int i = 0; i <= 4; i++) {
				canvas.drawText(format(max * i / 4), left - textSize / 2, bottom - height * i / 4 + textSize / 3, paint);
			}
		}
		int sets = data.getDataSets().size();
		float barWidth = slot * 0.8f / Math.max(sets, 1);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < sets; s++) {
			BarDataSet set = data.getDataSets().get(s);
			for (int i = 0; i < set.getEntries().size(); i++) {
				BarEntry e = set.getEntries().get(i);
				float x = left + slot * e.getXIndex() + slot * 0.1f + barWidth * s;
				float y = bottom - height * Math.max(e.getVal(), 0) / max * phaseY;
				paint.setColor(set.getColor(i));
				canvas.drawRect(x, y, x + barWidth, bottom, paint);
				if (drawYValues && bars <= maxVisibleValueCount) {
					paint.setColor(valueTextColor);
					canvas.drawText(format(e.getVal()), x + barWidth / 2, y - textSize / 3, paint);
				}
			}
		}
		if (drawXLabels) {
			paint.setColor(xLabels.getTextColor());
			paint.setTextAlign(xLabels.isCenterXLabelText() ? Paint.Align.CENTER : Paint.Align.LEFT);
			float y = labelsTop ? top - row / 3 : bottom + row * 0.8f;
			for (int i = 0; i < data.getXVals().size(); i += xLabels.getSpaceBetweenLabels() + 1) {
				float x = left + slot * i + (xLabels.isCenterXLabelText() ? slot / 2 : 0);
				canvas.drawText(data.getXVals().get(i), x, y, paint);
			}
		}
		if (description.length() > 0) {
			paint.setColor(0xFF808080);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth(), getHeight() - textSize / 3, paint);
		}
	}
}
