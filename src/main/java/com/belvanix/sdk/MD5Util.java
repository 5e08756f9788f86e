/*
 * Computes the MD5 digest of a string and renders it as lowercase hex, two characters per byte, 32
 * characters in all.
 */
package com.belvanix.sdk;

import java.security.MessageDigest;

public class MD5Util {
	private static String byteToHexString(byte b)

	{

		int n = b;

		// Bytes are signed, so -1 becomes 255, giving d1 = 15 and d2 = 15, which is "ff".
		if (n < 0)

			n += 256;

		int d1 = n / 16;

		int d2 = n % 16;

		return hexDigits[d1] + hexDigits[d2];

	}

	private static String byteArrayToHexString(byte[] b)

	{

		StringBuffer resultSb = new StringBuffer();

		for (int i = 0; i < b.length; i++)

		{

			resultSb.append(byteToHexString(b[i]));

		}

		return resultSb.toString();

	}

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String MD5Encode(String origin, String charsetname)
	{

		String resultString = null;

		try

		{

			resultString = new String(origin);

			MessageDigest md = MessageDigest.getInstance("MD5");

			// A null or empty charset name falls back to the platform default charset.
			if (charsetname == null || "".equals(charsetname))

				resultString = byteArrayToHexString(md.digest(resultString.getBytes()));

			else resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));

		} catch (Exception exception) {

		}

		// Stays null if hashing or encoding throws, for example on an unknown charset name,
		// because the exception is dropped.
		return resultString;

	}



}
