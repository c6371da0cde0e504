/*
 * Wraps one native dev session. opencamera creates the native object and stores the handle it
 * returns, and every later call passes that handle back. A handle of 0 means no open device: most
 * wrappers then log and return 0 without calling native code, and otherwise they return the native
 * int, where 0 means failure. The frame and event getters call native code without that check.
 * handleMsg is a hook that subclasses override to receive ops.
 */
package com.selvenex.ipcam.imp.vstar;

import com.avd.dev;

public class SocketClient  {
	/**
	 * Static, so all instances share one native object; each opencamera call replaces it.
	 */
	public static dev devJNI = null;
	/**
	 * Shared across instances. MediaFetchVSTAR adds each frame's length and resets it on open, and
	 * close() zeroes it.
	 */
	public static int sumSize = 0;
	/**
	 * PTZ codes for ptzctrlstandard; the values are not in direction order (down is 0, stop is 1,
	 * up is 2).
	 */
	public static int COM_AVD_DEV_CTRL_PTZ_STOP				=1;
	public static int COM_AVD_DEV_CTRL_PTZ_UP				=2;
	public static int COM_AVD_DEV_CTRL_PTZ_DOWN				=0;
	public static int COM_AVD_DEV_CTRL_PTZ_LEFT				=6;
	public static int COM_AVD_DEV_CTRL_PTZ_RIGHT			=4;
	public static int COM_AVD_DEV_CTRL_PTZ_FAR				=16;
	public static int COM_AVD_DEV_CTRL_PTZ_FARSTOP			=17;
	public static int COM_AVD_DEV_CTRL_PTZ_NEAR				=18;
	public static int COM_AVD_DEV_CTRL_PTZ_NEARSTOP			=19;
	public static int COM_AVD_DEV_DIRECTON_ON				=10;
	public static int COM_AVD_DEV_DIRECTON_OFF			=11;
	/**
	 * Preset numbers for ptzctrlControl. They reuse the values 1 to 4 of the PTZ codes, which is
	 * harmless because they go to a different native call.
	 */
	public static int COM_AVD_DEV_PRESET_ONE				=1;				// 摄像头预置位
	public static int COM_AVD_DEV_PRESET_TWO				=2;
	public static int COM_AVD_DEV_PRESET_THREE 				=3;
	public static int COM_AVD_DEV_PRESET_FOUR				=4;	
	public static int COM_AVD_DEV_CTRL_PTZ_LIGHT_ON			=40;			// 光灯ON
	public static int COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF			=41;			// 光灯OFF
	public static int COM_AVD_DEV_CTRL_AIR_ON					=44;			// 空调开机
	public static int COM_AVD_DEV_CTRL_AIR_OFF					=45;			// 空调关机
	public static int COM_AVD_DEV_CTRL_CURTAIN_OPEN=46;							// 打开窗帘
	public static int COM_AVD_DEV_CTRL_CURTAIN_CLOSE=47;						// 关闭窗帘
	public static int COM_AVD_DEV_CTRL_CURTAIN_STOP =50;						// 停止窗帘
	
	/**
	 * 0 until opencamera succeeds, and 0 again after a successful closecamera.
	 */
	public long iDeviceHandle = 0L;

	private String IP = null;
	private int PORT = 80;
	private String USERNAME = null;
	private String PWD = null;

	public SocketClient(String IP, int PORT, String USERNAME, String PWD) {
		this.IP = IP;
		this.PORT = PORT;
		this.USERNAME = USERNAME;
		this.PWD = PWD;
	}

	/**
	 * Only resets the shared counter; closing the native session is done by closecamera.
	 */
	public void close() {
		sumSize = 0;
	}

