/*
 * Serializable holder of one module's fields. Utils.decodeBroadcast2Module fills ip, mac and
 * moduleID and leaves id at 0. name has a setter but no getter, so it is only ever written.
 */
package com.hf.a11.model;

import java.io.Serializable;

/**
 * A purifier's Wi-Fi module as the scan or the device table knows it: its place in the scan
 * (id), IP, MAC, the purifier id it reported (moduleID) and the name the user gave it.
 */
public class Module implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String ip;
	private String mac;
	private String moduleID;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModuleID() {
		return moduleID;
	}

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	public void setName(String name) {
		this.name = name;
	}
}
