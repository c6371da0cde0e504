/* Stand-in for the Miaodou door SDK (not served by any registry): checks a key before it is sent to a lock. */
package com.hzblzx.miaodou.sdk.core.protocol;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

public class MDNativeKeyUtil {
	/** true when the key lacks what a lock needs (device id, lock id or password), so it can't open. */
	public static boolean a(MDVirtualKey key) {
		return key == null || empty(key.id) || empty(key.server_id) || empty(key.dataPassword);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
