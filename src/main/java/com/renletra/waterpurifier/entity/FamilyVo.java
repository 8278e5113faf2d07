package com.renletra.waterpurifier.entity;

import java.io.Serializable;

/** A family member: type "adult" or "child", the weight in kg (BMI), and the date it was added. */
public class FamilyVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String BMI;
	private String date;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBMI() {
		return BMI;
	}

	public void setBMI(String BMI) {
		this.BMI = BMI;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
