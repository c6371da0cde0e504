package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of device details by device serial, for the current account. Emptied when the access
 * token changes.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager instance = new DeviceInfoManager();

    private final Map<String, DeviceInfo2> devices = new HashMap<String, DeviceInfo2>();

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    public synchronized DeviceInfo2 getDeviceInfo(String serial) {
        return devices.get(serial);
    }

    public synchronized void putDeviceInfo(String serial, DeviceInfo2 info) {
        devices.put(serial, info);
    }

    public synchronized void clearCache() {
        devices.clear();
    }
}
