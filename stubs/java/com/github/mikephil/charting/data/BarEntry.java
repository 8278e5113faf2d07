// Stand-in for the chart library com.github.mikephil.charting 1.x: only the members this app calls.
package com.github.mikephil.charting.data;

/** One bar: its value and the x position (index into the chart's x labels) it stands at. */
public class BarEntry {

	private final float val;
	private final int xIndex;

	public BarEntry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
