/*
 * Request model that adds a device serial and a verify code to the BaseRequest fields; unlike the
 * inherited fields, neither carries @FieldName.
 */
package unnamed;

public class SerialVerifyRequest extends BaseRequest {
    private String deviceSerial;
    private String verifyCode;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
