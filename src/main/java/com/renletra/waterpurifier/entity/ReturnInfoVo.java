/*
 * Serializable result object carrying devId, several switch and state fields, wfr, tds01 and
 * tds02, five flt values each with a matching flag, and a returnCode with errMsg. Every field
 * except returnCode is a String left null until its setter is called. The class only stores and
 * prints values, with no parsing or checks.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class ReturnInfoVo implements Serializable {
	private static final long serialVersionUID = -3207997726646553284L;
	
	private String devId;
	private String controlSwitch;
	private String cleanSwitch;
	private String waterInlet;
	private String bucketfull;
	private String masterSwitch;
	
	private String wfr;
	private String tds01;
	private String tds02;
	/**
	 * Starts at -1 rather than the int default of 0, so a fresh instance does not read as code 0
	 * until setReturnCode runs.
	 */
	private int returnCode = -1;
	private String errMsg;
	/**
	 * flt1flag to flt5flag pair by number with flt1 to flt5 declared below; both sets are kept as
	 * raw strings.
	 */
	private String flt1flag;
	private String flt2flag;
	private String flt3flag;
	private String flt4flag;
	private String flt5flag;
	private String flt1;
	private String flt2;
	private String flt3;
	private String flt4;
	private String flt5;

	/**
	 * Prints every field, with null ones shown as the text "null", so a whole instance can be
	 * logged in one call.
	 */
	@Override
	public String toString() {
		return "ReturnInfoVo [devId=" + devId + ", controlSwitch="
				+ controlSwitch + ", cleanSwitch=" + cleanSwitch
				+ ", waterInlet=" + waterInlet + ", bucketfull=" + bucketfull
				+ ", masterSwitch=" + masterSwitch + ", wfr=" + wfr + ", tds01="
				+ tds01 + ", tds02=" + tds02 + ", returnCode=" + returnCode
				+ ", errMsg=" + errMsg + ", flt1flag=" + flt1flag
				+ ", flt2flag=" + flt2flag + ", flt3flag=" + flt3flag
				+ ", flt4flag=" + flt4flag + ", flt5flag=" + flt5flag
				+ ", flt1=" + flt1 + ", flt2=" + flt2 + ", flt3=" + flt3
				+ ", flt4=" + flt4 + ", flt5=" + flt5 + "]";
	}
	/**
	 * Each field has one getter and one setter that only read or assign; none of them validates,
	 * converts or derives values.
	 */
	public String getFlt1flag() {
		return flt1flag;
	}
	public void setFlt1flag(String flt1flag) {
		this.flt1flag = flt1flag;
	}
	public String getFlt2flag() {
		return flt2flag;
	}
	public void setFlt2flag(String flt2flag) {
		this.flt2flag = flt2flag;
	}
	public String getFlt3flag() {
		return flt3flag;
	}
	public void setFlt3flag(String flt3flag) {
		this.flt3flag = flt3flag;
	}
	public String getFlt4flag() {
		return flt4flag;
	}
	public void setFlt4flag(String flt4flag) {
		this.flt4flag = flt4flag;
	}
	public String getFlt5flag() {
		return flt5flag;
	}
	public void setFlt5flag(String flt5flag) {
		this.flt5flag = flt5flag;
	}
	public String getFlt1() {
		return flt1;
	}
	public void setFlt1(String flt1) {
		this.flt1 = flt1;
	}
	public String getFlt2() {
		return flt2;
	}
	public void setFlt2(String flt2) {
		this.flt2 = flt2;
	}
	public String getFlt3() {
		return flt3;
	}
	public void setFlt3(String flt3) {
		this.flt3 = flt3;
	}
	public String getFlt4() {
		return flt4;
	}
	public void setFlt4(String flt4) {
		this.flt4 = flt4;
	}
	public String getFlt5() {
		return flt5;
	}
	public void setFlt5(String flt5) {
		this.flt5 = flt5;
	}
	/**
	 * This is the only int accessor pair; the getter returns -1 until the code has been set.
	 */
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getControlSwitch() {
		return controlSwitch;
	}
	public void setControlSwitch(String controlSwitch) {
		this.controlSwitch = controlSwitch;
	}
	public String getCleanSwitch() {
		return cleanSwitch;
	}
	public void setCleanSwitch(String cleanSwitch) {
		this.cleanSwitch = cleanSwitch;
	}
	public String getWfr() {
		return wfr;
	}
	public void setWfr(String wfr) {
		this.wfr = wfr;
	}
	public String getTds01() {
		return tds01;
	}
	public void setTds01(String tds01) {
		this.tds01 = tds01;
	}
	public String getTds02() {
		return tds02;
	}
	public void setTds02(String tds02) {
		this.tds02 = tds02;
	}
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getMasterSwitch() {
		return masterSwitch;
	}
	public void setMasterSwitch(String masterSwitch) {
		this.masterSwitch = masterSwitch;
	}
	public String getWaterInlet() {
		return waterInlet;
	}
	public void setWaterInlet(String waterInlet) {
		this.waterInlet = waterInlet;
	}
	public String getBucketfull() {
		return bucketfull;
	}
	public void setBucketfull(String bucketfull) {
		this.bucketfull = bucketfull;
	}

}
