package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ids of the door-open records that still wait for their upload, kept comma separated in
 * preferences. The record itself is a FileStore of the same id.
 */
public class OpenRecordStore {

    private static final String PREFS = "open_door_records";
    private static final String KEY_IDS = "ids";

    private final SharedPreferences prefs;

    public OpenRecordStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** All waiting ids, comma separated ("" when none). */
    public synchronized String getIds() {
        return prefs.getString(KEY_IDS, "");
    }

    public synchronized Iterable<String> getAllIds() {
        String ids = getIds();
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    public synchronized void saveId(String id) {
        synchronized (OpenRecordStore.class) {
            String ids = getIds();
            prefs.edit().putString(KEY_IDS, TextUtils.isEmpty(ids) ? id : ids + "," + id).commit();
        }
    }

    public synchronized void removeId(String id) {
        synchronized (OpenRecordStore.class) {
            List<String> left = new ArrayList<String>();
            for (String each : getAllIds()) {
                if (!each.equals(id)) {
                    left.add(each);
                }
            }
            prefs.edit().putString(KEY_IDS, TextUtils.join(",", left)).commit();
        }
    }
}
