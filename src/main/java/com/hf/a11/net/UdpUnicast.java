/*
 * Wraps one connected DatagramSocket. The constructor resolves ip and connects, so an unknown host
 * throws there and send() needs no address. Once close() has run, send() throws.
 */
package com.hf.a11.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP datagrams to one module: the socket is bound to the module's address and port when made,
 * each send() is one datagram of the text's bytes, close() frees the socket.
 */
public class UdpUnicast {

	private final DatagramSocket mSocket;

	public UdpUnicast(String ip, int port) throws IOException {
		mSocket = new DatagramSocket();
		mSocket.connect(InetAddress.getByName(ip), port);
	}

	public void send(String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		mSocket.send(new DatagramPacket(data, data.length));
	}

	public void close() {
		mSocket.close();
	}
}
