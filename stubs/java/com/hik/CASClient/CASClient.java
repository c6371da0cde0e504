/*
 * Stand-in for the EZVIZ/Hikvision CAS client com.hik.CASClient.CASClient (native SDK, not served
 * by any registry; the CAS server commands devices and is not rebuilt). It hands out operation
 * codes per device and answers the disk and upgrade commands for the one stand-in camera: one SD
 * card, status '3' (usable). Errors follow the SDK: getLastError() answers 2 for missing
 * parameters and 42 for an operation code it did not issue.
 */
package com.hik.CASClient;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CasServer;
import unnamed.DiskStatus;
import unnamed.OperationParams;

public class CASClient {
	private final Map<String, String> codes = new HashMap<String, String>();
	private int lastError;

	public int getLastError() {
		return lastError;
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getHardwareCodeFromware(Context context, String hardwareCode, String androidCode) {
		return md5(hardwareCode + androidCode);
	}

	public synchronized boolean getDevOperationCodeEx(CasServer server, String accessToken, String token,
			String[] serials, int count, List<OperationParams> out) {
		if (server == null || server.casIp == null || accessToken == null || accessToken.length() == 0) {
			lastError = 2;
			return false;
		}
		for (int i = 0; i < count && i < serials.length; i++) {
			OperationParams p = new OperationParams();
			p.deviceSerial = serials[i];
			p.operationCode = md5(serials[i] + token + System.nanoTime()).substring(0, 16);
			p.encryptKey = md5(p.operationCode).substring(0, 16);
			p.encryptType = 0;
			codes.put(serials[i], p.operationCode);
			out.add(p);
		}
		lastError = 0;
		return true;
	}

	private synchronized boolean check(CasServer server, OperationParams p) {
		if (server == null || server.casIp == null || p.deviceSerial == null) {
			lastError = 2;
			return false;
		}
		if (p.operationCode == null || !p.operationCode.equals(codes.get(p.deviceSerial))) {
			lastError = 42;
			return false;
		}
		lastError = 0;
		return true;
	}

	public boolean formatDisk(CasServer server, String accessToken, OperationParams p, int diskNumber, boolean sync) {
		if (!check(server, p)) return false;
		if (diskNumber != 1) {
			lastError = 2;
			return false;
		}
		return true;
	}

	public boolean getDevStorageStatus(String accessToken, CasServer server, OperationParams p, List<DiskStatus> out,
			boolean sync) {
		if (!check(server, p)) return false;
		DiskStatus disk = new DiskStatus();
		disk.diskNumber = 1;
		disk.status = "3";
		disk.capacity = 32 * 1024;
		disk.serial = p.deviceSerial;
		disk.model = "SD";
		out.add(disk);
		return true;
	}

	public boolean devUpgrade(String accessToken, CasServer server, OperationParams p, boolean sync) {
		return check(server, p);
	}
}
