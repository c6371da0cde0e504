/*
 * Stand-in for the Miaodou door SDK's native crypto (not served by any registry). Its own scheme:
 * AES/ECB without padding, the key text's bytes cut or zero-filled to 16, the plain text
 * zero-filled to a multiple of 16 bytes, cipher text written as hex digits.
 */
package com.hzblzx.miaodou.sdk.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeCryptUtil {
	/** Decrypts hex cipher text with the key; null when it can't be decrypted. */
	public static String a(String key, String hexCipher) {
		if (key == null || hexCipher == null || hexCipher.length() == 0 || hexCipher.length() % 32 != 0) {
			return null;
		}
		try {
			byte[] data = new byte[hexCipher.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hexCipher.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(trimZeros(aes(Cipher.DECRYPT_MODE, key, data)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The AES step of the scheme, shared with the key protocol. */
	public static byte[] aes(int mode, String key, byte[] data) throws Exception {
		byte[] k = new byte[16];
		byte[] kb = key.getBytes("UTF-8");
		System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
		byte[] in = data;
		if (data.length % 16 != 0) {
			in = new byte[(data.length / 16 + 1) * 16];
			System.arraycopy(data, 0, in, 0, data.length);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher.doFinal(in);
	}

	public static byte[] trimZeros(byte[] data) {
		int end = data.length;
		while (end > 0 && data[end - 1] == 0) {
			end--;
		}
		byte[] out = new byte[end];
		System.arraycopy(data, 0, out, 0, end);
		return out;
	}
}
