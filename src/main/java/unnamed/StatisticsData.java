/*
 * Serializable set of statistics values reported with requests: phone, user, device IMEI, client
 * type, cell, IP, app and system versions, version info and entry type. It has only setters, so
 * callers fill it field by field and Java serialization carries it whole.
 */
package unnamed;

import java.io.Serializable;

/**
 * 随请求上报的统计数据（datastatic）：用户、设备、小区、版本等
 */
public class StatisticsData implements Serializable {

	/**
	 * Fixed at 1, so serialized copies keep loading while fields stay compatible. Changing it
	 * makes previously serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String tel;
	private String userId;
	private String imei;
	private String type; // 客户端类型
	private String cellId; // 小区
	private String fromType;
	private String ip;
	private String appVersion;
	private String sysVersion;
	private String versionInfo;
	private String enterType; // 入口类型

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setEnterType(String enterType) {
		this.enterType = enterType;
	}
}
