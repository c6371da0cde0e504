package unnamed;

import android.util.Log;

/**
 * Debug logging of the points and gift screens.
 */
public class LogUtils {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
