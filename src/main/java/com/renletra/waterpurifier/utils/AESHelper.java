package com.renletra.waterpurifier.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB with PKCS5 padding, so every cipher text is made of whole 16-byte blocks, as FormatUtil
 * reads them. The key is the password's UTF-8 bytes, cut or zero-padded to 16 bytes.
 */
public class AESHelper {

	/** Encrypts the bytes that hexPlain spells; returns upper-case hex. */
	public static String AESEncryptHex(String key, String hexPlain) throws UnsupportedEncodingException {
		return HexUtil.byte2String(run(Cipher.ENCRYPT_MODE, key, HexUtil.HexString2Bytes(hexPlain)));
	}

	/** Decrypts hex cipher text and returns the plain bytes as upper-case hex. */
	public static String AESDecodeHex(String key, String hexCipher) throws UnsupportedEncodingException {
		return HexUtil.byte2String(run(Cipher.DECRYPT_MODE, key, HexUtil.HexString2Bytes(hexCipher)));
	}

	/** Decrypts hex cipher text and returns the plain bytes as UTF-8 text. */
	public static String AESDecode(String key, String hexCipher) throws UnsupportedEncodingException {
		return new String(run(Cipher.DECRYPT_MODE, key, HexUtil.HexString2Bytes(hexCipher)), "UTF-8");
	}

	private static byte[] run(int mode, String key, byte[] data) throws UnsupportedEncodingException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
