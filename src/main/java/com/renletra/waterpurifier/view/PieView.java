package com.renletra.waterpurifier.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie of the given slices, clockwise from the top, each sweeping percent * 3.6 degrees in its
 * colour. Each slice with a share shows its title and, when enabled, its percent in white at the
 * middle of its arc.
 */
public class PieView extends View {

	private ArrayList<PieHelper> helpers = new ArrayList<PieHelper>();
	private boolean showPercentLabel;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;

	public PieView(Context context) {
		this(context, null);
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDate(ArrayList<PieHelper> helpers) {
		this.helpers = helpers;
		invalidate();
	}

	public void showPercentLabel(boolean show) {
		showPercentLabel = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float start = -90;
		for (PieHelper h : helpers) {
			paint.setColor(h.color);
			canvas.drawArc(oval, start, h.percent * 3.6f, true, paint);
			start += h.percent * 3.6f;
		}
		start = -90;
		paint.setColor(Color.WHITE);
		for (PieHelper h : helpers) {
			double mid = Math.toRadians(start + h.percent * 1.8f);
			start += h.percent * 3.6f;
			if (h.percent <= 0) {
				continue;
			}
			// Labels sit at 60% of the radius, on the slice's middle angle.
			float x = cx + (float) Math.cos(mid) * r * 0.6f, y = cy + (float) Math.sin(mid) * r * 0.6f;
			canvas.drawText(h.title, x, y, paint);
			if (showPercentLabel) {
				canvas.drawText(Math.round(h.percent) + "%", x, y + textSize * 1.2f, paint);
			}
		}
	}
}
