/*
 * Converts between byte arrays and standard Base64 text using the 64-character table below, with
 * `=` padding. `encode` packs each 3 input bytes into a 24-bit value and emits four 6-bit table
 * lookups, inserting CRLF after every 60 output characters. `decode` reverses this unit by unit,
 * using the per-character `decode(char)` to map each character back to its 6-bit value.
 */
package com.garmenia.muniu.user.utils;

import java.io.ByteArrayOutputStream;

/**
 * Base64 实用类
 * 
 */
public class Base64 {
	/**
	 * Index is the 6-bit value, so 0 maps to 'A', 26 to 'a', 52 to '0', 62 to '+' and 63 to '/';
	 * `decode(char)` must stay its exact inverse.
	 */
	static final char charTab[] = 
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
		.toCharArray();

	public static String encode(byte bts[]) {
		return encode(bts, 0, bts.length, null).toString();
	}

	/**
	 * Encodes `bts[start]` up to but not including `bts[start + length]`, appending to `buf`, or
	 * to a new buffer when it is null, and returns that buffer. For example, "Man" (0x4D 0x61
	 * 0x6E) gives t = 0x4D616E, the 6-bit indices 19, 22, 5 and 46, and so "TWFu".
	 */
	public static StringBuffer encode(byte bts[], int start, int length,
			StringBuffer buf) {
		int end = start + length;
		if (buf == null)
			buf = new StringBuffer(bts.length * 3 / 2);
		int groups = 0;

		int i = start;
		// Loops only while at least three bytes remain; one or two leftover bytes fall through to
		// the padded cases below.
		for (int n = end - 3; i <= n;)
		{
			long t = (bts[i++] & 0xFF) << 16 | (bts[i++] & 0xFF) << 8
					| (bts[i++] & 0xFF);
			buf.append(charTab[(int) (t >> 18) & 0x3F]);
			buf.append(charTab[(int) (t >> 12) & 0x3F]);
			buf.append(charTab[(int) (t >> 6) & 0x3F]);
			buf.append(charTab[(int) (t) & 0x3F]);
			// 每15组(60个字符)换行
			if (++groups >= 15) {
				groups = 0;
				buf.append("\r\n");
			}
		}

		// Two leftover bytes give 16 bits, which fill three characters, so one `=` pads the unit
		// to four.
		if (i == end - 2) { // 如果剩下2个字节
			long t = (bts[i++] & 0xFF) << 16 | (bts[i++] & 0xFF) << 8;
			buf.append(charTab[(int) (t >> 18) & 0x3F]);
			buf.append(charTab[(int) (t >> 12) & 0x3F]);
			buf.append(charTab[(int) (t >> 6) & 0x3F]);
			buf.append("=");
		} else if (i == end - 1) { // 如果剩下1个字节
			long t = (bts[i++] & 0xFF) << 16;
			buf.append(charTab[(int) (t >> 18) & 0x3F]);
			buf.append(charTab[(int) (t >> 12) & 0x3F]);
			buf.append("==");
		}
		return buf;
	}

	static int decode(char c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9') {
			return c - '0' + 26 + 26;
		}

		switch (c) {
		case '+':
			return 62;
		case '/':
			return 63;

		case '=':
			// Padding decodes as zero bits; `decode(String)` then stops before writing bytes that
			// came only from padding.
			return 0;
		default:
			throw new RuntimeException("unexpected code: " + c);
		}
	} /* decode */

	public static byte[] decode(String str) {
		ByteArrayOutputStream ou = new ByteArrayOutputStream();
		int len = str.length();

		// Whitespace and control characters are skipped only before a unit starts, so CRLF from
		// `encode` is accepted between units. A unit with fewer than four characters left makes
		// `charAt` throw.
		for (int i = 0;;) {

			// four characters go into each unit
			for (; i < len; i++) // skip blanks
				if (str.charAt(i) > ' ')
					break;

			if (i == len)
				break;

			int n = (decode(str.charAt(i)) << 18) + (decode(str.charAt(i + 1)) << 12)
					+ (decode(str.charAt(i + 2)) << 6)
					+ (decode(str.charAt(i + 3)));
			ou.write((n >> 16) & 0xFF);
			// `=` in the third position means the unit held one real byte; in the fourth position
			// it held two.
			if (str.charAt(i + 2) == '=')
				break;
			ou.write((n >> 8) & 0xFF);
			if (str.charAt(i + 3) == '=')
				break;
			ou.write((n) & 0xFF);
			i += 4;
		}
		return ou.toByteArray();
	}

}
