/*
 * Reads a text file line by line and sends each non-blank line, trimmed and with a carriage return
 * added, as one datagram through the UdpUnicast given at construction. Each sent line adds one to
 * times; resetTimes() sets it back to 0.
 */
package com.hf.a11.model;

import android.util.Log;

import com.hf.a11.net.UdpUnicast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Sends a file of AT commands to a module, one command per non-empty line, each ended by a
 * carriage return as AT commands are. times counts the commands sent since the last resetTimes().
 */
public class ATCommand {

	private static final String TAG = "ATCommand";

	private final UdpUnicast mUnicast;
	private int times;

	public ATCommand(UdpUnicast unicast) {
		mUnicast = unicast;
	}

	public void resetTimes() {
		times = 0;
	}

	/** Returns false when the file cannot be read or a command cannot be sent. */
	public boolean sendFile(File file) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines are skipped and not counted. If a send throws IOException, the
					// rest of the file is not sent, the lines already sent stay counted, and the
					// finally block still closes the reader.
					if (line.trim().length() > 0) {
						mUnicast.send(line.trim() + "\r");
						times++;
					}
				}
			} finally {
				reader.close();
			}
			Log.d(TAG, times + " commands sent from " + file);
			return true;
		} catch (IOException e) {
			Log.d(TAG, "sendFile " + file + ": " + e);
			return false;
		}
	}
}
