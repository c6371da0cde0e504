/*
 * Formats a device disk and reads a device's disk status list through the CAS client, both keyed
 * by a serial whose DeviceInfo2 record StreamServerManager must already hold. Each operation needs
 * an operation code, encryption key and type cached on that record. When the code is absent it is
 * fetched with getDevOperationCodeEx, and when the device call fails with 380042 or 380003 the
 * cached code is cleared so the next round fetches it again. Input problems surface as
 * DeviceException2, remote failures as DeviceException.
 */
package unnamed;

import com.hik.CASClient.CASClient;
import com.videogo.main.AppManager;

import java.util.ArrayList;
import java.util.List;

public class DiskManager {
    /**
     * Created on the first getInstance call and reused afterwards, so the client, session source
     * and app key read in the constructor stay fixed from then on.
     */
    private static DiskManager instance = null;

    public static DiskManager getInstance() {
        if (instance == null) {
            instance = new DiskManager();
        }
        return instance;
    }

    private OblatixApi sessionManager = null;
    private CASClient casClient = null;
    /**
     * App key from LocalInfo, passed as the extra token argument when fetching operation codes.
     */
    private String token = null;

    private DiskManager() {
        sessionManager = OblatixApi.getInstance();
        casClient = AppManager.getInstance().getCASClientSDKInstance();

        token = LocalInfo.getInstance().getAppKey();
    }


