package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Local (on-disk) data of the camera cloud account: the device passwords DevPwdUtil stores.
 */
public class LocalCacheManager {

    public static void clearAll(Application context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("devinfo", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("devinfosafemode", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
