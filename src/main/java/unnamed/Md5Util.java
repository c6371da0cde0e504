package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Produces MD5 digests as lowercase hex strings. md5String and md5Bytes share one static
 * MessageDigest created in the static initializer; digest() resets it for the next call, and
 * bytesToHex writes two hex characters per byte. md5Hex instead creates its own MessageDigest per
 * call, formats inline, and returns null on any exception. Both paths turn strings into bytes with
 * the platform default charset.
 */
public class Md5Util {
	
	protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    protected static MessageDigest MD5;
    
	static {

        try {
            MD5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
	
	public static String md5String(String psw){
		// A null input returns null instead of being hashed.
		return psw == null?null:md5Bytes(psw.getBytes());
	}

	public static String md5Bytes(byte[] psw){
		MD5.update(psw);
		return bytesToHex(MD5.digest());
	}

    private static String bytesToHex(byte[] digest) {
        // An empty digest gives ""; an MD5 digest is 16 bytes, so the normal result is 32
        // characters.
        return digest.length == 0 ? "" : hexEncodeRange(digest, 0, digest.length);
    }
    
    private static String hexEncodeRange(byte[] bytes, int offset, int count) {
        int length = count * 2;
        StringBuffer hexOut = new StringBuffer(length);

        for (int end = offset + count; offset < end; ++offset) {
            appendHexByte(bytes[offset], hexOut);
        }

        return hexOut.toString();
    }

    private static void appendHexByte(byte b, StringBuffer hexOut) {
        // Masking before shifting keeps the index in 0–15 even for negative bytes: (byte)0xAB
        // gives (0xAB & 0xF0) >> 4 = 10, so 'a', and the low nibble is 0xB, so 'b'.
        char highDigit = hexDigits[(b & 0xF0) >> 4];
        char lowDigit = hexDigits[b & 0x0F];

        hexOut.append(highDigit);
        hexOut.append(lowDigit);
    }
    
    
    public static String md5Hex (String message) {
        try {
        	char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        	// 获得MD5摘要算法的 MessageDigest 对象
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            byte[] messageDigits = message.getBytes();
            md.update(messageDigits);
            // 获得密文
            byte[] md5Bytes = md.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md5Bytes.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md5Bytes[i];
                // The byte is sign-extended to int; >>> 4 and then & 0xf keep only the high
                // nibble, e.g. (byte)0xAB gives 0xFFFFFFAB >>> 4 & 0xf = 0xA.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // This also catches the NullPointerException from a null message, which then returns
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
