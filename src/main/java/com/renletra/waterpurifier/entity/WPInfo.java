/*
 * A serializable record of one water purifier's details, kept entirely as strings: readings, open,
 * close and clean times, power, switch and clean states, water level and timestamps. WPInfoHandler
 * fills it with Gson from a JSON reply and passes it to the activity inside a Message. Gson
 * matches JSON keys to the field names exactly, so the capitalised names here must match what the
 * server sends. Accessors only read and write the fields, with no conversion or checks.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class WPInfo implements Serializable {

	/**
	 * Fixed serial id, so an instance serialized earlier can still be read after compatible edits;
	 * changing it makes those stored forms unreadable.
	 */
	private static final long serialVersionUID = 3571658492083917359L;

	/**
	 * Every value is a String, numeric ones included, so callers must parse readings themselves;
	 * any key missing from the JSON leaves its field null.
	 */
	private String Id;
	private String WPCode;
	private String Name;
	private String LastTDS;
	private String LastTDS2;
	private String LastOpenTime;
	private String LastCloseTime;
	private String LastCleanStartTime;
	private String LastCleanEndTime;
	private String LastPowerState;
	private String LastSwitchState;
	private String LastCleanState;
	private String WaterLevel;
	private String WFR;
	private String TelCode;
	private String CreateTime;
	/**
	 * Public unlike its siblings, so it can also be set directly without setUpdateTime.
	 */
	public String UpdateTime;


	@Override
	public String toString() {
		// Lists every field in declaration order; an unset field prints as the text null, not as
		// an empty value.
		return "WPInfo [Id=" + Id + ", WPCode=" + WPCode + ", Name=" + Name + ", LastTDS=" + LastTDS + ", LastTDS2="
				+ LastTDS2 + ", LastOpenTime=" + LastOpenTime + ", LastCloseTime=" + LastCloseTime
				+ ", LastCleanStartTime=" + LastCleanStartTime + ", LastCleanEndTime=" + LastCleanEndTime
				+ ", LastPowerState=" + LastPowerState + ", LastSwitchState=" + LastSwitchState
				+ ", LastCleanState=" + LastCleanState + ", WaterLevel=" + WaterLevel + ", WFR=" + WFR + ", TelCode="
				+ TelCode + ", CreateTime=" + CreateTime + ", UpdateTime=" + UpdateTime + "]";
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
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getLastTDS() {
		return LastTDS;
	}
	public void setLastTDS(String lastTDS) {
		LastTDS = lastTDS;
	}
	public String getLastTDS2() {
		return LastTDS2;
	}
	public void setLastTDS2(String lastTDS2) {
		LastTDS2 = lastTDS2;
	}
	public String getLastOpenTime() {
		return LastOpenTime;
	}
	public void setLastOpenTime(String lastOpenTime) {
		LastOpenTime = lastOpenTime;
	}
	public String getLastCloseTime() {
		return LastCloseTime;
	}
	public void setLastCloseTime(String lastCloseTime) {
		LastCloseTime = lastCloseTime;
	}
	public String getLastCleanStartTime() {
		return LastCleanStartTime;
	}
	public void setLastCleanStartTime(String lastCleanStartTime) {
		LastCleanStartTime = lastCleanStartTime;
	}
	public String getLastCleanEndTime() {
		return LastCleanEndTime;
	}
	public void setLastCleanEndTime(String lastCleanEndTime) {
		LastCleanEndTime = lastCleanEndTime;
	}
	public String getLastPowerState() {
		return LastPowerState;
	}
	public void setLastPowerState(String lastPowerState) {
		LastPowerState = lastPowerState;
	}
	public String getLastSwitchState() {
		return LastSwitchState;
	}
	public void setLastSwitchState(String lastSwitchState) {
		LastSwitchState = lastSwitchState;
	}
	public String getLastCleanState() {
		return LastCleanState;
	}
	public void setLastCleanState(String lastCleanState) {
		LastCleanState = lastCleanState;
	}
	public String getWaterLevel() {
		return WaterLevel;
	}
	public void setWaterLevel(String waterLevel) {
		WaterLevel = waterLevel;
	}
	public String getWFR() {
		return WFR;
	}
	public void setWFR(String wFR) {
		WFR = wFR;
	}
	public String getTelCode() {
		return TelCode;
	}
	public void setTelCode(String telCode) {
		TelCode = telCode;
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
