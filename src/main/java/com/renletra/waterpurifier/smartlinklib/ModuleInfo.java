package com.renletra.waterpurifier.smartlinklib;

/** A module that answered the Wi-Fi setup: its MAC and the IP it answered from. */
public class ModuleInfo {

	private final String mac;
	private final String moduleIP;

	public ModuleInfo(String mac, String moduleIP) {
		this.mac = mac;
		this.moduleIP = moduleIP;
	}

	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}
}
