// Stand-in for the chart library com.github.mikephil.charting 1.x: only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The entries of one series, its label and the colours its bars take in turn. */
public class BarDataSet {

	private final ArrayList<BarEntry> entries;
	private final String label;
	private int[] colors = { 0xFF8CEAFF };

	public BarDataSet(ArrayList<BarEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public ArrayList<BarEntry> getEntries() {
		return entries;
	}

	/** Colour of the i-th bar: the colours repeat when there are more bars than colours. */
	public int getColor(int i) {
		return colors[i % colors.length];
	}
}
