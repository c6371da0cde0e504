package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

	/**
	 * 加密
	 *
	 * @param str        原文
	 * @param desAddress 密码
	 * @return 返回加密之后的数组
	 */
	public static byte[] encrypt(String str, String desAddress) {
		byte[] des = new byte[0];
		try {
			// Create a trusted source of randomness
			SecureRandom sr = new SecureRandom();

			// Create a DESKeySpec object
			DESKeySpec desKey = new DESKeySpec(desAddress.getBytes());
			// Create a SecretKeyFactory object
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			// Create a SecretKey object
			SecretKey key = skf.generateSecret(desKey);
			// Create a Cipher object
			Cipher cipher = Cipher.getInstance("DES");
			// Initialize the Cipher object to encryptionmode
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);

			// Perform the encryption operation
			byte[] source = str.getBytes();
			des = cipher.doFinal(source);

		} catch (Throwable e) {
			Logger2.error("DES", "encryt string error. + String:" + e.getLocalizedMessage());
		}

		return des;
	}

	/**
	 * 解密
	 *
	 * @param byteArray  原文
	 * @param desAddress 密码
	 * @return 返回解密信息
	 */
	public static String decrypt(byte[] byteArray,
	                             String desAddress) {
		byte[] source = null;
		String retString = null;
		try {

			// DES algorithmrequires a trusted source of randomness
			SecureRandom sr = new SecureRandom();

			// Create a DESKeySpec object
			DESKeySpec desKey = new DESKeySpec(desAddress.getBytes());
			// Create a SecretKeyFactory object
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			// Create a SecretKey object
			SecretKey key = skf.generateSecret(desKey);
			// Create a Cipher object
			Cipher cipher = Cipher.getInstance("DES");
			// Initialize the Cipher object to decryptionmode
			cipher.init(Cipher.DECRYPT_MODE, key, sr);

			// Decrypt the byte array
			source = cipher.doFinal(byteArray);

			// Convert the decrypted bytes to a string
			retString = new String(source);

		} catch (Throwable e) {

			Logger2.error("DES", "encryt string error. + String:"
					+ e.getLocalizedMessage());

		}
		return retString;

	}

	public static String encryptToBase64(String password, String deskey) {
		if (null == password || null == deskey) {
			return null;
		}
		byte[] des = encrypt(password, deskey);
		if (des.length == 0) {
			return null;
		}
		return Base642.encode(des);// ENCODE
	}

	public static String decryptFromBase64(String password, String deskey) {
		if (null == password || null == deskey) {
			return null;
		}
		return decrypt(Base642.decode(password), deskey);// DECODE
	}
}
