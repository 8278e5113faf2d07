package com.renletra.waterpurifier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renletra.waterpurifier.R;

/**
 * Flush button with a progress fill. State 0 (NORMAL) shows its word, state 1 (RUNNING) fills
 * the rounded background from the left with the second colour up to the progress (0..100) and
 * shows the text followed by the percent, state 2 (FINISHED) is fully filled and shows its text.
 * The text over the filled part is drawn in the cover colour.
 */
public class AnimDownloadProgressButton extends TextView {

	private static final int NORMAL = 0;
	private static final int RUNNING = 1;
	private static final int FINISHED = 2;
	/** Word shown in the normal state when neither the layout nor the caller gives one. */
	private static final String DEFAULT_WORD = "冲洗";

	private int state = NORMAL;
	private float progress;
	/** The word of the normal state: the layout's android:text, else DEFAULT_WORD. */
	private CharSequence normalText;
	private final float radius;
	private final int backgroundColor, secondColor, textColor, coverColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AnimDownloadProgressButton(Context context) {
		this(context, null);
	}

	public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimDownloadProgressButton);
		float density = context.getResources().getDisplayMetrics().density;
		// Defaults: 8dp corners, the app's blue with its orange as the progress, white text.
		radius = a.getDimension(R.styleable.AnimDownloadProgressButton_progressbtn_radius, 8 * density);
		backgroundColor = a.getColor(R.styleable.AnimDownloadProgressButton_progressbtn_backgroud_color, 0xFF2E7CD6);
		secondColor = a.getColor(R.styleable.AnimDownloadProgressButton_progressbtn_backgroud_second_color, 0xFFF39A2B);
		textColor = a.getColor(R.styleable.AnimDownloadProgressButton_progressbtn_text_color, 0xFFFFFFFF);
		coverColor = a.getColor(R.styleable.AnimDownloadProgressButton_progressbtn_text_covercolor, 0xFFFFFFFF);
		a.recycle();
		normalText = TextUtils.isEmpty(getText()) ? DEFAULT_WORD : getText().toString();
		setText(getText());
		setClickable(true);
	}

	public void setState(int state) {
		this.state = state;
		if (state == NORMAL) {
			progress = 0;
		}
		invalidate();
	}

	/** Shows text followed by the progress in percent (0..100). */
	public void setProgressText(String text, float progress) {
		this.progress = progress;
		setText(text + (int) progress + "%");
	}

	public void setCurrentText(CharSequence text) {
		setText(text);
	}

	/** An empty text in the normal state shows the normal word, so the button is never blank. */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (normalText != null && state == NORMAL && TextUtils.isEmpty(text)) {
			text = normalText;
		}
		super.setText(text, type);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF all = new RectF(0, 0, getWidth(), getHeight());
		float filled = state == FINISHED ? getWidth() : state == RUNNING ? getWidth() * progress / 100 : 0;
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(all, radius, radius, paint);
		if (filled > 0) {
			canvas.save();
			canvas.clipRect(0, 0, filled, getHeight());
			paint.setColor(secondColor);
			canvas.drawRoundRect(all, radius, radius, paint);
			canvas.restore();
		}
		paint.setTextSize(getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		String text = getText().toString();
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.save();
		canvas.clipRect(filled, 0, getWidth(), getHeight());
		paint.setColor(textColor);
		canvas.drawText(text, getWidth() / 2f, y, paint);
		canvas.restore();
		canvas.save();
		canvas.clipRect(0, 0, filled, getHeight());
		paint.setColor(coverColor);
		canvas.drawText(text, getWidth() / 2f, y, paint);
		canvas.restore();
	}
}
