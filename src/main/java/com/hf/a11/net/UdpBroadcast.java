/*
 * A subclass supplies onReceived. Callers open() once, send() scans, and close() at the end. Each
 * send() runs on a new thread holding the socket that was open at call time, so onReceived runs on
 * that thread, not the caller's. After close(), open() makes a fresh socket.
 */
package com.hf.a11.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Broadcasts a text to the modules' scan port and collects the replies for a while: send() sends
 * one datagram and, on its own thread, gathers every reply that comes within REPLY_WINDOW_MS,
 * then hands the whole batch (possibly empty) to onReceived. A batch whose socket was closed
 * meanwhile is dropped.
 */
public abstract class UdpBroadcast {

	private static final String TAG = "UdpBroadcast";
	/** UDP port on which the modules answer the scan (our choice). */
	public static final int PORT = 47670;
	/** How long the replies to one broadcast are collected (our choice). */
	private static final int REPLY_WINDOW_MS = 1500;
	/**
	 * The setting (a Java system property) that names the address the scan and the Wi-Fi setup
	 * are sent to; without it the LAN broadcast address 255.255.255.255 is used. Tests and local
	 * runs set it to 127.0.0.1.
	 */
	public static final String ADDRESS_SETTING = "waterpurifier.broadcast";

	/**
	 * Null until open() succeeds. After a failed open() it stays null or closed, and send() then
	 * does nothing.
	 */
	private DatagramSocket mSocket;

	public abstract void onReceived(List<DatagramPacket> packets);

	/** The address of the ADDRESS_SETTING, read here only. */
	public static InetAddress getBroadcastAddress() throws UnknownHostException {
		return InetAddress.getByName(System.getProperty(ADDRESS_SETTING, "255.255.255.255"));
	}

	/** Opens the socket unless it is already open. */
	public void open() {
		// Calling open() on an open socket is a no-op, so repeated calls keep one socket.
		if (mSocket != null && !mSocket.isClosed()) {
			return;
		}
		try {
			mSocket = new DatagramSocket();
			mSocket.setBroadcast(true);
		} catch (SocketException e) {
			Log.d(TAG, "open: " + e);
		}
	}

	public void send(final String text) {
		// Captured once, so this scan keeps its socket even if open() later replaces mSocket.
		final DatagramSocket socket = mSocket;
		if (socket == null || socket.isClosed()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DatagramPacket> packets = new ArrayList<DatagramPacket>();
				try {
					byte[] data = text.getBytes("UTF-8");
					socket.send(new DatagramPacket(data, data.length, getBroadcastAddress(), PORT));
					// The reply window starts after the datagram is sent, not when send() was
					// called.
					long end = System.currentTimeMillis() + REPLY_WINDOW_MS;
					long left;
					while ((left = end - System.currentTimeMillis()) > 0) {
						// The timeout shrinks to the time left in the window, so the loop ends on
						// time. Example: 400 ms left waits at most 400 ms. left > 0 is checked
						// first because a timeout of 0 would mean wait forever.
						socket.setSoTimeout((int) left);
						// A fresh buffer per reply, since each packet keeps its own bytes. A reply
						// longer than 1024 bytes is cut to 1024.
						byte[] buffer = new byte[1024];
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						try {
							socket.receive(packet);
						} catch (SocketTimeoutException e) {
							break;
						}
						// Trimmed to the received length, with the sender's address kept for the
						// caller.
						packets.add(new DatagramPacket(Arrays.copyOf(buffer, packet.getLength()),
								packet.getLength(), packet.getSocketAddress()));
					}
				} catch (IOException e) {
					// An error ends collection early, but the replies gathered so far are still
					// handed on below.
					Log.d(TAG, "scan: " + e);
				}
				// close() during the window makes receive throw; the batch is then dropped here
				// instead of being reported.
				if (!socket.isClosed()) {
					onReceived(packets);
				}
			}
		}, TAG).start();
	}

	public void close() {
		if (mSocket != null) {
			mSocket.close();
		}
	}
}
