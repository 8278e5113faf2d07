/*
 * Plain holder of link settings: TransparentTransmission.init() checks them, and open() and send()
 * read them. Nothing here validates a value. The port starts at 0, which init() rejects until
 * setPort gives 1 to 65535.
 */
package com.hf.a11.model;

/**
 * Where and how a TransparentTransmission reaches a module: its IP, its port, the transport
 * ("TCP") and the module's role on the link ("Server": the module listens, the app connects).
 */
public class NetworkProtocol {

	private String ip;
	private int port;
	private String protocol;
	private String server;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
}
