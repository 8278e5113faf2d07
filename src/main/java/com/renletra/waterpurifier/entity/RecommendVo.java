/*
 * Serializable bundle of six int values, body_weight, height, age, walk, sportType and sex, set
 * together through the constructor and changeable one at a time through setters.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class RecommendVo implements Serializable {
	private static final long serialVersionUID = 949222094668037708L;
	private int body_weight;
	private int height;
	private int age;
	private int walk;
	private int sportType;
	private int sex;


	/**
	 * There is no no-argument constructor, so every instance must be given all six values; they
	 * are stored as given, with no units or range checks.
	 */
	public RecommendVo(int body_weight, int height, int age, int walk,
					   int sportType, int sex) {
		this.body_weight = body_weight;
		this.height = height;
		this.age = age;
		this.walk = walk;
		this.sportType = sportType;
		this.sex = sex;
	}



	/**
	 * Lists all six fields in constructor order.
	 */
	@Override
	public String toString() {
		return "RecommendVo [body_weight=" + body_weight + ", height="
				+ height + ", age=" + age + ", walk=" + walk + ", sportType="
				+ sportType + ", " + "sex=" + sex + "]";
	}

	public int getBody_weight() {
		return body_weight;
	}

	public void setBody_weight(int body_weight) {
		this.body_weight = body_weight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getWalk() {
		return walk;
	}

	public void setWalk(int walk) {
		this.walk = walk;
	}

	public int getSportType() {
		return sportType;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

}
