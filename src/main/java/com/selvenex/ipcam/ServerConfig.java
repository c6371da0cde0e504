package com.selvenex.ipcam;

/**
 * Address of the camera platform server: host, port and application path (starting with "/").
 */
public class ServerConfig {
	private final String ip;
	private final int port;
	private final String app;

	public ServerConfig(String ip, int port, String app) {
		this.ip = ip;
		this.port = port;
		this.app = app;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getApp() {
		return app;
	}
}
