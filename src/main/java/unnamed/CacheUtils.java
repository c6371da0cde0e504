package unnamed;

import java.io.IOException;

/**
 * Text cache by key, kept in CacheUtil's cache folder with no expiry.
 */
public class CacheUtils {

    /** The cached text, or null when there is none. */
    public static String get(String key) {
        try {
            return CacheUtil.readCache(key);
        } catch (IOException e) {
            return null;
        }
    }

    public static void put(String key, String value) {
        CacheUtil.writeCache(key, value);
    }
}
