/*
 * Serializable record of eight string fields, Id, WPCode, Type, Index, UseSecond, IsExpire,
 * CreateTime and UpdateTime, with plain accessors and a toString that lists every field.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class WPFilterInfo implements Serializable {

	private static final long serialVersionUID = 1238030943356515666L;
	/**
	 * Even fields whose names suggest numbers, flags or times, such as UseSecond, IsExpire and
	 * CreateTime, are plain strings, so callers must parse them, and nothing here checks their
	 * format.
	 */
	private String Id;
	private String WPCode;
	private String Type;
	private String Index;
	private String UseSecond;
	private String IsExpire;
	private String CreateTime;
	private String UpdateTime;

	/**
	 * Prints fields in declaration order, with null ones shown as "null".
	 */
	@Override
	public String toString() {
		return "WPFilterInfo [Id=" + Id + ", WPCode=" + WPCode + ", Type="
				+ Type + ", Index=" + Index + ", UseSecond=" + UseSecond
				+ ", IsExpire=" + IsExpire + ", CreateTime=" + CreateTime
				+ ", UpdateTime=" + UpdateTime + "]";
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getWPCode() {
		return WPCode;
	}
	public void setWPCode(String wPCode) {
		WPCode = wPCode;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getIndex() {
		return Index;
	}
	public void setIndex(String index) {
		Index = index;
	}
	public String getUseSecond() {
		return UseSecond;
	}
	public void setUseSecond(String useSecond) {
		UseSecond = useSecond;
	}
	public String getIsExpire() {
		return IsExpire;
	}
	public void setIsExpire(String isExpire) {
		IsExpire = isExpire;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
