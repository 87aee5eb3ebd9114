/*
 * Computes an MD5 hex digest for request signatures.
 */
package com.app.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名用的摘要
 */
public class Cipher {

	/**
	 * @return s的UTF-8字节的MD5，32位小写十六进制
	 */
	public static String MD52(String s) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(s.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff maps each byte to 0–255, so a negative byte still gives two hex
			// digits: -1 becomes "ff". The result is always 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}
