/*
 * Checks mobile numbers against an 11-digit pattern.
 */
package com.welleno.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegValidateUtil {

	/** 11位手机号：1开头，第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean validatePhone(String phone) {
		// null returns false instead of throwing; matches requires the whole string to fit, so
		// surrounding spaces fail.
		return phone != null && PHONE.matcher(phone).matches();
	}
}
