/*
 * Static helpers with no state of their own, each working only on its arguments and the platform.
 * They read org.json values and fall back to defaults instead of throwing. They treat blank
 * strings and the text "null" as empty. The rest show toasts, log errors, describe the device,
 * check the network, sleep and write lowercase hex.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    /**
     * Returns null instead of throwing for a null array, a negative or too-large index, or an
     * element that is not a JSON object; e.g. index 3 on a 3-element array gives null.
     */
    public static JSONObject getJsonObjectAt(final JSONArray array, final int index) {
        JSONObject result = null;
        if (array != null && index >= 0) {
            try {
                if (index < array.length()) {
                    result = array.getJSONObject(index);
                }
            } catch (JSONException e) {
                result = null;
            }
        }
        return result;
    }

    public static String getString(JSONObject jsonObject, String key) {
        // A missing key or null object gives "" here.
        return getStringOrDefault(jsonObject, key, "");
    }

    /**
     * For a present key the value is trimmed, and the literal text "null" becomes "" rather than
     * defaultValue. defaultValue comes back only when the object is null, the key is absent, or
     * reading throws.
     */
    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                result = jsonObject.getString(key).trim();
                if (result.equals("null")) {
                    result = "";
                }
            }
        } catch (Exception e) {
            // ------ do nothing
        }
        return result;
    }

    public static int getInt(JSONObject jsonObject, String key) {
        return getIntOrDefault(jsonObject, key, 0);
    }

    /**
     * Any exception from getInt, such as one for a non-numeric value, is swallowed and leaves
     * defaultValue.
     */
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        int result = defaultValue;
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                result = jsonObject.getInt(key);
            }
        } catch (Exception e) {
            // ------ do nothing
        }
        return result;
    }

    /**
     * Never returns null. A null object, a missing key or a value that is not an array all give a
     * new empty JSONArray, and the last case also logs the object's text under the tag "test".
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getJSONArray(key);
            }
        } catch (Exception e) {
            CommonUtil.logError("test", jsonObject.toString());
        }

        return new JSONArray();
    }

    public static boolean isEmpty(final String str) {
        // Whitespace-only text and the word "null" with spaces around it both count as empty, so "
        // null " is empty while "nul" is not.
        return str == null || str.trim().length() == 0 || str.trim().equals("null");
    }

    public static boolean isNotEmpty(final String str) {
        return !isEmpty(str);
    }

    public static void showToast(final Context context, final CharSequence text) {
        // Null or zero-length text shows nothing.
        if (text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void logError(final String prefix, final String message) {
        Log.e(prefix, message);
    }

    /**
     * Joins model, numeric SDK level and release string with commas, e.g. "Model,30,11" for SDK
     * level 30 with release "11".
     */
    public static final String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(android.os.Build.MODEL); // 手机型号
        sb.append(",");
        sb.append(android.os.Build.VERSION.SDK_INT); // SDK版本号
        sb.append(",");
        sb.append(android.os.Build.VERSION.RELEASE); // 系统版本
        return sb.toString();
    }

    /**
     * Any exception while querying the ConnectivityManager is printed and reported as false, as is
     * the case of no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            return (info != null && info.isAvailable());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An interruption ends the wait early; the exception is printed and not rethrown.
     */
    public static void sleep(long ms) {
        try {
            Thread.currentThread();
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public static String toHexStringBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        // Unlike AesHexCrypto.bytesToHex, a null or empty array gives null, not "".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so -16 becomes "f0".
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            // Single-digit results get a leading zero, so 5 becomes "05"; the output is lowercase.
            if (hexString.length() < 2) {
                builder.append(0);
            }
            builder.append(hexString);
        }
        return builder.toString();
    }
}
