/*
 * Small string checks: blank testing and membership in an array.
 */
package com.welleno.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 非null且不全为空白时返回true
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 数组中是否含有str
	 */
	public static boolean isHave(String[] strs, String str) {
		// strs and each of its elements must be non-null; a null str simply never matches.
		for (String s : strs) {
			if (s.equals(str)) {
				return true;
			}
		}
		return false;
	}
}
