/*
 * Holds a single phone check: null fails, and so does any text with spaces or a +86 prefix,
 * because matches must cover the whole string.
 */
package com.file.filesmaster.utils;

public class Utils {

	/** A mainland mobile number: 11 digits, starting with 1 and a digit from 3 to 9. */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
