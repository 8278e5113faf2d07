// Stand-in for the chart library com.github.mikephil.charting 1.x: only the members this app calls.
package com.github.mikephil.charting.utils;

/** How the chart writes its x labels. */
public class XLabels {

	public enum XLabelPosition {
		TOP, BOTTOM
	}

	private XLabelPosition position = XLabelPosition.TOP;
	private boolean centerXLabelText;
	private int textColor = 0xFF000000;
	private int spaceBetweenLabels;

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public XLabelPosition getPosition() {
		return position;
	}

	/** true: each label is centred under its bar; false: it starts at the bar's left edge. */
	public void setCenterXLabelText(boolean center) {
		centerXLabelText = center;
	}

	public boolean isCenterXLabelText() {
		return centerXLabelText;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	/** Labels skipped after each drawn one (0: every label is drawn). */
	public void setSpaceBetweenLabels(int space) {
		spaceBetweenLabels = space;
	}

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}
}
