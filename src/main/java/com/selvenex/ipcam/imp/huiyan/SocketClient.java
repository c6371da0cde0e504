/*
 * Wraps a native camera library behind one client object that keeps the device address and login,
 * opens a camera, and then routes audio, talk, video, event and pan/tilt calls through the stored
 * device handle. opencamera must run first, because it creates the shared native wrapper and sets
 * iDeviceHandle. Most methods check both of these before calling into native code and return 0 if
 * either is missing, while the stream and event getters skip that check. Native results follow one
 * rule: 0 means failure and anything else means success.
 */
package com.selvenex.ipcam.imp.huiyan;

import com.avd.dev;

public class SocketClient {

	
/**
 * Static, so every SocketClient shares one wrapper: each opencamera call replaces it for all
 * instances, and it stays null until the first call.
 */
public static dev devJNI= null;
/**
 * Only close touches this counter, and since it is static, closing any client resets it for every
 * client.
 */
public static int sumSize=0;
	
	/**
	 * Command codes stored as static, non-final ints, so a reassignment anywhere changes the value
	 * every instance sees.
	 */
	public static int	COM_AVD_DEV_CTRL_PTZ_STOP	=1;
	public static int	COM_AVD_DEV_CTRL_PTZ_UP	=2;	
	public static int	COM_AVD_DEV_CTRL_PTZ_DOWN	=0;
	public static int	COM_AVD_DEV_CTRL_PTZ_LEFT	=6;	
	public static int	COM_AVD_DEV_CTRL_PTZ_RIGHT	=4;	
	public static int	COM_AVD_DEV_CTRL_PTZ_FAR	=16;
	public static int	COM_AVD_DEV_CTRL_PTZ_FARSTOP=17;
	public static int	COM_AVD_DEV_CTRL_PTZ_NEAR	=18;
	public static int	COM_AVD_DEV_CTRL_PTZ_NEARSTOP	=19;	
	
	/**
	 * The preset numbers reuse the values of some PTZ codes above (1, 2 and 4), so a number alone
	 * does not say which command it is; the method it is passed to decides.
	 */
	public static int	COM_AVD_DEV_DIRECTON_ON	=10;
	public static int	COM_AVD_DEV_DIRECTON_OFF	=11;
	public static int	COM_AVD_DEV_PRESET_ONE =	1;
	public static int	COM_AVD_DEV_PRESET_TWO =	2;
	public static int	COM_AVD_DEV_PRESET_THREE =	3;
	public static int	COM_AVD_DEV_PRESET_FOUR =	4;
	public static int	COM_AVD_DEV_PRESET_FIVE =	5;
	
	
	/**
	 * Codes for accessories such as lights, air conditioning and curtains, kept next to the PTZ
	 * codes.
	 */
	public static int	COM_AVD_DEV_CTRL_PTZ_LIGHT_ON =40;
	public static int	COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF =41;
	public static int	COM_AVD_DEV_CTRL_AIR_ON =	44;
	public static int	COM_AVD_DEV_CTRL_AIR_OFF =	45;
	public static int	COM_AVD_DEV_CTRL_CURTAIN_OPEN =	46;
	public static int	COM_AVD_DEV_CTRL_CURTAIN_CLOSE =47;
	public static int	COM_AVD_DEV_CTRL_CURTAIN_STOP =50;

	/**
	 * A value of 0 means no camera is open: opencamera sets it, a successful closecamera clears
	 * it, and the guarded methods check it before every native call.
	 */
	public long iDeviceHandle = 0; //获得摄像头ID
	
	private String IP=null;
	private int PORT=80;
	private String USERNAME=null;
	private String PWD=null;
	/**
	 * Only stores the connection details; nothing is contacted until opencamera runs.
	 */
	public SocketClient(String ip, int port, String loginID, String password) {
		IP=ip;
		PORT=port;
		USERNAME=loginID;
		PWD=password;
	}
	
	/**
	 * Empty protected hook, so a message arriving here has no effect unless a subclass overrides
	 * it.
	 */
	protected void handleMsg(int magType, byte[] msgData, int dataLen,
			int param) {
		
	}
	
	
	/**
	 * Resets the shared counter only; the native camera stays open until closecamera is called.
	 */
	public void close() {
		sumSize=0;
	}


