/* Stand-in for a helper of the Baidu navigation SDK (not served by any registry). */
package com.baidu.navisdk.util.common;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
