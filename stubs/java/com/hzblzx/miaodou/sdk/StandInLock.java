/*
 * Stand-in for the Bluetooth door lock that the Miaodou door SDK and the app's door screen talk to
 * (a device, not to be had here), as StandInCamera is for the cameras. It is one of the locks seeded
 * in stubs/backend/seed.json (doorLocks: deviceId, serverId, password, mac), found by its Bluetooth
 * address. On plain streams it reads the app's frame "A8D3" + key + "95B4" (MDKeyProtocol's key,
 * encrypted with the lock's password) and answers "A8D3" + status + "95B4", the status encrypted
 * the same way: "0" opened for a key of this lock that has not expired, else "2" refused.
 */
package com.hzblzx.miaodou.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hzblzx.miaodou.sdk.common.util.NativeCryptUtil;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;

public final class StandInLock {
	private final String id, serverId, password;

	private StandInLock(JsonObject seeded) {
		id = seeded.get("deviceId").getAsString();
		serverId = seeded.get("serverId").getAsString();
		password = seeded.get("password").getAsString();
	}

	/** The seeded lock with this Bluetooth address ("00:11:22:33:44:AA" or "0011223344AA"), or null. */
	public static StandInLock at(String mac) throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"))),
				StandardCharsets.UTF_8);
		for (JsonElement e : JsonParser.parseString(seed).getAsJsonObject().getAsJsonArray("doorLocks")) {
			JsonObject lock = e.getAsJsonObject();
			if (lock.get("mac").getAsString().equalsIgnoreCase(mac.replace(":", ""))) {
				return new StandInLock(lock);
			}
		}
		return null;
	}

	/** Reads one frame from the phone and writes the lock's answer. */
	public void answer(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		while (frame.size() <= 8 || !frame.toString("ISO-8859-1").endsWith("95B4")) {
			int b = in.read();
			if (b < 0) {
				return;
			}
			frame.write(b);
		}
		byte[] f = frame.toByteArray();
		byte[] status;
		try {
			byte[] key = NativeCryptUtil.aes(Cipher.DECRYPT_MODE, password, Arrays.copyOfRange(f, 4, f.length - 4));
			String[] p = new String(NativeCryptUtil.trimZeros(key), "UTF-8").split("\\|");
			MDVirtualKey mine = new MDVirtualKey();
			mine.id = id;
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			boolean ok = p.length == 3 && p[0].equals(mine.getID2()) && p[1].equals(serverId) && p[2].compareTo(today) >= 0;
			status = NativeCryptUtil.aes(Cipher.ENCRYPT_MODE, password, (ok ? "0" : "2").getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IOException("the lock can't read the key", e);
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream(); // one write: the app takes one read as the answer
		answer.write("A8D3".getBytes());
		answer.write(status);
		answer.write("95B4".getBytes());
		out.write(answer.toByteArray());
		out.flush();
	}
}