	/**
	 * 打开摄像头
	 * @return
	 */
	public long opencamera(int camerId,int quality)
	{
		// Returns 1 or 0 as a status; callers that need the handle itself read iDeviceHandle.
		long ret=0;
		 devJNI = new dev();
		 // Login, address and camera id come from the fields and arguments, while the leading
		 // parameters and the fixed 1 are passed exactly as written.
		 iDeviceHandle =	devJNI.OpenCamera("",0,"",0,null,0,IP,PORT,USERNAME, PWD, camerId, 1, quality);
	   if(0==this.iDeviceHandle)
	   {
	     System.out.println("[ERROR]JNI wrapper call OpenCamera failed.");	
	     ret = 0;
	   }
	   else
	   {
	     System.out.println("[INFO]JNI wrapper call OpenCamera success.");
	     ret = 1;
	   }
	   return ret;
	}
	
	
	/**
	 * 关闭摄像头
	 * @return
	 */
	public int closecamera()
	{
		   int ret = 0;
		   if(0 == this.iDeviceHandle || null == devJNI)
		   {
		     System.out.println("[ERROR]The devcie what will be closed has not opened.");
		   }
		   else
		   {
			   // iDeviceHandle is cleared after a successful close, so later calls stop at the guard
			   // and do not reach the native layer with the old handle.
			   ret =	devJNI.CloseCamera(iDeviceHandle);
			   // On failure the handle is kept, so a later closecamera call can try again.
			   if(0==ret)
			   {
			     System.out.println("[ERROR]JNI wrapper call CloseCamera failed.");	
			   }
			   else
			   {
			     System.out.println("[INFO]JNI wrapper call CloseCamera success.");	
			     iDeviceHandle = 0;
			   }   
		   }
		   return ret;
	}
	
	
	/**
	 * 启动接收音频
	 * @return
	 */
	public int startaudiolisten()
	{
		   int ret = 0 ;
		   if (0 == this.iDeviceHandle || null == devJNI)
		   {
		     System.out.println("[ERROR]Device handle does not init.");  
		   }
		   else
		   {	   
			   // Nonzero means the device accepted the request; the result is returned unchanged
			   // to the caller.
			   ret =	devJNI.StartListenIn(iDeviceHandle);  
			   if(0 == ret)
			   {
			     System.out.println("[ERROR]JNI wrapper call StartListenIn failed.");	
			   }
			   else
			   {
			     System.out.println("[INFO]JNI wrapper call StartListenIn success."); 	
			   }
		   }
		   return ret;
	}
	
	
	/**
	 * 关闭接收音频
	 * @return
	 */
	public int stopaudiolisten()
	{	   
		   int ret = 0 ;
		   if (0 == this.iDeviceHandle || null == devJNI)
		   {
		     System.out.println("[ERROR]Device handle does not init.");  
		   }
		   else
		   {	   
			   // Uses the same handle guard as startaudiolisten, so it can run before any listen
			   // was started and simply reports what the native call returns.
			   ret =	devJNI.StopListenIn(iDeviceHandle);  
			   if(0 == ret)
			   {
			     System.out.println("[ERROR]JNI wrapper call StartListen failed.");	
			   }
			   else
			   {
			     System.out.println("[INFO]JNI wrapper call StartListen success."); 	
			   }
		   }
		   return ret;
	}
	
	
	/**
	 * 开始发送音频
	 * @return
	 */
	public int startvoice()
	{		
		   int ret = 0;		
		   if (0 == this.iDeviceHandle||null == devJNI){
			   System.out.println("[ERROR]Device handle does not init.");  
		   }	else{	   
			   // Starts the outgoing talk channel that sendvoicedata feeds; stopvoice ends it.
			   ret = devJNI.StartTalk(iDeviceHandle);  
			   if(0 == ret)
			   {
			     System.out.println("[ERROR]Device process start voice failed.");	
			   }
			   else
			   {
			     System.out.println("[INFO]Device process start voice success.");	
			   }
		   }
		   
		   return ret;
	}
	
	/**
	 * 停止发送音频
	 * @return
	 */
	public int stopvoice()
	{		
		   int ret = 0;
		   if (0 == this.iDeviceHandle || null == devJNI)
		   {
		     System.out.println("[ERROR]Device handle does not init.");  
		   }
		   else
		   {	   
			   ret = devJNI.StopTalk(iDeviceHandle);  
			   if(0 == ret)
			   {
			     System.out.println("[ERROR]Device process stop voice failed.");	
			   }
			   else
			   {
			     System.out.println("[INFO]Device process stop voice success.");	
			   }
		   }
		   
		   return ret;
	}
	
	
	/**
	 * 发送音频数据
	 * @return
	 */
	public int sendvoicedata(byte[]data)
	{		
	     int ret = 0;
	     if (0 == this.iDeviceHandle || null == devJNI)
		        {
		            System.out.println("[ERROR]Device handle does not init.");  
		        }
		        else
		        {
			        // The length comes from the array, so a null array throws NullPointerException
			        // here, after the handle check has passed. Only failures are printed.
			        ret = devJNI.SendVoiceData(iDeviceHandle,data,data.length);  
			        if(0 == ret)
			        {
			            System.out.println("[ERROR]Device process send voice data failed.");	
			        }
		        }	     
		     return ret;
	}   

	
	/**
	 * 获得视频数据
	 * @return
	 */
	public byte[] getvideostream()
	{
		byte[] mybt =null; 
		// No guard here: before opencamera, devJNI is null and this throws NullPointerException,
		// and after a successful closecamera the handle passed is 0.
		mybt = devJNI.GetVideoData(iDeviceHandle);
		return mybt;
	}
	
