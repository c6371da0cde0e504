/*
 * Stand-in for the Miaodou door SDK's key protocol (not served by any registry), in its own
 * format. To the lock: the text id2 + "|" + server_id + "|" + time, encrypted with the key's
 * dataPassword (NativeCryptUtil's scheme), a multiple of 16 bytes. From the lock: its status text
 * ("0" opened, "1" opened with a notice, "2" refused), encrypted the same way when the answer is a
 * multiple of 16 bytes, else plain.
 */
package com.hzblzx.miaodou.sdk.core.protocol;

import com.hzblzx.miaodou.sdk.common.util.NativeCryptUtil;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import javax.crypto.Cipher;

public class MDKeyProtocol {
	private static final MDKeyProtocol INSTANCE = new MDKeyProtocol();

	public static MDKeyProtocol a() {
		return INSTANCE;
	}

	/** The bytes sent to the lock for this key; null when the key has no password. */
	public byte[] a(MDVirtualKey key) {
		if (key == null || key.dataPassword == null) {
			return null;
		}
		try {
			String text = key.getID2() + "|" + key.server_id + "|" + key.time;
			return NativeCryptUtil.aes(Cipher.ENCRYPT_MODE, key.dataPassword, text.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The lock's status text read from its answer; null when there is none. */
	public String a(byte[] answer, MDVirtualKey key) {
		if (answer == null || answer.length == 0) {
			return null;
		}
		try {
			byte[] plain = answer;
			if (answer.length % 16 == 0 && key != null && key.dataPassword != null) {
				plain = NativeCryptUtil.aes(Cipher.DECRYPT_MODE, key.dataPassword, answer);
			}
			return new String(NativeCryptUtil.trimZeros(plain), "UTF-8").trim();
		} catch (Exception e) {
			return null;
		}
	}
}
