package com.renletra.waterpurifier.view;

/** One slice of a PieView: its share in percent (0..100), its title and its colour. */
public class PieHelper {

	final float percent;
	final String title;
	final int color;

	public PieHelper(float percent, String title, int color) {
		this.percent = percent;
		this.title = title;
		this.color = color;
	}
}
