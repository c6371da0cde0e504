package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the data the camera cloud returned for the current account. Emptied when the
 * access token changes.
 */
public class DataManager {
    private static final DataManager instance = new DataManager();

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static DataManager getInstance() {
        return instance;
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}
