package unnamed;

import android.os.Build;

/**
 * How a Bluetooth RFCOMM socket to a door lock is made on this platform. The insecure socket API
 * exists from Android 2.3.3 (API 10); older systems reach the hidden createInsecureRfcommSocket
 * by reflection. The locks pair without bonding, so the insecure socket is used.
 */
public class PlatformSupport {

    public static boolean useReflectedSocket() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean useSecureSocket() {
        return false;
    }
}