    /**
     * Returns normally only after casClient.formatDisk reports success; tryCount runs from 0 to 3
     * and the round that fails at 3 throws, so there are at most four rounds.
     */
    public void formatDisk(String deviceSerial, int diskNumber) throws DeviceException, DeviceException2 {
        if (deviceSerial == null) {
            ErrorInfo errorInfo = ErrorFactory.createError(2, 400001);
            throw new DeviceException2("input param null", errorInfo);
        }

        DeviceInfo2 deviceInfo = StreamServerManager.getInstance().getDeviceInfo(deviceSerial);
        if (deviceInfo == null) {
            ErrorInfo errorInfo = ErrorFactory.createError(2, 400001);
            throw new DeviceException2("input param error", errorInfo);
        }

        ErrorInfo errorInfo = null;
        // The server address comes from the cached device record, so every CAS call in this method
        // goes to the host that record names.
        CasServer casServer = new CasServer();
        casServer.casIp = deviceInfo.getCasIp();
        casServer.casPort = deviceInfo.getCasPort();
        int tryCount = 0;
        boolean success = false;

        // Each round either fetches a missing operation code or uses the cached one for the format
        // call; a failed fetch or a code-expiry error spends one retry, and any other format error
        // throws at once.
        while (!success && tryCount <= 3) {
            // 每轮重新判断错误
            errorInfo = null;
            // A code cached by an earlier call, including one made by getDiskList, is reused
            // without contacting the server.
            if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
                // 获取设备操作码
                String[] deviceSerialArray = new String[1];
                deviceSerialArray[0] = deviceSerial;
                List<OperationParams> paramsList = new ArrayList<OperationParams>();
                boolean suc = casClient.getDevOperationCodeEx(casServer, sessionManager.getAccessToken(), token,
                        deviceSerialArray, 1, paramsList);
                if (!suc) {
                    errorInfo = ErrorFactory.createError(33, casClient.getLastError());
                }
                // An empty result counts as failure even when the call returned true, which also
                // keeps get(0) below from running on an empty list.
                if (paramsList.size() == 0) {
                    errorInfo = ErrorFactory.createError(33, casClient.getLastError());
                }
                if (errorInfo == null) {
                    deviceInfo.setOperationCode(paramsList.get(0).operationCode);
                    deviceInfo.setEncryptKey(paramsList.get(0).encryptKey);
                    deviceInfo.setEncryptType(paramsList.get(0).encryptType);
                }
            }
            // With tryCount already at 3 this is the fourth failed round, so the error is thrown
            // instead of retried.
            if (errorInfo != null) {
                if (tryCount >= 3) {
                    throw new DeviceException("getDevOperationCode null", errorInfo);
                }
                tryCount++;
            } else {
                OperationParams operationParams = new OperationParams();
                operationParams.deviceSerial = deviceSerial;
                operationParams.operationCode = deviceInfo.getOperationCode();
                operationParams.encryptKey = deviceInfo.getEncryptKey();
                operationParams.encryptType = deviceInfo.getEncryptType();
                boolean suc = casClient.formatDisk(casServer, sessionManager.getAccessToken(),
                        operationParams, diskNumber, true);
                if (suc) {
                    success = true;
                } else {
                    // For example, a last error of 380042 clears the cached code and key, so the
                    // next round refetches them; that fetch also overwrites encryptType.
                    errorInfo = ErrorFactory.createError(33, casClient.getLastError());
                    // 这两种错误码时清除操作码后重试
                    if (errorInfo.code == 380042
                            || errorInfo.code == 380003) {
                        deviceInfo.setOperationCode(null);
                        deviceInfo.setEncryptKey(null);
                        if (tryCount >= 3) {
                            throw new DeviceException("getDevOperationCode null", errorInfo);
                        }
                        tryCount++;
                    } else {
                        // Any other error code ends the method on its first occurrence, with no
                        // retry.
                        throw new DeviceException("formatDisk fail", errorInfo);
                    }
                }
            }
        }
    }

    // 获取指定设备的硬盘列表
    public List<DiskInfo> getDiskList(String deviceID, String path) throws DeviceException, DeviceException2 {
        // Unlike formatDisk, an unknown serial is reported with 400002 rather than 400001.
        if (deviceID == null) {
            ErrorInfo errorInfo = ErrorFactory.createError(2, 400001);
            throw new DeviceException2("input param null", errorInfo);
        }


        DeviceInfo2 deviceInfo = StreamServerManager.getInstance().getDeviceInfo(deviceID);
        if (deviceInfo == null) {
            ErrorInfo errorInfo = ErrorFactory.createError(2, 400002);
            throw new DeviceException2("input param error", errorInfo);
        }

        // Replaced by a fresh list each time getDevStorageStatus runs, so after the loop only the
        // list from the successful round is read.
        List<DiskStatus> diskStatusList = null;
        ErrorInfo errorInfo = null;
        CasServer casServer = new CasServer();
        casServer.casIp = deviceInfo.getCasIp();
        casServer.casPort = deviceInfo.getCasPort();
        int tryCount = 0;
        boolean success = false;

        // Same four-round scheme as formatDisk; errorInfo is cleared after each counted retry
        // because it is not reset at the top of a round.
        while (!success && tryCount <= 3) {
            // 操作码为空时才获取
            if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
                // 获取设备操作码
                String deviceSerialArray[] = new String[1];

                deviceSerialArray[0] = deviceID;
                List<OperationParams> paramsList = new ArrayList<OperationParams>();
                casClient.getDevOperationCodeEx(casServer, sessionManager.getAccessToken(), token,
                        deviceSerialArray, 1, paramsList);
                // Success of the fetch is judged by whether the list came back non-empty; an empty
                // list records the client's last error.
                if (paramsList.size() == 0) {
                    errorInfo = ErrorFactory.createError(33, casClient.getLastError());
                } else {
                    errorInfo = null;
                }
                if (errorInfo == null) {
                    deviceInfo.setOperationCode(paramsList.get(0).operationCode);
                    deviceInfo.setEncryptKey(paramsList.get(0).encryptKey);
                    deviceInfo.setEncryptType(paramsList.get(0).encryptType);
                }
            }
            if (errorInfo != null) {
                if (tryCount >= 3) {
                    throw new DeviceException("getDevOperationCode null", errorInfo);
                }
                tryCount++;
                errorInfo = null;
            } else {
                OperationParams operationParams = new OperationParams();
                operationParams.deviceSerial = deviceID;
                operationParams.operationCode = deviceInfo.getOperationCode();
                operationParams.encryptKey = deviceInfo.getEncryptKey();
                operationParams.encryptType = deviceInfo.getEncryptType();
                diskStatusList = new ArrayList<DiskStatus>();
                // Argument order differs from formatDisk: the access token comes first, then the
                // server.
                boolean suc = casClient.getDevStorageStatus(sessionManager.getAccessToken(), casServer, operationParams,
                        diskStatusList, true);
                if (suc) {
                    success = true;
                } else {
                    errorInfo = ErrorFactory.createError(33, casClient.getLastError());
                    // 这两种错误码时清除操作码后重试
                    if (errorInfo.code == 380042
                            || errorInfo.code == 380003) {
                        deviceInfo.setOperationCode(null);
                        deviceInfo.setEncryptKey(null);
                        if (tryCount >= 3) {
                            throw new DeviceException("getDevOperationCode null", errorInfo);
                        }
                        tryCount++;
                        errorInfo = null;
                    } else {
                        throw new DeviceException("getDevStorageStatus fail", errorInfo);
                    }
                }
            }
        }

        int diskNo = 0;
        if (diskStatusList != null) {
            diskNo = diskStatusList.size();
        }
        // A successful call that returns no disks is still reported as a DeviceException carrying
        // the client's last error.
        if (diskNo == 0) {
            errorInfo = ErrorFactory.createError(33, casClient.getLastError());
            throw new DeviceException("getDevStorageStatus null", errorInfo);
        }

        List<DiskInfo> storageStatusList = new ArrayList<DiskInfo>();
        StringBuffer statusBuf = new StringBuffer();
        // Reads records in returned order but inserts each at index 0, so the result is reversed:
        // records for disks 0, 1, 2 come back as 2, 1, 0.
        for (int i = 0; i < diskNo; i++) {
            DiskStatus diskStatus = diskStatusList.get(i);
            String strStatus = diskStatus.status;
            // Records with an empty status are skipped entirely, neither listed nor added to the
            // saved status text.
            if (strStatus.length() > 0) {
                DiskInfo deviceDisk = new DiskInfo();
                deviceDisk.setStatus(strStatus.charAt(0));// 只取第一个字符作为状态
                // The caller's prefix with the disk number appended, e.g. prefix "disk" and number
                // 2 give "disk2"; a null prefix gives "null2".
                deviceDisk.setPath(path + diskStatus.diskNumber);
                if (deviceDisk.getStatus() == '3') { // 状态为 '3' 时才设置容量
                    deviceDisk.setCapacity(diskStatus.capacity);// 容量
                }
                deviceDisk.setDeviceSerial(diskStatus.serial);// 序列号
                deviceDisk.setDiskNumber(diskStatus.diskNumber);// 磁盘编号
                deviceDisk.setModel(diskStatus.model);// 磁盘型号

                storageStatusList.add(0, deviceDisk);// 插入到列表头部
                // The whole status string is appended, not just its first character, in the
                // original record order.
                statusBuf.append(strStatus);
            }
        }

        if (statusBuf.length() > 0) {
            // Stored on the shared DeviceInfo2 only when at least one disk had a status; otherwise
            // the previous value stays.
            deviceInfo.setDiskStatus(statusBuf.toString()); // 保存相关状态
        }

        return storageStatusList;
    }
}
