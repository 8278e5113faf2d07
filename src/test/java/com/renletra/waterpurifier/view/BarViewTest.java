/*
 * Lays out a BarView of 400 by 300 pixels with four values out of 100, taps it with full down/up
 * touch pairs, and records the index the click listener receives. The expected list shows the
 * mapping: x 50 gives bar 1, 350 gives bar 4, and 150 near the bottom gives bar 2 although its
 * value is 0. x 5 and 200 fall between bars and give 0.
 */
package com.renletra.waterpurifier.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class BarViewTest {

	private final ArrayList<Integer> touched = new ArrayList<Integer>();

	/**
	 * Both events share the down time t, and the up comes 50 ms later, so the view sees a complete
	 * tap.
	 */
	private void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap in a bar's column gives its 1-based position, even over an empty bar; a gap gives 0. */
	@Test
	public void touchMapsToBar() {
		BarView bar = new BarView(RuntimeEnvironment.getApplication());
		bar.setDataList(new ArrayList<Integer>(Arrays.asList(95, 0, 40, 10)), 100, true);
		bar.setOnBarClickListener(new BarView.OnBarClickListener() {
			public void onBarClick(int index) {
				touched.add(index);
			}
		});
		bar.layout(0, 0, 400, 300);
		tap(bar, 50, 150);
		tap(bar, 350, 150);
		tap(bar, 150, 290);
		tap(bar, 5, 150);
		tap(bar, 200, 150);
		assertEquals(Arrays.asList(1, 4, 2, 0, 0), touched);
	}
}