	/**
	 * Reduces the native handle to 1 or 0. A new native object is made first, so the static devJNI
	 * changes even when the open fails. flag comes from the caller: 1 from
	 * MediaFetchVSTAR.opencamera and 0 from its run.
	 */
	public long opencamera(int flag) {
		devJNI = new dev();
		iDeviceHandle = devJNI.OpenCamera("", 0, "", 0, null, 0, this.IP, this.PORT, this.USERNAME, this.PWD, flag, 2, 0);
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]JNI wrapper call OpenCamera failed.");
			return 0L;
		}
		System.out.println("[INFO]JNI wrapper call OpenCamera success.");
		return 1L;
	}
	
	/**
	 * Returns 0 without a native call if the device was never opened. iDeviceHandle is cleared
	 * after a successful close.
	 */
	public int closecamera()
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]The devcie what will be closed has not opened.");
			return iRet;
		}
		iRet = devJNI.CloseCamera(iDeviceHandle);
		if(0 == iRet)
		{
			System.out.println("[ERROR]JNI wrapper call CloseCamera failed.");
		}
		else
		{
			System.out.println("[INFO]JNI wrapper call CloseCamera success.");
			iDeviceHandle = 0;
		}
		return iRet;
	}
	
	/**
	 * Like the other native pairs: check the handle, make the call, log a 0 result as failure, and
	 * return the result unchanged.
	 */
	public int startaudiolisten()
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle does not init.");
			return iRet;
		}
		iRet = devJNI.StartListenIn(iDeviceHandle);
		if(0 == iRet)
		{
			System.out.println("[ERROR]JNI wrapper call StartListenIn failed.");
		}
		else
		{
			System.out.println("[INFO]JNI wrapper call StartListenIn success.");
		}
		return iRet;
	}
	
	public int stopaudiolisten()
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle does not init.");
			return iRet;
		}
		iRet = devJNI.StopListenIn(iDeviceHandle);
		if(0 == iRet)
		{
			System.out.println("[ERROR]JNI wrapper call StartListen failed.");
		}
		else
		{
			System.out.println("[INFO]JNI wrapper call StartListen success.");
		}
		return iRet;
	}
	
	public int startvoice()
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle does not init.");
			return iRet;
		}
		
		iRet = devJNI.StartTalk(iDeviceHandle);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device process start voice failed.");
		}
		else
		{
			System.out.println("[INFO]Device process start voice success.");
		}
		return iRet;
	}
	
	public int stopvoice()
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle does not init.");
			return iRet;
		}
	
		iRet = devJNI.StopTalk(iDeviceHandle);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device process stop voice failed.");
		}
		else
		{
			System.out.println("[INFO]Device process stop voice success.");
		}
		return iRet;
	}
	
	public int sendvoicedata(byte[] data)
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle does not init.");
			return iRet;
		}
		// The whole array length is passed as the size.
		iRet = devJNI.SendVoiceData(iDeviceHandle,data,data.length);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device process send voice data failed.");
		}
		return iRet;
	}
	
	/**
	 * No handle check here or in the next two getters; with no device open the native call
	 * receives 0 as the handle.
	 */
	public byte[] getvideostream()
	{
		return devJNI.GetVideoData(iDeviceHandle);
	}
	
	public int geteventnotify()
	{
		return devJNI.GetEventNotify(iDeviceHandle);
	}
	
	public byte[] getaudiostream()
	{
		return devJNI.GetAudioData(iDeviceHandle,160);
	}
	
	/**
	 * temp is forwarded unchanged; MediaFetchVSTAR always passes 0.
	 */
	public int ptzctrlstandard(int buttontype, int temp)
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return iRet;
		}
		iRet = devJNI.PTZCtrlStandard(iDeviceHandle, buttontype, temp);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device JNI wrapper call PTZCtrlStandard failed.");
		}
		return iRet;
	}
	
	public int ptzctrlControl(int preset, int action)
	{
		int iRet = 0;
		if(0L == iDeviceHandle)
		{
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return iRet;
		}
		
		iRet = devJNI.PTZCtrlPreset(iDeviceHandle, preset, action);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device JNI wrapper call PTZCtrlPreset failed.");
		}
		return iRet;
	}
	
	/**
	 * Also checks devJNI, which is static and stays null until some instance has called
	 * opencamera.
	 */
	public int setImgFlip(int mode)
	{
		int iRet = 0;
		if(0L == iDeviceHandle || null == devJNI)
		{
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return iRet;
		}
		
		iRet = devJNI.setImgFlip(iDeviceHandle, mode);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device JNI wrapper call setImgFlip failed.");
		}
		return iRet;
	}
	
	/**
	 * The default only logs. MediaFetchVSTAR's subclass overrides it to route errors and frames,
	 * and its event thread calls it with error ops and null data.
	 */
	protected void handleMsg(int op, byte[] data, int offset, int datasize) {
		System.out.println("resp:   op=" + op);
	}

	
	/**
	 * channel is passed through unchanged; returns the native result, or 0 when no device is open.
	 */
	public int startrealplay(int channel)
	{
		int iRet = 0;
		if(0L == iDeviceHandle || null == devJNI)
		{
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return iRet;
		}
		
		iRet = devJNI.start_real_play(iDeviceHandle, channel);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device JNI wrapper call start_real_play failed.");
		}
		return iRet;
	}
	
	public int stoprealplay()
	{
		int iRet = 0;
		if(0L == iDeviceHandle || null == devJNI)
		{
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return iRet;
		}
		iRet = devJNI.stop_real_play(iDeviceHandle);
		if(0 == iRet)
		{
			System.out.println("[ERROR]Device JNI wrapper call stop_real_play failed.");
		}
		return iRet;
	}
}
