/*
 * Stand-in for the Miaodou door SDK (not served by any registry): a virtual door key. It holds
 * what the app gives it. getDBKey and getID2 derive the key's secondary values from the device
 * id in this stand-in's own way (see NativeCryptUtil), which the backend stand-in uses too.
 */
package com.hzblzx.miaodou.sdk.core.model;

import java.io.Serializable;
import java.security.MessageDigest;

public class MDVirtualKey implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String id2;
	public String address;
	public String name;
	public String userId;
	public String community;
	public String server_ssid;
	public String server_id;
	public String dataPassword;
	public String time;
	public String appKey;
	public String appPackage;
	/** 0 or 4: serial lock, 2: nRF UART lock, 3: CSR UART lock */
	public int type;
	public boolean openNoPassword;

	/** The key that the server-side fields of this device's key data are encrypted with: the first 16 hex digits of MD5(device id). */
	public static String getDBKey(String deviceId) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"));
			return hex(digest).substring(0, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device id as the lock reads it: the hex digits of its UTF-8 bytes. */
	public String getID2() {
		try {
			return id == null ? null : hex(id.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
