/*
 * Keeps one TCP link to a module. setProtocol must be called before init(), open() and send(),
 * since all three read the NetworkProtocol. open() starts a thread that connects, calls onOpen,
 * then reads in a loop, handing each chunk to onReceive until end of stream or an error, and
 * finally calls onOpen(false). send() turns hex text into bytes and queues the write on one writer
 * thread, so frames go out in call order. close() sets mClosed, which silences the reader thread,
 * shuts the writer down and closes the socket, ending a blocked read.
 */
package com.hf.a11.model;

import android.content.Context;
import android.util.Log;

import com.hf.a11.android.TransparentTransmissionListenerImpl;
import com.renletra.waterpurifier.utils.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transparent transmission to a purifier's Wi-Fi module: a TCP link whose bytes pass unchanged
 * between the app and the purifier. open() connects on its own thread and tells the listener
 * (built on the activity) whether the link opened; each read from the module is then handed to
 * the listener's onReceive from the reader thread, and a link that the module ends is reported
 * as not open. Frames are sent on a writer thread, so the caller's thread never waits for the
 * network. A closed transmission reports nothing more.
 */
public class TransparentTransmission {

	private static final String TAG = "TransparentTransmission";
	/** How long open() waits for the module to accept the link (our choice). */
	private static final int CONNECT_TIMEOUT_MS = 5000;

	private final TransparentTransmissionListener mListener;
	/**
	 * A single thread runs the writes one after another, so frames never interleave on the socket.
	 */
	private final ExecutorService mWriter = Executors.newSingleThreadExecutor();
	private NetworkProtocol mProtocol;
	/**
	 * Written by the open() thread, read by send() and close() on other threads, hence volatile.
	 */
	private volatile Socket mSocket;
	/**
	 * Set only by close() and never cleared, so a closed instance cannot be reopened.
	 */
	private volatile boolean mClosed;

	/** context must be the ATCommandActivity that gets the replies. */
	public TransparentTransmission(Context context) {
		mListener = new TransparentTransmissionListenerImpl(context);
	}

	public void setProtocol(NetworkProtocol protocol) {
		mProtocol = protocol;
	}

	/**
	 * True when the settings describe a link this class can open: TCP to a module that is the
	 * server, on a valid port. The address itself is only tried by open().
	 */
	public boolean init() {
		// Example: protocol "tcp", server "server", port 8899 passes (case is ignored); port 0 or
		// 70000 fails, as does a null protocol.
		return mProtocol != null && "TCP".equalsIgnoreCase(mProtocol.getProtocol())
				&& "Server".equalsIgnoreCase(mProtocol.getServer())
				&& mProtocol.getPort() > 0 && mProtocol.getPort() <= 65535;
	}

	public void open() {
		final String ip = mProtocol.getIp();
		final int port = mProtocol.getPort();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket socket = new Socket();
				// Published before connect() so that close() during a pending connect can reach
				// this socket.
				mSocket = socket;
				try {
					socket.setTcpNoDelay(true);
					// A null or unknown address fails here too (IllegalArgumentException or IOException).
					socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
				} catch (Exception e) {
					Log.d(TAG, "open " + ip + ":" + port + " failed: " + e);
					closeSocket(socket);
					// After close() the failure is not reported, so the listener hears nothing
					// more once closed.
					if (!mClosed) {
						mListener.onOpen(false);
					}
					return;
				}
				// close() came while connecting: the new link is dropped without calling onOpen.
				if (mClosed) {
					closeSocket(socket);
					return;
				}
				mListener.onOpen(true);
				byte[] buffer = new byte[1024];
				try {
					InputStream in = socket.getInputStream();
					int length;
					while ((length = in.read(buffer)) != -1) {
						// The buffer is reused by the next read, so the listener gets a copy of
						// exactly length bytes; one read can carry part of a frame or several
						// frames.
						mListener.onReceive(Arrays.copyOf(buffer, length), length);
					}
				} catch (IOException e) {
					Log.d(TAG, "link to " + ip + " ended: " + e);
				}
				closeSocket(socket);
				// A link that the module ended is no longer open.
				if (!mClosed) {
					mListener.onOpen(false);
				}
			}
		}, TAG).start();
	}

	/**
	 * Queues the frame (hex text) for the module at ip. False when the link is not open or leads
	 * to another address.
	 */
	public boolean send(String hexFrame, String ip) {
		final Socket socket = mSocket;
		// Refused when the link is closed, not yet connected, or when ip is null or differs from
		// the configured IP. The writer thread is never reached in those cases.
		if (mClosed || socket == null || !socket.isConnected() || socket.isClosed()
				|| ip == null || !ip.equals(mProtocol.getIp())) {
			return false;
		}
		final byte[] frame = HexUtil.HexString2Bytes(hexFrame);
		mWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = socket.getOutputStream();
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					Log.d(TAG, "send failed: " + e);
				}
			}
		});
		return true;
	}

	public void close() {
		// Set first, so that when closing the socket makes the reader's read fail, the reader sees
		// mClosed and reports nothing.
		mClosed = true;
		mWriter.shutdown();
		Socket socket = mSocket;
		if (socket != null) {
			closeSocket(socket);
		}
	}

	private static void closeSocket(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			Log.d(TAG, "close: " + e);
		}
	}
}
