/*
 * Serializable holder of three strings, Date, WPCode and WFR, with plain getters and setters and a
 * toString that prints all three.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class CurrWFRVo implements Serializable {

	/**
	 * Deserialization compares this value, so changing it makes previously serialized instances
	 * fail to load.
	 */
	private static final long serialVersionUID = -3753375218333560733L;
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
		return "CurrWFRVo [Date=" + Date + ", WPCode=" + WPCode + ", WFR="
				+ WFR + "]";
	}
	
	
}
