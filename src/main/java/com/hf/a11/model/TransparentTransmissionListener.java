package com.hf.a11.model;

/**
 * Receives what a TransparentTransmission link reports: whether it opened, and the bytes that the
 * module sent.
 */
public interface TransparentTransmissionListener {

	/** The link to the module opened (true) or could not be opened (false). */
	void onOpen(boolean success);

	/** data holds exactly the length bytes read from the module, in the order they came. */
	void onReceive(byte[] data, int length);
}
