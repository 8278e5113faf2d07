package com.renletra.waterpurifier.utils;

public class Utils {

	/**
	 * TDS in ppm from the module's conductivity reading in uS/cm, with the usual factor 0.5 for
	 * drinking water: 300 uS/cm gives 150 ppm.
	 */
	public static int toTDS(double conductivity) {
		return (int) Math.round(conductivity * 0.5);
	}
}
