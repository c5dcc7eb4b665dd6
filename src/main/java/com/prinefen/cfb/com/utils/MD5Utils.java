/*
 * Hashes a string with MD5 and writes each of the 16 digest bytes as two lower-case hex digits.
 */
package com.prinefen.cfb.com.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits.
 */
public class MD5Utils {

	public static String digest(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff maps a negative byte to 0-255, so -1 prints as ff; %02x pads
				// 10 to 0a, keeping the output at 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked because every Java platform must provide MD5, so this branch is
			// not expected to run.
			throw new RuntimeException(e);
		}
	}
}
