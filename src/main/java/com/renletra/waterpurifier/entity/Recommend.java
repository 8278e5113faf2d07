package com.renletra.waterpurifier.entity;

import java.io.Serializable;

/** A calculated recommended amount of water (ml) and the date it was calculated. */
public class Recommend implements Serializable {

	private static final long serialVersionUID = 1L;
	private String recommend;
	private String date;

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
