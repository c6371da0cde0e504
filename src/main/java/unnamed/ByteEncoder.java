package unnamed;

import android.util.Base64;

/**
 * Encodes bytes for a URL parameter (URL-safe Base64 without padding or line breaks).
 */
public class ByteEncoder {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
