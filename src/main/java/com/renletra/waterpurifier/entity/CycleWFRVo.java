/*
 * Holds the same three string fields and accessors as CurrWFRVo, kept as a separate Serializable
 * type with its own serialVersionUID and a toString labelled CycleWFRVo.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class CycleWFRVo implements Serializable {

	private static final long serialVersionUID = 3323272452896171256L;
	private String Date;
	private String WPCode;
	private String WFR;
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getWPCode() {
		return WPCode;
	}
	public void setWPCode(String wPCode) {
		WPCode = wPCode;
	}
	public String getWFR() {
		return WFR;
	}
	public void setWFR(String wFR) {
		WFR = wFR;
	}
	@Override
	public String toString() {
		return "CycleWFRVo [Date=" + Date + ", WPCode=" + WPCode + ", WFR="
				+ WFR + "]";
	}
	
}
