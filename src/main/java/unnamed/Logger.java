/*
 * Wraps Android logging behind one global switch: while debugEnabled is false nothing is logged
 * and both methods return 0.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = false;

    public static int info( String tag,  String msg) {
        return debugEnabled ? Log.i(tag, msg) : 0;
    }

    public static int debug( String tag,  String msg) {
        return debugEnabled ? Log.d(tag, msg) : 0;
    }

    public static String getTag(Class clazz) {
        // Joins a fixed prefix, an underscore and the simple class name.
        return "oblatix" + "_" + clazz.getSimpleName();
    }
}
