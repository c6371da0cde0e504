package com.selvenex.ipcam.act.util;

import com.selvenex.ipcam.ServerConfig;

/**
 * Shared settings of the camera screens.
 */
public class CC {
	public static ServerConfig config = new ServerConfig("server.example", 80, "/ipcam");
}
