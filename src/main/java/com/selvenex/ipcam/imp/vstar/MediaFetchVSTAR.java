/*
 * Connects to a camera through SocketClient's native handle and turns the camera's events and
 * frames into on-screen video, status messages and snapshots. run() or opencamera() opens the
 * device and starts EventNtfThread, which polls native events while the inherited isRun flag
 * holds. On the open-success event, and only while bVideoStart is set, that thread starts
 * MediaThread. MediaThread pulls frames while bVideoStart holds: H.264 frames go to an H264Player
 * it creates on first use, and JPEG frames go straight to mediaHandle. snap(path) only records a
 * path and raises isSnap, and the media thread does the saving on its next frame. close() stops
 * the media thread, then the event thread, and only then releases the device.
 */
package com.selvenex.ipcam.imp.vstar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;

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

public class MediaFetchVSTAR extends MediaFetch {
	
	private SocketClient socketClient = null;
	
	/**
	 * Loop condition of MediaThread, and the switch EventNtfThread checks on the open-success
	 * event; volatile because callers write it while worker threads read it.
	 */
	private volatile boolean bVideoStart = false;

	// 接收视频流的线程
	private MediaThread videoThread = null;
	
	private H264Player h264Player = null;//解码类
	
	/**
	 * Set to 0 for an H.264 frame and 1 for anything else, which is shown as JPEG; MediaThread
	 * rewrites it for each frame.
	 */
	private int videostreamtype = 0;
	
	// 接收事件通知的线程
	private EventNtfThread eventntfThread = null;
    //是否抓拍
	private volatile boolean isSnap = false;
	//抓拍图片路径
	private String mSnapSavePath = null;
	
	/**
	 * Internal op codes for SocketClient.handleMsg, kept at 9000 and up so they stay apart from
	 * the data ops 1 and 2.
	 */
	private static final int SERVER_ERROR = 9001;
	private static final int CAMERA_ERROR = 9000;
	private static final int CONNECT_FAILED = 9002;
	private static final int LISTENIN_FAILED = 9003;
	private static final int TALK_FAILED = 9004;
	
	public MediaFetchVSTAR(Handler mediaHandle, SurfaceView surface, VideoInfo stream)
	{
        super(mediaHandle, surface, stream);

        socketClient = new SocketClient(stream.getIp(), stream.getPort(), stream.getUsername(), stream.getPassword()) {
			
			// Turns error ops raised by EventNtfThread into status messages and sends data ops to
			// the frame handlers; any other op is ignored.
			public void handleMsg(int op, byte[] data, int offset, int datasize) {
				switch(op) {
				case SERVER_ERROR:
					sendMessage(true,"服务器错误，可能已断开......");
					break;
				case CONNECT_FAILED:
					sendMessage(false,"摄像头错误，可能已断开......");
					break;
				case CAMERA_ERROR:
					sendMessage(true,"摄像头错误，可能已断开......");
					break;
				case LISTENIN_FAILED:
					sendMessage(false,"打开摄像头监听失败......");
					break;
				case TALK_FAILED:
					sendMessage(false,"打开摄像头对讲失败......");
					break;
				case 1:// 视频数据
					handleVideo(data, offset);
					break;
				case 2:// 音频数据
					handleAudio(data, offset);
					break;
				}
			}
		};
	}
	
	/**
	 * Does nothing until MediaThread has created the decoder.
	 */
	private void handleVideo(byte[] data, int datasize)
	{
		if (null != h264Player)
			h264Player.push(0, data);
	}
	
	private void handleAudio(byte[] data, int datasize)
	{
	}
	
	/**
	 * Opens with flag 0 and sets bVideoStart first, so the open-success event starts MediaThread
	 * at once. On failure it reports a connect error and starts no thread. It also resets the
	 * shared byte counter.
	 */
	public void run() 
	{
		SocketClient.sumSize = 0;
		bVideoStart = true;
		if(!(null != socketClient && 1L == socketClient.opencamera(0)))
		{
			System.out.println("[ERROR]Device init failed.");
			sendConnectError();
			return;
		}
		eventntfThread = new EventNtfThread(socketClient);
		eventntfThread.start();
	}

	public void preGo(int action) {
		// 不支持
	}

	public void preSet(int action) {
		// 不支持
	}

