/*
 * Static helpers used in packet handling: random hex tokens, a reordered hex form of a serial, a
 * time-based key expiry test, and joining or slicing byte arrays.
 */
package unnamed;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.Date;

public class ByteUtil {

	/**
	 * Math.random() is below 1, so the result is always four uppercase hex digits from 0000 to
	 * FFFE.
	 */
	public static String randomHex() {
		double d = Math.random() * 0xFFFF;
		return String.format("%04X", (int) d);
	}

	/**
	 * 解析解锁端SN
	 */
	public static String decodeSerial(String serialNumber) {
		// Only the last eight characters are used, reversed and then picked in a fixed order. For
		// example, "ABCDEFGH" reverses to "HGFEDCBA", and indices 4,2,3,0,5,7,6,1 give "DFEHCABG",
		// which is then hex-encoded.
		if (CommonUtil.isNotEmpty(serialNumber) && serialNumber.length() >= 8) {
			char[] sn = new char[serialNumber.length()];
			char[] newSn = new char[8];
			for (int i = 0; i < serialNumber.length(); i++) {
				sn[i] = serialNumber.charAt(serialNumber.length() - i - 1);
			}
			newSn[0] = sn[4];
			newSn[1] = sn[2];
			newSn[2] = sn[3];
			newSn[3] = sn[0];
			newSn[4] = sn[5];
			newSn[5] = sn[7];
			newSn[6] = sn[6];
			newSn[7] = sn[1];
			String hexString = AesHexCrypto.toHexString(new String(newSn));
			return hexString;
		} else {
			return null;
		}
	}

	/**
	 * 检查key是否过期
	 * 
	 * @return 过期返回true,
	 */
	public static boolean isKeyExpired(MDVirtualKey vkey) {
		// The first eight characters of each time are compared as numbers, and equal prefixes
		// count as not expired. A key time shorter than eight characters is used whole, and
		// non-digit characters make parseLong throw.
		String now = DateFormats.formatDate(new Date(
				System.currentTimeMillis()), DateFormats.compactMinutePattern)
				.substring(0, 8);
		String keyTime = vkey.time;
		if (vkey.time != null && vkey.time.length() > 8) {
			keyTime = vkey.time.substring(0, 8);
		}
		if (CommonUtil.isNotEmpty(vkey.time)
				&& (Long.parseLong(now) > Long.parseLong(keyTime))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null entries are skipped and add no length, e.g. {1,2}, null, {3} gives {1,2,3}. A null or
	 * empty argument list returns null rather than an empty array.
	 */
	public static byte[] concatAll(byte[]... arrays) {
		byte[] all = null;
		if (arrays != null && arrays.length > 0) {
			int length = 0;
			for (int i = 0; i < arrays.length; i++) {
				if (arrays[i] != null)
					length += arrays[i].length;
			}
			all = new byte[length];
			int index = 0;
			for (int j = 0; j < arrays.length; j++) {
				if (arrays[j] == null)
					continue;
				System.arraycopy(arrays[j], 0, all, index, arrays[j].length);
				index += arrays[j].length;
			}
		}
		return all;
	}

	/**
	 * A null original returns appendBytes itself rather than a new array.
	 */
	public static byte[] append(byte[] originalBytes, byte[] appendBytes) {
		if (originalBytes != null) {
			int length = originalBytes.length + appendBytes.length;
			byte[] newBytes = new byte[length];
			System.arraycopy(originalBytes, 0, newBytes, 0,
					originalBytes.length);
			System.arraycopy(appendBytes, 0, newBytes, originalBytes.length,
					appendBytes.length);
			return newBytes;
		} else {
			return appendBytes;
		}
	}

	/**
	 * An index outside bytes is caught, and the method returns null after printing the stack
	 * trace.
	 */
	public static byte[] copyRange(byte[] bytes, int start, int length) {
		try {
			byte[] newBytes = new byte[length];
			for (int i = start; i < start + length; i++) {
				newBytes[i - start] = bytes[i];
			}
			return newBytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
