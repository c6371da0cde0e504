/* Stand-in for the JPush client's JPushInterface (not served by any registry; push is a service
 * that is not rebuilt): keeps the registration id, alias, tags, builders, stopped state and silence
 * time in memory, answers alias/tag calls through the callback, and announces the registration id with the
 * REGISTRATION broadcast that the app's JPushReceiver listens for. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String sRegistrationId;
    private static String sAlias = "";
    private static Set<String> sTags = Collections.emptySet();
    private static boolean sStopped;
    private static int[] sSilenceTime;
    private static boolean sDebug;
    private static BasicPushNotificationBuilder sDefaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders =
            new HashMap<Integer, BasicPushNotificationBuilder>();

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /** Registers once per process and broadcasts the registration id to the app. */
    public static void init(Context context) {
        String id;
        synchronized (JPushInterface.class) {
            if (sRegistrationId != null) {
                return;
            }
            id = sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        String pkg = context.getPackageName();
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(pkg).setPackage(pkg)
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static synchronized void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
        sBuilders.put(id, builder);
    }

    public static synchronized void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    /** A null alias or null tags leave that part as it is; "" or an empty set clears it. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            final TagAliasCallback callback) {
        final String newAlias;
        final Set<String> newTags;
        synchronized (JPushInterface.class) {
            if (alias != null) {
                sAlias = alias;
            }
            if (tags != null) {
                sTags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
            }
            newAlias = sAlias;
            newTags = sTags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }

    public static synchronized void stopPush(Context context) {
        sStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sStopped;
    }

    /** Notifications that come between the start and the end time arrive silently. */
    public static synchronized void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        sSilenceTime = new int[] {startHour, startMinute, endHour, endMinute};
    }

    /** The silence time last set (start hour, start minute, end hour, end minute), or null. */
    public static synchronized int[] getSilenceTime() {
        return sSilenceTime;
    }
}
