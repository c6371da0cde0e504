/*
 * Stores and reads per-device passwords in two Android SharedPreferences files, "devinfo" and
 * "devinfosafemode", keyed by device ID. Each value is DES-encrypted and Base64-encoded through
 * DesUtils, using the key from CookieUtil.getDesKey. savePassword picks the file from the device's
 * getSupportChangeSafePasswd flag, and getPassword reads that same file first and falls back to
 * the other. savePasswordByDeviceId looks the device up in StreamServerManager and saves only when
 * the password matches the device's stored hash; with no device info it writes to "devinfo".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DevPwdUtil {

    public static void savePassword(DeviceInfo2 info, String password) {
        Logger2.debug("DevPwdUtil", "savePwd:" + info.getDeviceID());
        LocalInfo app = LocalInfo.getInstance();
        // A flag of 1 selects the safe-mode file and any other value selects the verify-code file;
        // getPassword uses the same split to choose which file to read first.
        if (info.getSupportChangeSafePasswd() == 1) {
            // 安全码设备
            saveSafeModePwd(app.getContext(), info.getDeviceID(), password,
                    app.getUserName());
        } else {
            saveVerifyCodePwd(app.getContext(), info.getDeviceID(), password,
                    app.getUserName());
        }
        return;
    }

    public static void savePasswordByDeviceId(String deviceId, String password) {
        Logger2.debug("DevPwdUtil", "savePwd:" + deviceId);
        LocalInfo app = LocalInfo.getInstance();
        DeviceInfo2 deviceInfo = null;
        // A DeviceException2 from the lookup is swallowed, so deviceInfo stays null and the else
        // branch below saves to the verify-code file.
        try {
            deviceInfo = StreamServerManager.getInstance()
                    .getDeviceInfo(deviceId);
        } catch (DeviceException2 e) {
        }
        if (deviceInfo != null) {
            // The password is accepted only when md5String applied twice (the hex of the hex
            // digest) equals getEncryptPwd; on a mismatch, neither the in-memory password nor the
            // stored one changes.
            if (deviceInfo.getEncryptPwd() != null
                    && deviceInfo.getEncryptPwd().equals(
                    Md5Util.md5String(Md5Util.md5String(password)))) {
                deviceInfo.setPassword(password);
                savePassword(deviceInfo, password);
            }
            // The cloud safe-mode password is set on the in-memory object whether or not the hash
            // matched, and nothing here persists it.
            deviceInfo.setCloudSafeModePasswd(password);
        } else {
            saveVerifyCodePwd(app.getContext(), deviceId, password,
                    app.getUserName());
        }
        return;
    }

    public static String getPassword(DeviceInfo2 info) {
        LocalInfo app = LocalInfo.getInstance();
        String password = null;
        if (info.getSupportChangeSafePasswd() == 1) {
            // 安全码设备
            password = getSafeModePwd(app.getContext(), info.getDeviceID(),
                    app.getUserName());
            // TextUtils.isEmpty treats null and "" alike, so a missing key or a failed decrypt
            // falls back to the other file; the result is still null if neither file has a usable
            // entry.
            if (TextUtils.isEmpty(password))
                password = getVerifyCodePwd(app.getContext(),
                        info.getDeviceID(), app.getUserName());
        } else {
            // 不是安全码设备
            password = getVerifyCodePwd(app.getContext(), info.getDeviceID(),
                    app.getUserName());
            if (TextUtils.isEmpty(password))
                password = getSafeModePwd(app.getContext(), info.getDeviceID(),
                        app.getUserName());
        }
        return password;
    }

    // 保存验证码密码。以deviceID为索引
    public static void saveVerifyCodePwd(Context ctx, String deviceID,
                                         String password, String userName) {
        // encryptToBase64 returns null for a null password or key, or when encryption yields no
        // bytes; SharedPreferences treats putString with null as a removal of the key.
        password = DesUtils.encryptToBase64(password,
                CookieUtil.getDesKey(ctx));
        Logger2.debug("DevPwdUtil", deviceID + "：saveVerifyCodePwd");
        SharedPreferences devSharePreference = ctx.getSharedPreferences(
                "devinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor devEditor = devSharePreference.edit();
        devEditor.putString(deviceID, password);
        devEditor.commit();
    }

    // 获取验证码密码。以deviceID为索引
    public static String getVerifyCodePwd(Context ctx, String deviceID,
                                          String userName) {
        SharedPreferences devSharePreference = ctx.getSharedPreferences(
                "devinfo", Context.MODE_PRIVATE);
        // Null when the device ID has no entry; decryption is then skipped and null is returned.
        String result = devSharePreference.getString(deviceID, null);
        Logger2.debug("DevPwdUtil", deviceID + ":getVerifyCodePwd");
        if (result != null) {
            // DesUtils.decrypt logs and returns null if the stored text does not decrypt under the
            // current key, so a changed key reads as no password.
            result = DesUtils.decryptFromBase64(result,
                    CookieUtil.getDesKey(ctx));
            Logger2.debug("DevPwdUtil", "get->");
        }
        return result;
    }

    // 保存设备安全码密码。以deviceID为索引
    public static void saveSafeModePwd(Context ctx, String deviceID,
                                       String password, String userName) {
        // Same steps as saveVerifyCodePwd but into a separate file, so one device ID can hold a
        // value in each file at once.
        password = DesUtils.encryptToBase64(password,
                CookieUtil.getDesKey(ctx));
        Logger2.debug("DevPwdUtil", deviceID + " saveSafeModePwd");
        SharedPreferences devSharePreference = ctx.getSharedPreferences(
                "devinfosafemode", Context.MODE_PRIVATE);
        SharedPreferences.Editor devEditor = devSharePreference.edit();
        devEditor.putString(deviceID, password);
        devEditor.commit();
    }

    // 获取设备安全码密码。以deviceID为索引
    public static String getSafeModePwd(Context ctx, String deviceID,
                                        String userName) {
        SharedPreferences devSharePreference = ctx.getSharedPreferences(
                "devinfosafemode", Context.MODE_PRIVATE);
        String result = devSharePreference.getString(deviceID, null);
        Logger2.debug("DevPwdUtil", deviceID + ":getSafeModePwd");
        if (result != null) {
            result = DesUtils.decryptFromBase64(result,
                    CookieUtil.getDesKey(ctx));
        }
        return result;
    }

    public static void init(Context context) {
    }
}
