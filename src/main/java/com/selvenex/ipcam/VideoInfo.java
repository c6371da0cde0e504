/*
 * Holds one camera's settings. The fields are package-private so Util fills them straight from the
 * server's list, while the getters and setters serve other packages. Every constructor runs the
 * (id, title) one first, so ddnsname starts equal to id and the field defaults hold unless a later
 * step overrides them.
 */
package com.selvenex.ipcam;

import java.io.Serializable;

/**
 * One camera as the drivers see it: its id (the DDNS/P2P name), title, server address, login and
 * the link/factory type that MediaFetchFactory picks the driver by.
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	String id, title, ddnsname, ip, type, homeinfo;
	/**
	 * Defaults: port 80, status 1 and one channel; factoryTypeId, linkTypeId and channelId start
	 * at 0.
	 */
	int port = 80, factoryTypeId, linkTypeId, status = 1, channelId, channelCount = 1;
	String username = "admin", password = "";
	boolean connectMode, distributeType;

	public VideoInfo(String id, String title) {
		this.id = id;
		this.ddnsname = id;
		this.title = title;
	}

	public VideoInfo(String id, String title, int channelCount) {
		this(id, title);
		this.channelCount = channelCount;
	}

	/**
	 * server is "host" or "host:port"; a port that is not a number throws NumberFormatException.
	 */
	public VideoInfo(String id, String title, String server) {
		this(id, title);
		int colon = server.lastIndexOf(':');
		ip = colon < 0 ? server : server.substring(0, colon);
		if (colon >= 0) {
			port = Integer.parseInt(server.substring(colon + 1));
		}
	}

	public VideoInfo(String id, String title, String server, int channelCount) {
		// channelCount is set after the base constructor runs, so it overrides the default of 1.
		this(id, title, server);
		this.channelCount = channelCount;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDdnsname() {
		return ddnsname;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getType() {
		return type;
	}

	public String getHomeinfo() {
		return homeinfo;
	}

	public int getFactoryTypeId() {
		return factoryTypeId;
	}

	public int getLinkTypeId() {
		return linkTypeId;
	}

	public void setLinkTypeId(int linkTypeId) {
		this.linkTypeId = linkTypeId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setConnectMode(boolean connectMode) {
		this.connectMode = connectMode;
	}

	public void SetDistributeType(boolean distributeType) {
		this.distributeType = distributeType;
	}
}
