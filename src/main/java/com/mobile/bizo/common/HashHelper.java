/*
 * Both public methods go through calculate, which hashes the input and hex-encodes the digest with
 * two digits per byte.
 */
package com.mobile.bizo.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex digests of a string's UTF-8 bytes.
 */
public final class HashHelper {
	private HashHelper() {
	}

	public static String calculateSHA256(String input) {
		return calculate("SHA-256", input);
	}

	public static String calculateMD5(String input) {
		return calculate("MD5", input);
	}

	private static String calculate(String algorithm, String input) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(input.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The high nibble comes first, and masking with 0xf removes sign extension, so
				// byte -1 (0xff) gives "ff".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and SHA-256, so this is not reached with the
			// two names used here.
			throw new RuntimeException(e);
		}
	}
}
