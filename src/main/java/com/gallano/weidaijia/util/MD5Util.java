/*
 * Hashes the text's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.gallano.weidaijia.util;

import java.security.MessageDigest;

/** MD5 in lower-case hex. */
public class MD5Util {

	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives the byte as 0 to 255, and %02x pads it to two digits, so 10
				// becomes "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
