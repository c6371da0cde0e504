/*
 * Triggers a device upgrade through the CAS client and reports the outcome as an int: 0 on
 * success, otherwise 380000 plus the client's last error. It uses the same cached-operation-code
 * scheme as DiskManager, fetching the code into the DeviceInfo2 when it is missing and clearing it
 * on 380042 or 380003, but it never throws. The client and app key are looked up on the first
 * upgrade, not at construction, and the access token comes from LocalInfo.
 */
package unnamed;

import com.hik.CASClient.CASClient;
import com.videogo.main.AppManager;

import java.util.ArrayList;
import java.util.List;

public class UpgradeManager {
	private static UpgradeManager instance = null;
	public static UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}


	private CASClient casClient = null;
	private String token = null;
	private LocalInfo userConfig = null;

	private UpgradeManager() {
		userConfig = LocalInfo.getInstance();
	}

	// 执行升级
	public int upgradeDevice(DeviceInfo2 deviceInfo) {
		if (casClient == null) {
		    // casClient 直接由appManager 得到
			casClient = AppManager.getInstance().getCASClientSDKInstance();
		}
		if (token == null) {
            token = LocalInfo.getInstance().getAppKey();
		}

		CasServer casServer = new CasServer();
		casServer.casIp = deviceInfo.getCasIp();
		casServer.casPort = deviceInfo.getCasPort();

		int tryCount = 0;
		boolean success = false;
		int errno = 0;

		// At most four rounds; every exit other than success goes through a break with errno set,
		// so the returned value is non-zero exactly when the upgrade did not succeed.
		while (!success && tryCount <= 3) {
			if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
				// 获取设备操作码
				String deviceSerialArray[] = new String[1];
				deviceSerialArray[0] = deviceInfo.getDeviceID();
				List<OperationParams> paramsList = new ArrayList<OperationParams>();
				long getOpCode_start = System.currentTimeMillis();
				boolean suc = casClient.getDevOperationCodeEx(casServer, userConfig.getAccessToken(),token, deviceSerialArray, 1,
						paramsList);
				// For example, a last error of 42 gives errno 380042, one of the two codes that
				// force a fresh operation code after a failed upgrade.
				if (!suc) {
					// 通用错误码，380000为基础值加上 getLastError 返回值
					errno = 380000 + casClient.getLastError();
				} else {
					errno = 0;
				}

				long getOpCode_end = System.currentTimeMillis();
				// An empty list overrides a true return, which keeps get(0) below from running on
				// an empty list.
				if (paramsList.size() == 0) {
					errno = 380000 + casClient.getLastError();
				}

				if (errno == 0) {
					deviceInfo.setOperationCode(paramsList.get(0).operationCode);
					deviceInfo.setEncryptKey(paramsList.get(0).encryptKey);
					deviceInfo.setEncryptType(paramsList.get(0).encryptType);
				}
			}

			// A fourth failed fetch stops the loop and returns its errno; earlier failures reset
			// errno so the next round can proceed.
			if (errno != 0) {
				if (tryCount >= 3) {
					break; // uneffective to loop again
				} else {
					tryCount++;
					errno = 0;
				}
			} else {
				// 指定升级的参数
				OperationParams operationParams = new OperationParams();
				operationParams.deviceSerial = deviceInfo.getDeviceID();
				operationParams.operationCode = deviceInfo.getOperationCode();
				operationParams.encryptKey = deviceInfo.getEncryptKey();
				operationParams.encryptType = deviceInfo.getEncryptType();

				long upgrade_start = System.currentTimeMillis();
				try {
					boolean suc = casClient.devUpgrade(userConfig.getAccessToken(), casServer, operationParams, true);
					if (suc) {
						success = true;
					} else {
						errno = 380000 + casClient.getLastError();
						// 这两种错误码时清除操作码后重试
						if (errno == 380042 || errno == 380003) {
							deviceInfo.setOperationCode(null);
							deviceInfo.setEncryptKey(null);
							if (tryCount >= 3) {
								break; // uneffective to loop again
							} else {
								tryCount++;
								errno = 0;
							}
						} else { // 其它错误直接返回
							break; // 跳出循环 返回errno
						}
					}
				} finally {
					long upgrade_end = System.currentTimeMillis();
				}
			}
		}
		return errno;

	}

}
