// Stand-in for the chart library com.github.mikephil.charting 1.x: only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** What a bar chart shows: the x labels and the series drawn over them. */
public class BarData {

	private final ArrayList<String> xVals;
	private final ArrayList<BarDataSet> dataSets;

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<BarDataSet> getDataSets() {
		return dataSets;
	}
}
