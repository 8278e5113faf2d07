// Stand-in for the chart library com.github.mikephil.charting 1.x: only the members this app calls.
package com.github.mikephil.charting.utils;

/** Ready-made colour sets for data sets. */
public class ColorTemplate {

	/** Five light, clearly different colours. */
	public static final int[] VORDIPLOM_COLORS = { 0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D };
}
