/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.util;

public class StringUtils2 {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
