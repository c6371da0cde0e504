/*
 * Encrypts bytes with AES under a key taken from a string, and turns byte data into uppercase
 * hexadecimal text. encryptWithKey converts the key string to bytes. aesEncryptEcb then forces the
 * key to exactly 16 bytes and runs one AES/ECB/NoPadding pass. bytesToHex and its helper
 * appendHexByte write two characters per byte, and toHexString feeds a string's bytes into the
 * same conversion.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密及十六进制转换
 */
public class AesHexCrypto {
    /**
     * AES加密
     *
     * @param keyStr 密钥
     * @param srcB   原文字节数组
     * @return 密文字节数组
     */
    public static byte[] encryptWithKey(String keyStr, byte[] srcB) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // String.getBytes() uses the platform default charset, so a key with non-ASCII characters
        // can give a different byte count, and so a different 16-byte key, on another platform.
        byte[] key = keyStr.getBytes();
        return aesEncryptEcb(key, srcB);
    }

    //补0的AES加密算法
    private static byte[] aesEncryptEcb(final byte[] keyBytes, final byte[] srcBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //修正key为16字节
        int length = 16;
        // The key is fitted to 16 bytes (AES-128): bytes past the 16th are dropped and a shorter
        // key is padded with zero bytes, so "secret" (6 bytes) becomes those 6 bytes followed by
        // 10 zeros.
        byte[] keyStr = new byte[length];
        for (int count = 0; count < length; count++) {
            if (count < keyBytes.length) {
                keyStr[count] = keyBytes[count];
            } else {
                keyStr[count] = 0;
            }
        }
        SecretKeySpec key = new SecretKeySpec(keyStr, "AES");
        // With NoPadding the source length must be a multiple of 16 bytes, or doFinal throws
        // IllegalBlockSizeException; callers must pad the plaintext themselves.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // ECB encrypts each 16-byte block on its own, so the result is as long as srcBytes, e.g.
        // 32 bytes in give 32 bytes out.
        return cipher.doFinal(srcBytes);
    }

    public static String toHexString(String data) {
        // getBytes() here also uses the default charset, so "AB" becomes "4142".
        return bytesToHex(data.getBytes());
    }

    public static String bytesToHex(byte[] src) {
        // A null array gives an empty string rather than an exception.
        if (src == null) {
            return "";
        }
        // The capacity is two characters per byte, which is exactly the output length.
        StringBuffer stringBuffer = new StringBuffer(2 * src.length);
        for (int i = 0; i < src.length; i++) {
            appendHexByte(stringBuffer, src[i]);
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(StringBuffer stringBuffer, byte value) {
        // The shift keeps the sign, but masking with 15 leaves only the nibble, so the byte -1
        // (0xFF) gives "FF" and 0x0A gives "0A"; digits are uppercase.
        stringBuffer.append("0123456789ABCDEF".charAt(value >> 4 & 15)).append("0123456789ABCDEF".charAt(value & 15));
    }
}
