package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base642 {

	// 6x64 encoding alphabet
	private static final char CA[] =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Encodes a byte array into Base64 format. A space is appended after
	 * every 15 blocks (4 chars each); the end is padded with '='.
	 *
	 * @param in An array containing the data bytes to be encoded.
	 * @return A string containing the Base64 encoded data.
	 */
	public static String encode(byte[] in) {
		int iLen = in.length;
		int oDataLen = iLen * 3 / 2;
		StringBuffer out = new StringBuffer(oDataLen);
		int blocks = 0;

		int ip = 0;
		int iEnd = iLen - 3;

		while (ip <= iEnd) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int o0 = i0 >> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >> 6);
			int o3 = i2 & 0x3f;

			out.append(CA[(o0)]);
			out.append(CA[(o1)]);
			out.append(CA[(o2)]);
			out.append(CA[(o3)]);

			if (++blocks >= 15) {
				out.append(" ");
				blocks = 0;
			}
		}

		int i0;
		int i1;
		if (ip == (iLen - 2)) {
			i0 = in[ip++] & 0xff;
			i1 = in[ip++] & 0xff;

			int o0 = i0 >> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >> 4);
			int o2 = ((i1 & 0xf) << 2);

			out.append(CA[(o0)]);
			out.append(CA[(o1)]);
			out.append(CA[(o2)]);
			out.append("=");

		} else if (ip == (iLen - 1)) {
			i0 = in[ip] & 0xff;

			int o0 = i0 >> 2;
			int o1 = ((i0 & 3) << 4);

			out.append(CA[(o0)]);
			out.append(CA[(o1)]);
			out.append("==");
		}

		return out.toString();

	}

	private static int decodeChar(char msg) {

		int msgInt = 0;

		if (msg >= 'A' && msg <= 'Z')
			msgInt = msg - 'A';

		else if (msg >= 'a' && msg <= 'z')
			msgInt = msg - 'a' + 26;

		else if (msg >= '0' && msg <= '9')
			msgInt = msg - '0' + 26 + 26;

		else switch (msg) {
				case '+':
					msgInt = 62;
					break;
				case '/':
					msgInt = 63;
					break;
				case '=':
					msgInt = 0;
					break;
				default:
					throw new RuntimeException("unexpected code: " + msg);
			}

		return msgInt;
	}

	/**
	 * Decodes a string from Base64 format.
	 *
	 * @param s a Base64 String to be decoded.
	 * @return An array containing the decoded data bytes.
	 * @throws RuntimeException if the input contains a character outside the Base64 alphabet.
	 */
	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeTo(s, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return decodedBytes;
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {
		int ip = 0;
		int iEnd = s.length();
		while (true) {
			while (ip < iEnd && s.charAt(ip) <= ' ')
				ip++;
			if (ip == iEnd)
				break;
			int i0 = decodeChar(s.charAt(ip)) << 18;
			int i1 = decodeChar(s.charAt(ip + 1)) << 12;
			int i2 = decodeChar(s.charAt(ip + 2)) << 6;
			int i3 = decodeChar(s.charAt(ip + 3));

			int r24 = i0 + i1 + i2 + i3;
			out.write((r24 >> 16) & 0xff);

			if (s.charAt(ip + 2) == '=')
				break;
			out.write((r24 >> 8) & 0xff);

			if (s.charAt(ip + 3) == '=')
				break;
			out.write(r24 & 0xff);
			ip += 4;
		}
	}
}
