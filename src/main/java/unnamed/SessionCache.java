package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-login session values of the camera cloud (tickets, session ids by device). clear() drops
 * the values, reset() starts a new session generation, release() frees the store.
 */
public class SessionCache {
    private Map<String, String> values = new HashMap<String, String>();
    private int generation;

    public synchronized void clear() {
        if (values != null) {
            values.clear();
        }
    }

    public synchronized void reset() {
        generation++;
    }

    public synchronized void release() {
        values = null;
    }
}
