/*
 * Parses a device-detail response by filling caller-supplied objects rather than returning a
 * result. The camera, the device and an optional belonging device are updated in place through
 * AnnotationJsonMapper.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:DeviceInfoParser
 */
public class DeviceInfoParser extends ResponseParser2 {

    private DeviceInfo2 deviceInfo;

    private CameraInfo2 cameraInfo;

    private DeviceInfo2 belongDeviceInfo;

    public DeviceInfoParser(DeviceInfo2 deviceInfo, CameraInfo2 cameraInfo, DeviceInfo2 belongDeviceInfo) {
        this.deviceInfo = deviceInfo;
        this.cameraInfo = cameraInfo;
        this.belongDeviceInfo = belongDeviceInfo;
    }

    @Override
    public Object parse(String response) throws JSONException, ApiException {
        // checkResult returns true or throws, so parse returns null whenever it does not throw.
        if (checkResult(response)) {
            JSONObject resp = new JSONObject(response);

            // A missing adUrl becomes an empty string. A missing camera or device object throws
            // JSONException.
            cameraInfo.setAdUrl(resp.optString("adUrl"));
            applyCameraInfo(cameraInfo, resp.getJSONObject("camera"));

            JSONObject deviceObj = resp.getJSONObject("device");
            applyDeviceInfo(deviceInfo, deviceObj);
            // Runs after applyDeviceInfo, so getSwitches is read once the device JSON has been
            // applied.
            deviceInfo.setDeviceSwitchInfoList(deviceInfo.getSwitches());

            try {
                applyDeviceInfo(belongDeviceInfo, deviceObj.getJSONObject("belongDevice"));
            } catch (JSONException e) {
                // "belongDevice" is optional
            }
        }
        return null;
    }

    public static void applyDeviceInfo(DeviceInfo2 deviceInfo, JSONObject deviceObj) {

        if (deviceInfo == null || deviceObj == null) {
            return;
        }

        AnnotationJsonMapper.fillFromJson(deviceObj, deviceInfo);

    }

    public static void applyCameraInfo(CameraInfo2 cameraInfo, JSONObject cameraObj) {

        if (cameraInfo == null || cameraObj == null) {
            return;
        }

        AnnotationJsonMapper.fillFromJson(cameraObj, cameraInfo);
    }
}
