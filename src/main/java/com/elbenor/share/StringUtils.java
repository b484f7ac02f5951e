/*
 * Small string helpers: an emptiness test that treats null as empty, and URL decoding that never
 * throws.
 */
package com.elbenor.share;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Decodes the page's URL-encoded arguments. Text that does not decode is returned as it came.
	 */
	public static String decode(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			// Malformed escapes, such as a lone %, make URLDecoder throw this; the raw text is
			// kept.
			return text;
		}
	}
}