	/**
	 * 获得事件类型
	 * @return
	 */
	public int geteventnotify()
	{
		int i =-1; 
		// The -1 set above is always overwritten by the native result, so it is never returned on
		// its own.
		i =	devJNI.GetEventNotify(iDeviceHandle);
		return i;
	}
	
	/**
	 * 获得终端接收到的音频数据
	 * @return
	 */
	public byte[] getaudiostream()
	{
		byte[] mybt =null; 	
			// Requests 640 as the fixed length argument; as with the video getter, there is no
			// handle or null check.
			mybt = devJNI.GetAudioData(iDeviceHandle,640);	
		return mybt;
	} 

	/**
	 * 控制摄像头的上下左右移动等
	 * @param requestCode
	 * @param requestData
	 * @return
	 */
	
	public int ptzctrlstandard(int requestCode, int requestData)
	{
		  int ret = 0;
		  if(0 == this.iDeviceHandle || null == devJNI)
		  {
		    System.out.println("[ERROR]Device handle or stream handle do not init.");  
		  }
		  else
		  {
			  // Passes both codes straight to the standard PTZ call without checking them against
			  // the constants above.
			  ret = devJNI.PTZCtrlStandard(iDeviceHandle, requestCode, requestData);
			  if(0==ret)
			  {
				  System.out.println("[ERROR]Device JNI wrapper call PTZCtrlStandard failed.");
			  }
		  }
		  return ret;
	}
	
	
	/**
	 * 控制摄像头
	 * @param requestCode
	 * @param requestData
	 * @return
	 */
	public int ptzctrlControl(int requestCode, int requestData)
	{
		  int ret = 0;
		  if(0 == this.iDeviceHandle || null == devJNI)
		  {
		    System.out.println("[ERROR]Device handle or stream handle do not init.");  
		  }
		  else
		  {
			  // Same guard and status handling as ptzctrlstandard, but the codes go to the preset
			  // call instead.
			  ret = devJNI.PTZCtrlPreset(iDeviceHandle, requestCode, requestData);
			  if(0==ret)
			  {
				  System.out.println("[ERROR]Device JNI wrapper call PTZCtrlPreset failed.");
			  }
		  }
		  return ret;
	}
	
	/**
	 * 控制摄像头的镜像翻转
	 * @param requestData
	 * @return
	 */
	public int setImgFlip(int requestData)
	{
		  int ret = 0;
		  if(0 == this.iDeviceHandle || null == devJNI)
		  {
		    System.out.println("[ERROR]Device handle or stream handle do not init.");  
		  }
		  else
		  {
			  // requestData is passed as given; its meaning is set by the native side.
			  ret = devJNI.setImgFlip(iDeviceHandle, requestData);
			  if(0==ret)
			  {
				  System.out.println("[ERROR]Device JNI wrapper call setImgFlip failed.");
			  }
		  }
		  return ret;
	}
	
	/**
	 * 控制摄像头的虚拟变焦
	 * @param requestData
	 * @return
	 */
	public int setZoom(int requestData)
	{
		  int ret = 0;
		  if(0 == this.iDeviceHandle || null == devJNI)
		  {
		    System.out.println("[ERROR]Device handle or stream handle do not init.");  
		  }
		  else
		  {
			  // Same pattern: the zoom value goes to the native call unchecked.
			  ret = devJNI.PTZZoom(iDeviceHandle, requestData);
			  if(0==ret)
			  {
				  System.out.println("[ERROR]Device JNI wrapper call PTZZoom failed.");
			  }
		  }
		  return ret;
	}
	
	/**
	 * 开启后台发视频
	 * @param communication_code
	 * @return
	 */
	public int startRealPlay(int communication_code)
	{
		  int ret = 0;
		  if(0 == this.iDeviceHandle || null == devJNI)
		  {
		    System.out.println("[ERROR]Device handle or stream handle do not init.");  
		  }
		  else
		  {
			  // The communication code is passed through unchanged; stopRealPlay takes no code and
			  // needs only the handle.
			  ret = devJNI.start_real_play(iDeviceHandle, communication_code);
			  if(0 == ret)
			  {
				  System.out.println("[ERROR]Device JNI wrapper call start_real_play failed.");
			  }
		  }
		  return ret;
	}
	
	
	/**
	 * 停止后台发视频
	 * @return
	 */
	public int stopRealPlay()
	{	
		  int ret = 0;
		  if(0 == this.iDeviceHandle || null == devJNI)
		  {
		    System.out.println("[ERROR]Device handle or stream handle do not init.");  
		  }
		  else
		  {
			  ret = devJNI.stop_real_play(iDeviceHandle);
			  if(0 == ret)
			  {
				  System.out.println("[ERROR]Device JNI wrapper call stop_real_play failed.");
			  }
		  }
		  return ret;
	}
	
}
