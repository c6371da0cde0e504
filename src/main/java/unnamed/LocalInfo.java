package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.videogo.main.AppManager;

/**
 * Holds account and session state for the app behind a static accessor. The setters for hardware
 * code, user name, access token and area domain also commit the same value through editor when it
 * is non-null; the other fields stay in memory only. getHardwareCodeFromDevice builds a device
 * identifier from Build.SERIAL and CookieUtil.getSerial, each hashed with MD5, then lets the CAS
 * client SDK combine them. When the native library can't be linked, it combines them with MD5
 * itself.
 */
public class LocalInfo {

	private static LocalInfo instance = null;
	private static String TAG = "LocalInfo";
	private static String EMPTY_STRING = "";

	public static LocalInfo getInstance() {
		return instance;
	}

	private Context context;

	public Context getContext() {
		return context;
	}

	public String getAppKey() {
		return "YOUR_APP_KEY";
	}

	private SharedPreferences.Editor editor;

	private String hardwareCode;
	private String accessToken;
	private String userName;
	private int status;
	private String areaDomain;
	private String sessionKey;
	private String sessionToken;
	private int sessionState;
	private String casUrl;
	private String casUrlSecure;


	public void setHardwareCode(String code) {
		hardwareCode = code;
		// With no editor, only the in-memory value changes and nothing is persisted.
		if (editor != null) {
			editor.putString("hardwareCode", code);
			editor.commit();
		}
	}

	public String getAreaDomainOrDefault() {
		// A null or empty domain yields EMPTY_STRING, so callers of this method never receive
		// null.
		if (!TextUtils.isEmpty(getAreaDomain())) {
			return areaDomain;
		} else {
			return EMPTY_STRING;
		}
	}

	public String getEmptyString() {
		return EMPTY_STRING;
	}

	public void setAreaDomain(String domain) {
		// A null or empty domain clears the field and removes the preference key instead of
		// storing an empty value.
		if (domain != null && domain.length() > 0) {
			areaDomain = domain;
			if (editor != null) {
				editor.putString("areaDomain", domain);
				editor.commit();
			}
		} else {
			areaDomain = null;
			if (editor != null) {
				editor.remove("areaDomain");
				editor.commit();
			}
		}
	}

	public String getAreaDomain() {
		return areaDomain;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		userName = name;
		if (editor != null) {
			editor.putString("user_name", name);
			editor.commit();
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
		if (editor != null) {
			editor.putString("access_token", token);
			editor.commit();
		}
	}

	public void setStatus(int code) {
		status = code;
	}


	public String getSessionKey() {
		return sessionKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public int getSessionState() {
		return sessionState;
	}


	public String getHardwareCodeFromDevice() {
		String hardCode = Build.SERIAL;
		// A null, empty, "unknown" or "UNKNOWN" serial is replaced by a fixed all-zero string, so
		// the hash below always has input.
		if (hardCode == null || hardCode.equals("") || hardCode.equals("unknown") || hardCode.equals("UNKNOWN")) {
			hardCode = "0000000000000000";
		}
		Logger2.debug(TAG, "android.os.Build.SERIAL:" + hardCode);
		String hardwareMd5Code = Md5Util.md5Hex(hardCode);
		Logger2.debug(TAG, "android.os.Build.SERIAL:" + hardwareMd5Code);

		hardCode = CookieUtil.getSerial();
		if (hardCode == null || hardCode.equals("") || hardCode.equals("unknown") || hardCode.equals("UNKNOWN")) {
			hardCode = "0000000000000000";
		}

		Logger2.debug(TAG, hardCode);
		String hardwareAndroidMd5Code = Md5Util.md5Hex(hardCode);
		Logger2.debug(TAG, hardwareAndroidMd5Code);
		hardCode = hardwareAndroidMd5Code;
		try {
			// With no CAS SDK instance, a fixed test string is returned in place of a derived
			// code.
			if (AppManager.getInstance().getCASClientSDKInstance() == null) {
				hardCode = "test0000000000000";
			} else {
				hardCode = AppManager.getInstance().getCASClientSDKInstance().getHardwareCodeFromware(context,
						hardwareMd5Code, hardwareAndroidMd5Code);
			}
		} catch (UnsatisfiedLinkError e) {
			// Reached only when the native call can't link; the three 32-char hex digests are
			// joined into 96 chars and hashed again to one 32-char value. Other errors are not
			// caught here.
			String zeroMd5Code = Md5Util.md5Hex("0000000000000000");
			StringBuffer hardBuffer = new StringBuffer();
			hardBuffer.append(hardwareMd5Code);
			hardBuffer.append(zeroMd5Code);
			hardBuffer.append(hardwareAndroidMd5Code);
			hardCode = Md5Util.md5Hex(hardBuffer.toString());
		}
		Logger2.debug(TAG, "hardwareCodeFromware:" + hardCode);
		return hardCode;
	}

	public String getCasUrl() {
		return casUrl;
	}

	public String getCasUrlSecure() {
		return casUrlSecure;
	}
}
