/*
 * Small conversions between boxed and primitive values, number parsing with a -1 fallback, UTF-8
 * decoding, and bit-flag tests and updates on long masks.
 */
package com.syvitia.im.core.utils;

import java.io.UnsupportedEncodingException;

public class TypeUtil {

	public static int[] getIntArray(Integer[] integerArray) {
		// A null element throws NullPointerException while unboxing.
		int len = integerArray.length;
		int[] intArray = new int[len];
		for (int i = 0; i < len; i++)
			intArray[i] = integerArray[i];
		return intArray;
	}

	public static int parseInt(Object value) {
		// Any value that does not parse as a decimal int gives -1, including null, which becomes
		// the text null. That result cannot be told apart from a real -1.
		int iValue = -1;
		try {
			iValue = Integer.valueOf(String.valueOf(value));
		} catch (Exception ignored) {
		}
		return iValue;
	}

	public static long parseLong(Object value) {
		long iValue = -1;
		try {
			iValue = Long.valueOf(String.valueOf(value));
		} catch (Exception ignored) {
		}
		return iValue;
	}

	public static String parseString(byte[] by, String defaultStr) {
		String content = defaultStr;
		try {
			// Charset names match case-insensitively, so this decodes as UTF-8, and defaultStr is
			// returned only if the encoding exception is thrown.
			content = new String(by, "Utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;

	}

	public static boolean isBool(Boolean b) {
		if (b == null)
			return false;
		else
			return b.booleanValue();
	}

	public static int getInt(Integer i) {
		if (i == null)
			return 0;
		else
			return i.intValue();
	}

	public static boolean isBitEnabled(long iValue, long iBitMask){
		// True if any bit of the mask is set; for example, value 6 with mask 3 gives true.
		return (iBitMask & iValue) != 0;
	}

	/**
	 * 按位标记,
	 */
	public static long setBitVal(long iValue, long bitMask, boolean isEnabled) {
		// Example: value 5 (binary 101) with mask 2 enabled gives 7; with mask 1 disabled it gives
		// 4.
		return isEnabled ? iValue | bitMask : iValue & ~bitMask;
	}

}
