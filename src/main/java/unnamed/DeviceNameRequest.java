/*
 * Request model that adds a device name to the BaseRequest fields; the new field has no @FieldName
 * annotation.
 */
package unnamed;

public class DeviceNameRequest extends BaseRequest {
    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
