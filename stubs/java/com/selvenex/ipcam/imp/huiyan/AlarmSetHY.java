/*
 * Stand-in for the HY camera's alarm setting com.selvenex.ipcam.imp.huiyan.AlarmSetHY (the device command is
 * in no file of the tree): hands the alarm switch and weekly schedule to the one stand-in camera.
 */
package com.selvenex.ipcam.imp.huiyan;

import com.daltavia.sdk.StandInCamera;
import com.selvenex.ipcam.AlarmConfig;
import com.selvenex.ipcam.AlarmSet;
import com.selvenex.ipcam.ServerConfig;
import com.selvenex.ipcam.VideoInfo;

public class AlarmSetHY extends AlarmSet {
	public AlarmSetHY(VideoInfo vi, ServerConfig serverConfig) {
		super(vi, serverConfig);
	}

	@Override
	public boolean alarmSet(AlarmConfig alarmConfig) {
		StandInCamera camera = StandInCamera.get();
		if (!camera.login(vi.getUsername(), vi.getPassword())) return false;
		synchronized (camera) {
			camera.alarmStatus = alarmConfig.getStatus();
			camera.alarmSchedule = alarmConfig.getScheduleStr();
		}
		return true;
	}
}
