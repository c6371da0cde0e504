package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The door packets (PacketBuilder) are AES/ECB blocks under a key padded with zeros to 16 bytes, sent as hex. */
public class AesHexCryptoTest {

    @Test
    public void shortKeyIsPaddedWithZerosAndHexIsUpperCase() throws Exception {
        byte[] block = "0123456789abcdef".getBytes("UTF-8");
        byte[] padded = new byte[16];
        System.arraycopy("door".getBytes("UTF-8"), 0, padded, 0, 4);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(padded, "AES"));
        assertArrayEquals(c.doFinal(block), AesHexCrypto.encryptWithKey("door", block));

        assertEquals("00FF7F10", AesHexCrypto.bytesToHex(new byte[] {0, (byte) 0xff, 0x7f, 0x10}));
        assertEquals("", AesHexCrypto.bytesToHex(null));
    }
}
