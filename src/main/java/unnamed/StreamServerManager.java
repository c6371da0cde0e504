package unnamed;

/**
 * Looks up the details of a device by its serial: from DeviceInfoManager's cache, else from the
 * cloud (device detail request), which is then cached.
 */
public class StreamServerManager {
    private static final StreamServerManager instance = new StreamServerManager();

    public static StreamServerManager getInstance() {
        return instance;
    }

    public DeviceInfo2 getDeviceInfo(String deviceSerial) throws DeviceException2 {
        if (deviceSerial == null || deviceSerial.length() == 0) {
            throw new DeviceException2("input param null", ErrorFactory.createError(2, 400001));
        }
        DeviceInfo2 info = DeviceInfoManager.getInstance().getDeviceInfo(deviceSerial);
        if (info == null && OblatixApi.getInstance() != null) {
            info = OblatixApi.getInstance().getDeviceDetail(deviceSerial, 1);
            if (info != null) {
                DeviceInfoManager.getInstance().putDeviceInfo(deviceSerial, info);
            }
        }
        return info;
    }
}
