/*
 * Opens a P2P camera through the native dev object and then runs video, listen-in audio, two-way
 * talk, PTZ, presets, image flip, snapshots and Wi-Fi setup over the returned device handle. run()
 * or opencamera() opens the camera and starts EventNtfThread, which polls GetEventNotify while the
 * inherited isRun flag holds. It reacts to success codes by starting MediaThread for video,
 * ListenThread for audio playback or TalkThread for microphone upload. startAudio and startTalk
 * only send the request, and the worker thread starts when the matching event arrives; the stop
 * methods clear the worker's loop flag, join it, then call the native stop. A zero iDeviceHandle
 * means the camera is not open and guards most methods.
 */
package com.selvenex.ipcam.imp.vstarp2p;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceView;

import com.avd.dev;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.H264Player;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFetchVSTARP2P extends MediaFetch {
	
	//-------------JNI 对象--------//
	private dev devJNI = null;
	//-----------------------------//
	
	private long iDeviceHandle = 0;
	
	/**
	 * Running byte total of received video and audio frames and of outgoing talk data; it is reset
	 * in the constructor and in close() and read back through getSumSize.
	 */
	private int sumSize = 0;
	
	//-------连接需要的参数---------//
	private String IP = null;
	private int PORT = 0;
	private String devip = null;
	private String username = null;
	private String password = null;
	//-----------------------------//
	
	private EventNtfThread eventntfThread = null;
	
	//------视频---------//
	private H264Player h264Player = null;
	/**
	 * Loop flag for MediaThread, and also the switch read when event 5 arrives: true (set by run)
	 * starts streaming, false (set by opencamera) only notifies the handler.
	 */
	private volatile boolean bVideoStart = false;
	private MediaThread videoThread = null;
	private int videostreamtype = 0;
	//-------------------------//
	
	//------------音频--------//
	private AudioTrack mAudioTrack = null;
	private ListenThread audioThread = null;
	/**
	 * Set true only when event 9 arrives; it keeps ListenThread looping and tells close() whether
	 * endAudio is needed.
	 */
	private volatile boolean bAudioStart = false;
	//--------------------------//
	
	//-----------对讲-----------//
	private TalkThread tthread;
	/**
	 * Set when event 12 starts the talk thread; close() checks it to decide whether to call
	 * endTalk.
	 */
	private boolean bTalkStart = false;
	//--------------------------//
	
	//--截图需要的参数----//
	private volatile boolean isSnap = false;
	/**
	 * Target file for the next snapshot; snap(path) sets it together with isSnap, and MediaThread
	 * uses both on the next frame and then clears isSnap.
	 */
	private String mSnapSavePath = null;
	//-----------------//
    

	public MediaFetchVSTARP2P(Handler handler, SurfaceView surface, VideoInfo info) {
		super(handler, surface, info);
		sumSize = 0;
		// The DDNS name is passed to OpenCamera alongside IP and PORT, so both ways of reaching
		// the device are supplied on each open.
		devip = info.getDdnsname();
		IP = info.getIp();
		PORT = info.getPort();
		username = info.getUsername();
		password = info.getPassword();
	    if (devJNI == null) {
	    	devJNI = new dev();
		}
	}

	
	@Override
	public void run(){
		if (devJNI == null) {
			System.out.println("[ERROR]JNI Object is null.");
			sendMessage(false, "摄像头错误，可能已断开......");
			return;
		}
		
		iDeviceHandle = devJNI.OpenCamera(IP, 0, null, 0, null, 0,
				devip, PORT, username,
				password, 1, 3, 0);
		
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]JNI wrapper call OpenCamera failed.");
			sendMessage(false, "摄像头错误，可能已断开......");
		}else {
			System.out.println("[INFO]JNI wrapper call OpenCamera success.");
			bVideoStart = true;
			// The null check keeps a single poller alive if both run and opencamera open the
			// camera.
			if (eventntfThread == null) {
				eventntfThread = new EventNtfThread();
				eventntfThread.start();
			}			
		}		
	}


	@Override
	public void ptzGo(int ptzState) {
		
		// The direction state is translated before the handle check; for example, state 2 becomes
		// command 6 for PTZCtrlStandard, while state 1 and any unlisted state send 0.
		int iRet = 0;
		
		// map the direction state to the device's PTZ command
		switch (ptzState) {
		
		case 0:
			iRet = 2;
			break;
			
		case 2:
			iRet = 6;
			break;
			
		case 3:
			iRet = 4;
			break;
			
		case 1:
			iRet = 0;
			break;
			
		case 6:
			iRet = 1;
			break;
			
		default:
			iRet = 0;
			break;
		}
		
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return;
		}
		
		// As with the other native calls here, a return of 0 is treated as failure and only
		// logged.
		if (devJNI.PTZCtrlStandard(iDeviceHandle, iRet, 0) == 0) {
			System.out.println("[ERROR]Device JNI wrapper call PTZCtrlStandard failed.");
		}
	}


	@Override
	public void preGo(int index) {
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return;
		}
		
		if (devJNI.PTZCtrlPreset(iDeviceHandle, index, 0) == 0) {
			System.out.println("[ERROR]Device JNI wrapper call PTZCtrlPreset failed.");
		}
	}

	/**
	 * Left empty, so saving a preset does nothing for this device type.
	 */
	@Override
	public void preSet(int index) {
		
	}

	
	@Override
	public void startAudio(){
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]Device handle does not init.");
			sendMessage(false, "打开摄像头监听失败......");
			return;
		}
		
		if (devJNI.StartListenIn(iDeviceHandle) == 0) {
			System.out.println("[ERROR]JNI wrapper call StartListenIn failed.");
			sendMessage(false, "打开摄像头监听失败......");
		}else {
			System.out.println("[INFO]JNI wrapper call StartListenIn success.");
		}		
	}

	
	@Override
	public void endAudio(){
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]Device handle does not init.");
			sendMessage(false, "关闭摄像头监听失败......");			
			return;
		}
		
		try{
			bAudioStart = false;
			audioThread.join();
		}catch (Exception e) {
			sendMessage(false, "关闭摄像头监听失败......");	
			return;
		}
		
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		
		if (devJNI.StopListenIn(iDeviceHandle) == 0) {
			System.out.println("[ERROR]JNI wrapper call StartListen failed.");
			sendMessage(false, "关闭摄像头监听失败......");
		}else {
			System.out.println("[INFO]JNI wrapper call StartListen success.");
		}		
	}

	
	@Override
	public void startTalk(){
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]Device handle does not init.");
			sendMessage(false, "打开摄像头对讲失败......");
			return;
		}
		
		if ((devJNI != null) && (devJNI.StartTalk(iDeviceHandle) != 0)) {
			System.out.println("[INFO]Device process start voice success.");
		}else {
			System.out.println("[ERROR]Device process start voice failed.");
			sendMessage(false, "打开摄像头对讲失败......");
		}
		
	}

	
	@Override
	public void endTalk(){
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]Device handle does not init.");
			sendMessage(false, "关闭摄像头对讲失败......");
			return;
		}
		
		if (tthread != null) {
			tthread.close();
			try {
				tthread.join();
			} catch (InterruptedException e) {
			}
			tthread = null;
		}
		
		if ((devJNI != null) && (devJNI.StopTalk(iDeviceHandle) != 0)) {
			System.out.println("[INFO]Device process stop voice success.");
		}else {
			System.out.println("[ERROR]Device process stop voice failed.");
			sendMessage(false, "关闭摄像头对讲失败......");
		}
	}

	@Override
	public void close() {
		
		if (bTalkStart) {
			endTalk();
		}
		if (bAudioStart) {
			endAudio();
		}
		
		if (bVideoStart) {
			StopRealPlay();
		}
		
		try {
			isRun = false;	
			eventntfThread.join();
		}catch (Exception e) {
		}
		
		if (h264Player != null) {
			h264Player.close();
		}
		
		if ((devJNI != null) && (devJNI.CloseCamera(iDeviceHandle) != 0)) {
			System.out.println("[INFO]JNI wrapper call CloseCamera success.");
		}else {
			System.out.println("[ERROR]JNI wrapper call CloseCamera failed.");
		}
		iDeviceHandle = 0;
		
		sumSize = 0;
	}

	
	@Override
	public void snap() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss");   
		Date curDate =  new Date(System.currentTimeMillis());
		String imgName = formatter.format(curDate);
		String filepath = "/mnt/sdcard/DCIM/"+imgName+".jpg";//系统默认地址
		snap(filepath);//调参数地址函数
	}
	
	
	@Override
	public void snap(String path) {
		if(path == null || path.length()==0) {
		}else{
			File file = new File(path);
			if (file.exists()) {
				sendMessage(false, "截图失败，该图片已存在");		
			}else{
				int index = path.lastIndexOf("/");
				String dirpath = path.substring(0, index);
				
				file = new File(dirpath);
				if(file.exists()){
					mSnapSavePath = path;
					isSnap = true;
				}else{
					sendMessage(false, "截图失败，保存路径不存在");					
				}
			}			
		}
	}

	@Override
	public void sendTalkData(byte[] data) {
		// The byte count grows before the handle check, so data is counted even when it cannot be
		// sent.
		sumSize += data.length;
		if((0 == iDeviceHandle) || (devJNI == null)){
			System.out.println("[ERROR]Device handle does not init.");
			return;
		}

		if (devJNI.SendVoiceData(iDeviceHandle, data, data.length) == 0) {
			System.out.println("[ERROR]Device process send voice data failed.");	
		}
		else {
			System.out.println("[INFO]Device process send voice data success.");
		}

	}

	@Override
	public int getSumSize() {
		return sumSize;
	}

	
	@Override
	public void setCameraDirection(int state){

		if((0 == iDeviceHandle) || (devJNI == null)){
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			return;
		}
		if (devJNI.setImgFlip(iDeviceHandle, state) == 0) {
			System.out.println("[ERROR]Device JNI wrapper call setImgFlip failed.");
		}
			
	}
	
	@Override
	public int getCameraDirection(){
		// Always reports 0, whatever was last set through setCameraDirection.
		return 0;
	}
	
	@Override
	public void light(boolean state){
		
	}
	
	
	
	@Override
	public int setwifi(String ssid, String password, int auth_mode,int encrypt_mode,
			int keyindex, int timeout) {
		// Returns 0 only when the camera is not open; a failed SetWifi call is logged but still
		// returns 1.
		int iRet = 1;
		
		if(0 == iDeviceHandle){
			System.out.println("[ERROR]Device handle or stream handle do not init.");
			iRet = 0;
		}else{
			if(devJNI.SetWifi(iDeviceHandle, ssid, password, auth_mode, encrypt_mode, keyindex, timeout) == 0){
				System.out.println("[ERROR]Device JNI wrapper call SetWifi failed.");
			}		
		}
		return iRet;
	}

	@Override
	public int opencamera(){
		int iRet = 0;
		System.out.println("[INFO]Open vstar p2p camera for set wifi.");
	    if (devJNI == null) {
			System.out.println("[ERROR]JNI Object is null.");
			sendMessage(false, "摄像头错误，可能已断开......");
		}else{
			iDeviceHandle = devJNI.OpenCamera(IP, 0, null, 0, null, 0,
					devip, PORT, username,
					password, 1, 3, 0);
			if (0 == iDeviceHandle) {
				System.out.println("[ERROR]JNI wrapper call OpenCamera failed.");
				sendMessage(false, "摄像头错误，可能已断开......");
			}else {
				System.out.println("[INFO]JNI wrapper call OpenCamera success.");
				bVideoStart = false;
				if (eventntfThread == null) {
					eventntfThread = new EventNtfThread();
					eventntfThread.start();
				}	
				iRet = 1;
			}	
		}		
		return iRet;
	}
	
	@Override
	public int closecamera(){
		System.out.println("[INFO]Close vstar p2p camera for set wifi.");
		int iRet = 1;
		
		if (0 == iDeviceHandle) {
			System.out.println("[ERROR]The devcie what will be closed has not opened.");
			iRet = 0;
		}else {
			// isRun is restored after the join so that a later opencamera or run can start a
			// poller that loops again.
			boolean wasRun = isRun;
			try {
				isRun = false;
				if (eventntfThread != null) {
					eventntfThread.join();
				}
			}catch (InterruptedException e) {
			}
			eventntfThread = null;
			isRun = wasRun;
			// The handle is zeroed before CloseCamera, so the guarded methods see the camera as
			// closed from that point on.
			long handle = iDeviceHandle;
			iDeviceHandle = 0;
			if (devJNI.CloseCamera(handle) != 0) {
				System.out.println("[INFO]JNI wrapper call CloseCamera success.");
			}else {
				System.out.println("[ERROR]JNI wrapper call CloseCamera failed.");
			}			
		}
		
		return iRet;
	}

	
	
	@Override
	public int StartRealPlay(int type) {
		// The flag is set before the native call so that the next open-success event starts
		// MediaThread; the native result is returned as is.
		bVideoStart = true;
		return devJNI.start_real_play(iDeviceHandle, type);

	}

	@Override
	public int StopRealPlay() {
		try{
			bVideoStart = false;
			videoThread.join();
		}catch (Exception e) 
		{
		}
		
		return devJNI.stop_real_play(iDeviceHandle);
	}

	
	class EventNtfThread extends Thread {
		
		public EventNtfThread() {

		}
		
		@Override
		public void run() {
			
			System.out.println("[INFO]Event ntf thread has started.");
			
			int ntfcmd = 0;
			
			while(isRun) {
				// Each loop takes one event code; codes not listed in the switch are ignored.
				ntfcmd = devJNI.GetEventNotify(iDeviceHandle);
				switch (ntfcmd) {
								
					// -1 is handled as no event pending; the 1 ms sleep keeps the loop from
					// spinning at full speed.
					case -1: {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
						
						}
					}
					break;
					
					case 0:
					case 1:
					case 4: {

						System.out.println("[INFO]Receive connect failed event ntf.");
						sendMessage(true, "摄像头连接失败");						
					}
					break;

					case 3:{

						System.out.println("[INFO]Receive session break event ntf.");
						sendMessage(true, "服务器错误，可能已断开......");
					}
					break;
				
					case 5:{

						System.out.println("[INFO]Receive open camera success event ntf.");
						// Distinguishes a session opened by opencamera (handler message 20 only)
						// from one opened by run (start streaming).
						if (bVideoStart == false) {
							handler.sendMessage(handler.obtainMessage(20, null));
						}else {
						
							// A new MediaThread is created each time this event arrives.
							videoThread = new MediaThread();
							videoThread.start();
							sendStartPlay();
						}						
					}
					break;
				
					case 9:{

						System.out.println("[INFO]Receive open camera listen success event ntf.");
						if (mAudioTrack == null) {
							// 8000 Hz mono 16-bit PCM, the same format TalkThread records in.
							int buffsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
							mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,  AudioFormat.ENCODING_PCM_16BIT, buffsize, AudioTrack.MODE_STREAM);								
						}
						
						bAudioStart = true;
						audioThread = new ListenThread();
						audioThread.start();
						// Playback starts after ListenThread begins feeding the track.
						mAudioTrack.play();
					}
					break;	
				
					case 12:{
						System.out.println("[INFO]Receive open camera talk success event ntf.");
						
						// The null check avoids a second recorder; endTalk sets tthread back to
						// null so a later talk session can create one.
						if (tthread == null) {
							tthread = new TalkThread();
							tthread.start();
						}
						
						bTalkStart = true;
					}
					break;
					
					case 26:{

						System.out.println("[INFO]Receive open camera failed event ntf.");
						sendMessage(true, "摄像头错误，可能已断开......");
					}
					break;
					
					case 27:{

						System.out.println("[INFO]Receive open camera listen failed event ntf.");
						sendMessage(false, "打开摄像头监听失败......");
					}
					break;
					
					case 28:{

						System.out.println("[INFO]Receive open camera talk failed event ntf.");
						sendMessage(false, "打开摄像头对讲失败......");
					}
					break;
				
				}
			
			}
			
			System.out.println("Break ntf thread has exited.");
		}
	}
	
	

	class MediaThread extends Thread{
		
		public MediaThread() {

		}
		
		@Override
		public void run() {
			System.out.println("[INFO]Media thread has started.");			
			byte[] RecvBuf = null;
			
			while (bVideoStart) {
				// Empty or null results are skipped at once, with no sleep, and the loop polls
				// again.
				RecvBuf = devJNI.GetVideoData(iDeviceHandle);
				
				if ((RecvBuf == null) || (RecvBuf.length == 0)) {
					continue;
				}
				
				// H.264 start code means an H.264 stream, anything else is JPEG
				if (RecvBuf[0] == 0x0 && RecvBuf[1] == 0x0 && RecvBuf[2] == 0x0 && RecvBuf[3] == 0x01) {
					videostreamtype = 0;
				}
				else if(RecvBuf[0] == 0x0 && RecvBuf[1] == 0x0 && RecvBuf[2] == 0x01){
					videostreamtype = 0;
				}
				else {
					videostreamtype = 1;
				}
				
				sumSize += RecvBuf.length;
				// A JPEG frame is saved as raw bytes straight to the file and is not shown on
				// screen in that loop.
				if(isSnap && videostreamtype == 1){
					try {
						FileOutputStream fos = new FileOutputStream(mSnapSavePath);
						try {
							fos.write(RecvBuf);
						} finally {
							fos.close();
						}
						String pathString = mSnapSavePath.substring(0, mSnapSavePath.lastIndexOf("/"));
						sendMessage(false, "图片已保存到"+pathString);
					} catch (IOException e) {
						// 创建保存文件夹
						try{
							// After a write failure the parent directory is created so that a
							// later snapshot can succeed; isSnap is still cleared, so this request
							// is dropped.
							String path = mSnapSavePath.substring(0, mSnapSavePath.lastIndexOf("/"));
							File dir = new File(path);
							if(!dir.exists() && !dir.isDirectory()){
								dir.mkdir();
							}
						}catch(Exception e2){
							e2.printStackTrace();
						}
						e.printStackTrace();
					}
					isSnap = false;
				} else if(isSnap && videostreamtype == 0 && h264Player != null) {
					Bitmap bitmapout = H264Player.snapShot();
					if (bitmapout != null) {
						
						//1.先创建保存文件夹
						String filepath = mSnapSavePath.substring(0, mSnapSavePath.lastIndexOf("/"));
						File dir = new File(filepath);
						if(!dir.exists()){
							dir.mkdir();
						}
						//2.保存文件
						File file = new File(mSnapSavePath);
						if(!file.exists()){
							try {
								file.createNewFile();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
						try {
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
							bitmapout.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
							bos.close();
							sendMessage(false, "图片已保存到"+filepath);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					isSnap = false;
				} else {		
					
					if (videostreamtype == 0) {
						// The decoder is created lazily on the first H.264 frame and bound to the
						// inherited mediaHandle.
						if (h264Player == null) {
							h264Player = new H264Player(mediaHandle);
						}
						h264Player.push(0, RecvBuf);
										
					}else if(1 == videostreamtype){
						// JPEG frames skip the decoder and are drawn directly.
						mediaHandle.showJPEG(RecvBuf, 0, RecvBuf.length);
					}			
					
				}
			}
			
			System.out.println("Video receive thread has exited.");
		}	
	}
	
	/**
	 * Pulls audio with GetAudioData(handle, 640) and writes it to mAudioTrack while bAudioStart
	 * holds, sleeping 1 ms when nothing comes back.
	 */
	class ListenThread extends Thread{
		
		public ListenThread() {

		}
		
		@Override
		public void run() {
			System.out.println("[INFO]Listen thread has started.");
			byte[] audiodata = null;
			while (bAudioStart) {
				audiodata = devJNI.GetAudioData(iDeviceHandle, 640);
				if ((audiodata != null) && (audiodata.length != 0)) {
					sumSize += audiodata.length;
					mAudioTrack.write(audiodata, 0, audiodata.length);
				}else {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						
					}
				}	
			}
			
			System.out.println("Video receive thread has exited.");
		}		
	}
	
	/**
	 * Records microphone audio at 8000 Hz mono 16-bit and sends each buffer through sendTalkData
	 * until close() clears the loop flag.
	 */
	class TalkThread extends Thread {
		 protected AudioRecord m_in_rec ;
		 private int m_in_size = 1024;
		 private byte[] m_in_bytes;
		 private volatile boolean m_keep_running;
		    
		 public TalkThread()
		 {
			 // The buffer size is the recorder's minimum buffer size for this format, replacing
			 // the 1024 default.
			 m_in_size = AudioRecord
					 .getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			 m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
					 AudioFormat.ENCODING_PCM_16BIT, m_in_size);
			 m_in_bytes = new byte[m_in_size]; 
			 m_keep_running = true;		 
		 }
		 
		 @Override
		 public void run()
		 {		  
			 try {
				m_in_rec.startRecording();
				while (m_keep_running){
					    
					// The read count is not checked; the full m_in_bytes buffer is sent on each
					// pass.
					m_in_rec.read(m_in_bytes, 0, m_in_size);
					sendTalkData(m_in_bytes);
				}   
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 // The recorder is released after the loop ends or after an exception, so endTalk's
			 // join returns only once the microphone is freed.
			 m_in_rec.release();
		 } 
		 
		 public void close()
		 {
			 // Only clears the flag; the loop exits after the current read returns, which is why
			 // endTalk joins afterwards.
			 m_keep_running = false;
		 }
	 }
	


}
