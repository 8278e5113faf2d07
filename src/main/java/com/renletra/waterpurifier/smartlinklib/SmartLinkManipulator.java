package com.renletra.waterpurifier.smartlinklib;

import android.content.Context;
import android.util.Log;

import com.hf.a11.net.UdpBroadcast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Wi-Fi setup of the purifiers' modules (our protocol, UDP text): the setup datagram
 * "WPSETUP\n" + SSID + "\n" + password is broadcast to SETUP_PORT every RESEND_MS until a module
 * answers "WPSETUP-OK\n" + its MAC, or until TIMEOUT_MS has passed. The answer gives
 * onConnect(ModuleInfo) and then onConnectOk(); no answer in time gives onConnectTimeOut().
 * StopConnection() ends it without a callback. The address is UdpBroadcast's setting.
 */
public class SmartLinkManipulator {

	private static final String TAG = "SmartLinkManipulator";
	/** UDP port on which the modules take the Wi-Fi setup (our choice). */
	public static final int SETUP_PORT = 47671;
	public static final String SETUP_COMMAND = "WPSETUP";
	public static final String SETUP_REPLY = "WPSETUP-OK";
	/** How long the setup waits for a module (our choice). */
	private static final int TIMEOUT_MS = 40000;
	/** How often the setup datagram is sent again (our choice). */
	private static final int RESEND_MS = 500;

	private static SmartLinkManipulator instance;

	private byte[] mSetup;
	private InetAddress mAddress;
	private DatagramSocket mSocket;
	/** The running setup; StopConnection or a new setup replaces it, which ends the old one. */
	private volatile Object mRun;

	public static synchronized SmartLinkManipulator getInstence() {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	/** Prepares the setup of the network ssid with its password; a running setup is stopped. */
	public void setConnection(String ssid, String password, Context context)
			throws SocketException, UnknownHostException {
		StopConnection();
		try {
			mSetup = (SETUP_COMMAND + "\n" + ssid + "\n" + password).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		mAddress = UdpBroadcast.getBroadcastAddress();
		mSocket = new DatagramSocket();
		mSocket.setBroadcast(true);
	}

	public void Startconnection(final ConnectCallBack callback) {
		final DatagramSocket socket = mSocket;
		final byte[] setup = mSetup;
		final InetAddress address = mAddress;
		if (socket == null) {
			return;
		}
		final Object run = new Object();
		mRun = run;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + TIMEOUT_MS;
				byte[] buffer = new byte[256];
				try {
					while (mRun == run && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(setup, setup.length, address, SETUP_PORT));
						long next = System.currentTimeMillis() + RESEND_MS;
						long left;
						while (mRun == run && (left = next - System.currentTimeMillis()) > 0) {
							DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
							socket.setSoTimeout((int) left);
							try {
								socket.receive(packet);
							} catch (SocketTimeoutException e) {
								break;
							}
							String[] reply = new String(packet.getData(), 0, packet.getLength(),
									"UTF-8").split("\n");
							if (reply.length == 2 && SETUP_REPLY.equals(reply[0]) && mRun == run) {
								mRun = null;
								socket.close();
								callback.onConnect(new ModuleInfo(reply[1], packet.getAddress()
										.getHostAddress()));
								callback.onConnectOk();
								return;
							}
						}
					}
				} catch (IOException e) {
					Log.d(TAG, "setup: " + e);
				}
				socket.close();
				// Still this setup: no module answered in time (a stopped or replaced one reports nothing).
				if (mRun == run) {
					mRun = null;
					callback.onConnectTimeOut();
				}
			}
		}, TAG).start();
	}

	public void StopConnection() {
		mRun = null;
		if (mSocket != null) {
			mSocket.close();
		}
	}

	public interface ConnectCallBack {
		void onConnectTimeOut();

		void onConnectOk();

		void onConnect(ModuleInfo mi);
	}
}
