/*
 * Device detail record. Fields tagged @ConfigField are read from the JSON keys given in their name
 * attribute and have getters only; the untagged fields are written later through setters.
 * password, cloudSafeModePasswd, diskStatus, belongDevice, cameraInfoEx and deviceSwitchInfoList
 * have setters but no getters in this class.
 */
package unnamed;

import org.json.JSONArray;

/**
 * 云平台设备详情（"device" 对象），由 AnnotationJsonMapper 按 @ConfigField 填充；
 * 操作码、密钥、密码等在使用过程中写回。
 */
public class DeviceInfo2 {

    /**
     * The name attribute, not the field name, decides which JSON key is read, so the serial
     * arrives in deviceID from the key deviceSerial.
     */
    @ConfigField(name = "deviceSerial")
    private String deviceID;
    @ConfigField(name = "casIp")
    private String casIp;
    @ConfigField(name = "casPort")
    private int casPort;
    /**
     * An int flag, not a boolean; the value 1 is the case the field comment names.
     */
    @ConfigField(name = "supportChangeSafePasswd")
    private int supportChangeSafePasswd; // 1 = 安全码设备
    @ConfigField(name = "encryptPwd")
    private String encryptPwd; // 设备密码两次 MD5 后的值
    /**
     * switches keeps the JSONArray exactly as it arrived; deviceSwitchInfoList is a separate field
     * that only its setter fills.
     */
    @ConfigField(name = "switches")
    private JSONArray switches;

    private JSONArray deviceSwitchInfoList;
    /**
     * operationCode, encryptKey and encryptType start as null, null and 0 and hold those values
     * until a caller writes them back through the setters.
     */
    private String operationCode;
    private String encryptKey;
    private int encryptType;
    private String password;
    private String cloudSafeModePasswd;
    private String diskStatus;
    /**
     * belongDevice refers to another DeviceInfo2 record, so one device can point to the device it
     * belongs to.
     */
    private DeviceInfo2 belongDevice;
    private CameraInfo2 cameraInfoEx;

    public String getDeviceID() {
        return deviceID;
    }

    public String getCasIp() {
        return casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public int getSupportChangeSafePasswd() {
        return supportChangeSafePasswd;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public JSONArray getSwitches() {
        return switches;
    }

    public void setDeviceSwitchInfoList(JSONArray deviceSwitchInfoList) {
        this.deviceSwitchInfoList = deviceSwitchInfoList;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
        this.cloudSafeModePasswd = cloudSafeModePasswd;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus;
    }

    public void setBelongDevice(DeviceInfo2 belongDevice) {
        this.belongDevice = belongDevice;
    }

    public void setCameraInfoEx(CameraInfo2 cameraInfoEx) {
        this.cameraInfoEx = cameraInfoEx;
    }
}
