package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers of the camera client: reading response streams, the device serial, the app
 * version and the per-device key that encrypts stored device passwords.
 */
public class CookieUtil {

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String read(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            input.close();
        }
    }

    public static String readStream(BufferedInputStream input) throws IOException {
        return read(input);
    }

    /** The hardware serial ("ro.serialno"), or Build.SERIAL when the property can't be read. */
    public static String getSerial() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object serial = properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.serialno", "");
            if (serial != null && serial.toString().length() > 0) {
                return serial.toString();
            }
        } catch (Exception e) {
            Logger2.debug("CookieUtil", "ro.serialno not readable");
        }
        return Build.SERIAL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A DES key (32 hex characters) bound to this installation: ANDROID_ID and package name. */
    public static String getDesKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Md5Util.md5Hex((androidId == null ? "" : androidId) + context.getPackageName());
    }
}
