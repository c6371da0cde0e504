/*
 * Base for alarm-setting strategies, with a static factory choosing the subclass from the video
 * info's factory and link type ids.
 */
package com.selvenex.ipcam;

import com.selvenex.ipcam.imp.huiyan.AlarmSetHY;
import com.selvenex.ipcam.imp.huiyan.AlarmSetRayComm;
import com.selvenex.ipcam.imp.vstar.AlarmSetVSTAR;

public abstract class AlarmSet {
	protected VideoInfo vi = null;
	protected ServerConfig serverConfig = null;
	
	public AlarmSet(VideoInfo vi,ServerConfig serverConfig)
	{
		this.vi = vi;
		this.serverConfig = serverConfig;		
	}
	
	public static AlarmSet getAlarmSet(VideoInfo vi,ServerConfig serverConfig)
	{
		// Factory ids 2 and 3 match on any link type; id 1 needs link type 1; every other
		// combination returns null.
		if(vi.getFactoryTypeId()==2)
			return new AlarmSetHY(vi,serverConfig);
		else if(vi.getFactoryTypeId()==3)
			return new AlarmSetVSTAR(vi,serverConfig);
		else if((vi.getFactoryTypeId()==1)&&(vi.getLinkTypeId()==1))
			return new AlarmSetRayComm(vi,serverConfig);
		return null;
	}
	
	public abstract boolean alarmSet(AlarmConfig alarmConfig);
}