	/**
	 * Maps UI directions to SocketClient codes whose values differ from the action numbers: up (0)
	 * sends 2 and down (1) sends 0. Actions 4, 5 and anything above 6 are ignored.
	 */
	public void ptzGo(int action) {
		switch (action) {
		case 0:// up
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_UP);
			break;
		case 1:// down
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_DOWN);
			break;
		case 2:// left
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFT);
			break;
		case 3:// right
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHT);
			break;			
		case 6:// stop
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_STOP);
			break;
		default:
			break;
		}
	}

	private void ptzControl(int action) {
		if(null != socketClient)
			socketClient.ptzctrlstandard(action, 0);
	}

	public void startAudio() {
	}

	public void endAudio() {
	}
	
	public void startTalk() {
	}
	
	public void endTalk()
	{
	}
	
	/**
	 * StopRealPlay ends MediaThread and frees the decoder. Clearing isRun then ends the event
	 * loop, and join waits for it, so neither thread is still polling the native handle when
	 * closecamera releases it. Exceptions from join are swallowed.
	 */
	public void close() 
	{ 
		StopRealPlay();

		try {
			isRun = false;
			eventntfThread.join();
		} catch(Exception e){
		}
		
		socketClient.closecamera();
	}
	//定义一个EventNtfThread子类，循环接收事件通知
	class EventNtfThread extends Thread {
		private SocketClient vSocket = null;

		public EventNtfThread(SocketClient vSocket) {
			this.vSocket = vSocket;
		}

		public void run() {
			System.out.println("[INFO]Event ntf thread has started.");
			int iEvent = 0;
			// Polls until close() clears isRun; every case ends in break or continue, so the loop
			// goes straight to the next poll.
			while(isRun) {
				iEvent = vSocket.geteventnotify();
				switch(iEvent) {
				// No event is pending: sleep 1 ms so the loop does not spin, then poll again.
				case -1:
					{
						try {
							Thread.sleep(1L);
						} catch (InterruptedException e) {
						}
						continue;
					}
				case 26:
					{
						System.out.println("[INFO]Receive open camera failed event ntf.");
						vSocket.handleMsg(CAMERA_ERROR, null, 0, 0);
						break;
					}
				case 5:
					{
						System.out.println("[INFO]Receive open camera success event ntf.");
						// When bVideoStart is false (the opencamera() path), success is only
						// posted to the handler as message 20 and no media thread is started.
						if(!bVideoStart)
						{
							handler.sendMessage(handler.obtainMessage(20,null));
							break;
						}
						videoThread = new MediaThread(socketClient);
						videoThread.start();
						sendStartPlay();
						break;
					}
				case 32:
					{
						System.out.println("[INFO]Receive session break event ntf.");
						vSocket.handleMsg(SERVER_ERROR, null, 0, 0);
						break;
					}
				case 2:
					{
						System.out.println("[INFO]Receive connect failed event ntf.");
						// Before playback a connect failure is posted as message 21. During
						// playback sendStartPlay is still called, then the failure is reported as
						// a camera error.
						if(!bVideoStart)
						{
							handler.sendMessage(handler.obtainMessage(21,null));
							break;
						}
						sendStartPlay();
						vSocket.handleMsg(CAMERA_ERROR, null, 0, 0);
						break;
					}
				default:
					break;	
				}
			}
			System.out.println("Break ntf thread has exited.");
		}
	}
	//对视频流数据操作的子类
	class MediaThread extends Thread {
		private SocketClient vSocket = null;

		public MediaThread(SocketClient vSocket) {
			this.vSocket = vSocket;
		}

		public void run() {
			System.out.println("[INFO]Media thread has started.");
			byte[] byData = null;
			// Runs until StopRealPlay clears bVideoStart.
			while(bVideoStart) {
				byData = socketClient.getvideostream();
				// Empty reads are retried at once without sleeping. The type test treats a 00 00
				// 00 01 or 00 00 01 prefix as an H.264 start code, so a frame starting 00 00 01 65
				// gets type 0 and any other prefix gets type 1.
				if(0 == byData.length)
					continue;
				//判断视频流的类型，可能是jpeg或是h.264
				if(byData[0] == 0 && byData[1] == 0 && byData[2] == 0 && byData[3] == 1)
					videostreamtype = 0;
				else if(byData[0] == 0 && byData[1] == 0 && byData[2] == 1)
					videostreamtype = 0;
				else
					videostreamtype = 1;
				// A running total shared by all instances, read through getSumSize().
				SocketClient.sumSize += byData.length;
				//抓拍第一张关键帧
				if(isSnap && videostreamtype == 1) {
					
					// For a JPEG snapshot the raw frame bytes are the file. If the write fails,
					// the parent directory is created when it is missing, but isSnap is still
					// cleared, so the user must snap again.
					try {
				        FileOutputStream fos = new FileOutputStream(mSnapSavePath);// 创建文件输出流  
				        try {
				            fos.write(byData);// 写入字节流  
				        } finally {
				            fos.close();// 关闭文件输出流 
				        }
				        String path = mSnapSavePath.substring(0, mSnapSavePath.lastIndexOf("/")); 
				        sendMessage(false,"图片已保存到" + path);
				    } catch (IOException e) {
				    	try { 
				    		// 保存目录不存在时创建
				    		String path = mSnapSavePath.substring(0, mSnapSavePath.lastIndexOf("/")); 
				    		File f = new File(path);
				    		if(!f.exists() && !f.isDirectory())
				    			f.mkdir();
				        } catch ( Exception e2) { 
				            e2.printStackTrace(); 
				        }
				    	e.printStackTrace();
				    }
					isSnap = false;
					// The frame used for a snapshot is not drawn; the loop moves on to the next
					// frame.
					continue;
				}
				// For an H.264 snapshot the image comes from H264Player's static snapShot() rather
				// than the raw frame, and is tried only once the decoder exists. It is compressed
				// to JPEG at quality 80, and isSnap is cleared even when no bitmap comes back.
				if(isSnap && videostreamtype == 0 && null != h264Player) {
					//h.264抓拍
					Bitmap bm = H264Player.snapShot();
					if(null != bm) {
						File filecaptrueDir=new File(mSnapSavePath.substring(0,mSnapSavePath.lastIndexOf("/")));
						if(!filecaptrueDir.exists())
							filecaptrueDir.mkdir();
						File myCaptureFile = new File(mSnapSavePath);
						if(!myCaptureFile .exists()) {
							try {
								myCaptureFile.createNewFile();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						BufferedOutputStream bos;
						try {
							bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
							bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
							bos.close();
							String path = mSnapSavePath.substring(0,mSnapSavePath.lastIndexOf("/"));
							sendMessage(false,"图片已保存到" + path);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					isSnap = false;
					continue;
					
				}
				//根据视频流类型显示到屏幕上
				if(videostreamtype == 0) {
					
					// Created on the first H.264 frame. StopRealPlay closes it and sets it to
					// null, so a later playback builds a new one.
					if(null == h264Player)
						h264Player = new H264Player(mediaHandle);
					
					h264Player.push(0, byData);
					
				} else if(1 == videostreamtype){
					
					mediaHandle.showJPEG(byData, 0, byData.length);
				}
			}
			System.out.println("Video receive thread has exited.");
		}
	}

	public void snap() {
		// HH is the 24-hour field, so the name does not repeat within a day; snap(path)
		// refuses an existing file.
		String path = "/mnt/sdcard/DCIM/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis())) +  ".jpg";
		snap(path);
	}

	@Override
	public void snap(String path) {
		// Only validates and records the request; MediaThread writes the file on its next frame.
		// The path is stored before isSnap is raised, so the thread never sees the flag with an
		// older path.
		if(null == path || 0 == path.length())
			return;
		//判断路径是否存在
		File f = new File(path);
		if(f.exists()) {
			sendMessage(false,"截图失败，该图片已存在");
			return;
		} else {
			// Everything before the last slash is taken as the directory, e.g.
			// /mnt/sdcard/DCIM/a.jpg gives /mnt/sdcard/DCIM.
			int i = path.lastIndexOf("/");
			String temppath = path.substring(0, i);
			f = new File(temppath);
			if(!f.exists()) {
				sendMessage(false,"截图失败，保存路径不存在");
				return;
			}
		}
		//保存图片路径
		mSnapSavePath = path;
		//标志位置为真
		isSnap = true;
	}

	public int getSumSize() {
		return SocketClient.sumSize;
	}
	@Override
	public void setCameraDirection(int direction) {
		socketClient.setImgFlip(direction);
	}
	@Override
	public int getCameraDirection() {
		// Always 0; setCameraDirection sends the mode to the device without keeping it.
		return 0;
	}
	@Override
    	public void light(boolean on) {

    	}
	
	@Override
		public void sendTalkData(byte[] data) {
			
		}
		
	@Override
	public int opencamera() {
		SocketClient.sumSize = 0;
		bVideoStart = false;
		if(!(null != socketClient && 1L == socketClient.opencamera(1)))
		{
			System.out.println("[ERROR]Device init failed.");
			sendConnectError();
			return 0;
		}
		eventntfThread = new EventNtfThread(socketClient);
		eventntfThread.start();
		return 1;
	}

	@Override
	public int StartRealPlay(int channel) {
		// bVideoStart is set before the native call so the media loop condition already holds.
		// Returns the native result, which is 0 on failure or when no device is open.
		bVideoStart = true;
		int ret = socketClient.startrealplay(channel);
		return ret;
	}
	
	@Override
	public int StopRealPlay() {
		// Clearing bVideoStart ends MediaThread's loop, and join waits for it before the decoder
		// is closed, so push never reaches a closed player. Exceptions from join are ignored.
		try {
			bVideoStart = false;
			videoThread.join();
			
			
		} catch (Exception e) { }
		if(null != h264Player) {
			h264Player.close();
			h264Player = null;
		}
		return socketClient.stoprealplay();
	}

	@Override
	public int closecamera() {
		close();
		return 1;
	}	

	

	
}
