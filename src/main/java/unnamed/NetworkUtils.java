package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads network state from ConnectivityManager. getNetworkType returns 1 for mobile whose extra
 * info equals "cmnet" ignoring case, 2 for other mobile with extra info, 3 for Wi-Fi, and -1
 * otherwise. isNetworkConnected reports whether any network, not only the active one, is
 * connected.
 */
public class NetworkUtils {

    /**
     * 手机网络类型
     */
    public static int getNetworkType(Context context) {
        int result = -1;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectMgr) {
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            if (null != activeNetInfo) {
                int nType = activeNetInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile with null extra info leaves the result at -1, the same as having no
                    // active network.
                    if (activeNetInfo.getExtraInfo() != null) {
                        if (activeNetInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                            result = 1;
                        } else {
                            result = 2;
                        }
                    }
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    result = 3;
                }
            }
        }
        return result;
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            if (networkInfo != null) {
                // Returns true at the first network in CONNECTED state; false if the list is null,
                // empty or has none connected.
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
