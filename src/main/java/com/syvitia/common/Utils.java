/*
 * Hashes strings and byte arrays with MD5 and formats the digest as hex text; the string form
 * encodes as UTF-8 and delegates.
 */
package com.syvitia.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * 字符串(UTF-8)的 MD5，32 位小写十六进制
	 */
	public static String getMD5OfString(String str) {
		return getMD5OfBytes(str.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 字节数组的 MD5，32 位小写十六进制
	 */
	public static String getMD5OfBytes(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte non-negative and %02x pads it to two digits, so
				// -1 gives "ff" and 5 gives "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must supply MD5, so this exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
