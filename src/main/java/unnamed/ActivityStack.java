/*
 * Keeps a static list of activities that callers register and unregister, so that finishAll can
 * finish every listed activity, empty the list and then end the whole process.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    /**
     * Holds strong references: an activity stays reachable here until removeActivity or finishAll
     * drops it.
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    private static String TAG = "ActivityStackControlUtil";

    public static void removeActivity(Activity activity){
        activities.remove(activity);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有Activity并结束进程
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            Log.i(TAG, "-------------------------");
            activity.finish();
        }
        activities.clear();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
