/*
 * Plays the media file named by the "video_url" intent extra through a native player, drawing
 * decoded RGB565 frames onto a SurfaceView and writing decoded audio data to an AudioTrack. Once
 * the surface is created, initPlayerStart initialises and starts the native player, reads the
 * frame size and duration, then starts four worker threads: video rendering, audio rendering, an
 * end-of-playback watcher and a current-time poller. The threads share volatile flags (mIsPlaying,
 * mIsStop and the three end flags) and post messages to WorkHandler, which updates the time text,
 * seek bar and control panel on the UI thread. A Timer shows the control panel and hides it again
 * after ten seconds, and onDestroy stops and joins the threads before stopping the native player.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.selvenex.ipcam.mediaplayer.JNIMediaPlayer;
import com.selvenex.ipcam.mediaplayer.MediaPlayerUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends Activity {
	public static final int VIDEO_PLAYER_REQUEST_CODE = 1;
	
	/**
	 * Delay in milliseconds passed to Timer.schedule before a shown control panel is hidden again.
	 */
	private final int CONTROL_PANEL_DISPLAY_DURATION = 10000;             //隐藏导航条时间
	/**
	 * Message codes handled by WorkHandler; worker threads and timer tasks only post these codes,
	 * and all view changes happen in the handler.
	 */
	private final int UPDATEUI_FOR_STOP = 0x100;
	private final int UPDATEUI_CURRENT_TIME = 0x101;                       //更新时间条
	private final int CONTROL_PANEL_REFRESH_TIMER = 0x102;
	
	private LinearLayout mControlPannel = null;                            //控制导航条
	private TextView mVideoFileNameText = null;                            //视频文件名称
	private TextView mDurationText = null;                                 //总时长
	private TextView mCurrentTimeText = null;                              //已使用时长
	private SeekBar mSeekBar = null;                                               //时间滚动条
	
	private ImageView mFullScreenBtn = null;                               //切换全屏
	private ImageView mFastForwardBtn = null;                              //快进
	private ImageView mFastBackwardBtn = null;                             //快退
	private ImageView mPlayBtn = null;                                     //播放
	private ImageView mVideoInfoBtn = null;                                //视频说明
	/**
	 * Each CONTROL_PANEL_REFRESH_TIMER message flips this flag along with the panel's visibility.
	 */
	private boolean mIsControlPanelVisiable = false;                       //是否显示导航条
	private Timer mTimer = null;
	
	private String  mVideoFileName = null;                                 //视频链接地址
	private boolean mIsVideoFileNameTextVisiable = false;
	private SurfaceView mWindow = null;                                     //播放视频窗口
	private SurfaceHolder mWindowHolder = null;
	private int mWindowWidth = 0;                                          //窗口宽度
	private int mWindowHeight = 0;                                         //窗口高度
	
	private int mDuration = 0;                                             //总时长
	private int mCurrentTime = 0;                                          //当前时长
	/**
	 * While false, the video and audio threads sleep 300 ms per loop instead of pulling data; the
	 * play button toggles it and a stop message clears it.
	 */
	private volatile boolean mIsPlaying = false;                                    //是否正在播放
	/**
	 * Starts true and is cleared only when initPlayerStart succeeds; while it is true the time
	 * poller idles, and the stop watcher exits as soon as the native player reports that it is
	 * still running.
	 */
	private volatile boolean mIsStop = true; 
	/**
	 * End handshake: the watcher sets mIsFileEnd when the native player reports a stop, each
	 * render thread then sets its own end flag on its next empty read, and the watcher finishes
	 * only once both flags are set.
	 */
	private volatile boolean mIsVideoEnd = false;
	private volatile boolean mIsAudioEnd = false;
	private volatile boolean mIsFileEnd = false;
	
	private int mVideoWidth = 0;                                           //视频宽度
	private int mVideoHeight = 0;                                          //视频高度
	/**
	 * Starts at 1 and increases by one per click, and index is the selector modulo 3: the first
	 * click gives index 2, the next index 0, then index 1.
	 */
	private int mVideoRenderModeSelector = 1;                              //视频播放模式选择计数
	private int mVideoRenderMode = 1;
	private int[] mRenderModeOption = new int[]{0, 1, 2};
	private int[] mRenderModeIconID = new int[]{R.drawable.nsdk_drawable_rg_assist_tunnel,
			R.drawable.nsdk_drawable_rg_assist_trafficlightcamera,
			R.drawable.nsdk_drawable_rg_assist_turn_inferry};
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper and
	 * may touch views.
	 */
	private Handler mHandler = new WorkHandler();
	private WakeLock mWakeLock = null;
	private VideoDecodeThread mVideoDecodeThread = null;                        //视频解码线程
	private AudioRenderThread mAudioRenderThread = null;                        //音频解码线程
	private PlayStopListenThread mPlayStopListenThread = null;
	private UpdateCurrentTimeThread mUpdateCurrentTimeThread = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置全屏，不显示状态栏和标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
		mWindow = (SurfaceView)findViewById(com.belnevio.tatacommunity.R.layout.activity_covenience_mybusiness);
		
		mControlPannel = (LinearLayout)findViewById(com.belnevio.tatacommunity.R.layout.activity_linliquan_search);
		                                             
		// The first task runs at once and posts a refresh, which shows the panel and schedules it
		// to hide after CONTROL_PANEL_DISPLAY_DURATION.
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = CONTROL_PANEL_REFRESH_TIMER;
				mHandler.sendMessage(message);
			}
		};
		mTimer.schedule(task, 0);
		
		mVideoFileNameText = (TextView)findViewById(com.belnevio.tatacommunity.R.layout.activity_linliquan_list);
		mDurationText = (TextView)findViewById(com.belnevio.tatacommunity.R.layout.activity_meterreadtask);
		mCurrentTimeText = (TextView)findViewById(com.belnevio.tatacommunity.R.layout.activity_main);
		mSeekBar = (SeekBar)findViewById(com.belnevio.tatacommunity.R.layout.activity_meterread_detail);
		mFullScreenBtn = (ImageView)findViewById(com.belnevio.tatacommunity.R.layout.activity_my_orders);
		mFastForwardBtn = (ImageView)findViewById(com.belnevio.tatacommunity.R.layout.activity_mycoupon_list);
		mFastBackwardBtn = (ImageView)findViewById(com.belnevio.tatacommunity.R.layout.activity_my_orders_details);
		mPlayBtn = (ImageView)findViewById(com.belnevio.tatacommunity.R.layout.activity_mycollection);
		mVideoInfoBtn = (ImageView)findViewById(com.belnevio.tatacommunity.R.layout.activity_mycoupon_listview_item);
		
		// The launching intent must carry extras; without a video_url string no surface callback
		// is registered, so playback never starts.
		Bundle bundle = getIntent().getExtras();
		mVideoFileName = bundle.getString("video_url");
		if(mVideoFileName != null)
		{
			mVideoFileNameText.setText(mVideoFileName);
			implSurfaceHolderCallback();
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A Thread can be started only once, so the instances are built here on the first start
		// only. They are started later, in initPlayerStart, once the surface exists.
		if(mVideoDecodeThread == null) {
			mVideoDecodeThread = new VideoDecodeThread();
			mAudioRenderThread = new AudioRenderThread();
			mPlayStopListenThread = new PlayStopListenThread();
			mUpdateCurrentTimeThread = new UpdateCurrentTimeThread();
		}
	}
	
	@Override
	protected void onResume() {
		// The wake lock keeps the screen on while playing; onPause releases it and nulls the
		// field, so each resume takes a new one.
		if(mWakeLock == null) {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "media player wakelook");
			mWakeLock.acquire();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The shared flags are cleared first so the loops idle. Then each thread's run flag is
		// cleared and the thread is waited for, and only then is the native player stopped.
		mTimer.cancel();
		mIsStop = true;
		mIsPlaying = false;
		// If the surface was never created the threads are still NEW, and join on a thread that
		// was never started returns at once.
		mVideoDecodeThread.close();
		mAudioRenderThread.close();
		mPlayStopListenThread.close();
		mUpdateCurrentTimeThread.close();
		joinQuietly(mVideoDecodeThread);
		joinQuietly(mAudioRenderThread);
		joinQuietly(mPlayStopListenThread);
		joinQuietly(mUpdateCurrentTimeThread);
		// Drops any stop, time or panel message still queued so WorkHandler does not touch views
		// or schedule timer tasks after destruction.
		mHandler.removeCallbacksAndMessages(null);
		JNIMediaPlayer.playerStop();
		super.onDestroy();
	}
	
	/**
	 * Waits for a worker to finish; an interrupt is printed and the wait is abandoned.
	 */
	private void joinQuietly(Thread thread) {
		try {
			thread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch-down posts a toggle, so tapping while the panel is shown hides it and
		// replaces the Timer, dropping the pending hide task.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			//手指按下后，切换操作面板显示
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = CONTROL_PANEL_REFRESH_TIMER;
					mHandler.sendMessage(message);
				}
			};
			mTimer.schedule(task, 0);
		}
		return true;
	}
	
	
	private void implSurfaceHolderCallback() {
		mWindowHolder = mWindow.getHolder();
		mWindowHolder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {	
			}

			public void surfaceCreated(SurfaceHolder holder) {
				mWindowWidth = mWindow.getWidth();
				mWindowHeight = mWindow.getHeight();
				// The size is refreshed on every creation so later frames scale to the new
				// surface, but a started Thread cannot be restarted, so the player is started only
				// on the first creation.
				if(mVideoDecodeThread.getState() != Thread.State.NEW) {
					return;
				}
				int ret = initPlayerStart();
				if(ret < 0)
				{
					// A negative native result becomes the activity result code before the
					// activity closes.
					setResult(ret);
					finish();
				}
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				
			}
			
		});
	}
	
	private void setPlayButtonControl() {	
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case com.belnevio.tatacommunity.R.layout.activity_mycollection:
					// Toggles between native pause and resume and swaps the button icon to match.
					if(mIsPlaying) {
						JNIMediaPlayer.playerPause();
						mPlayBtn.setImageResource(R.drawable.nsdk_drawable_rg_assist_rockfall_right);
						mIsPlaying = false;
					}
					else if(!mIsPlaying) {
						JNIMediaPlayer.playerResume();
						mPlayBtn.setImageResource(R.drawable.nsdk_drawable_rg_assist_rockfall_left);
						mIsPlaying = true;
					}
					break;
				}
			}
		});
		
		mFastForwardBtn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				//快进按钮，快进90秒
				int newTime = mCurrentTime + 90;
				// Times are kept in seconds and playerSeek takes milliseconds; at 100 s of a 150 s
				// file, 100 + 90 = 190 is clamped to 150 and 150000 is passed.
				newTime = newTime > mDuration ? mDuration : newTime;
				JNIMediaPlayer.playerSeek(newTime * 1000);
			}
		});
		
		mFastBackwardBtn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				//快退按钮，快退90秒
				int newTime = mCurrentTime - 90;
				// At 30 s, 30 - 90 = -60 is clamped to 0, seeking to the start.
				newTime = newTime < 0 ? 0 : newTime;
				JNIMediaPlayer.playerSeek(newTime * 1000);
			}
		});
		
		mFullScreenBtn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// 切换播放模式
				mVideoRenderModeSelector++;
				// Maps the click count onto the three render modes and their icons, wrapping
				// around after the last.
				int index = mVideoRenderModeSelector % mRenderModeOption.length;
				mVideoRenderMode = mRenderModeOption[index];
				mFullScreenBtn.setImageResource(mRenderModeIconID[index]);
			}
		});
		
		mVideoInfoBtn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// 显示或隐藏文件名称
				if(mIsVideoFileNameTextVisiable) {
					mVideoFileNameText.setText(mVideoFileName);
					mVideoFileNameText.setVisibility(View.INVISIBLE);
					mIsVideoFileNameTextVisiable = false;
				}
				else {
					mVideoFileNameText.setText(mVideoFileName);
					mVideoFileNameText.setVisibility(View.VISIBLE);
					mIsVideoFileNameTextVisiable = true;
				}
			
			}
		});
	}
	
	private void setSeekBarListener()
	{
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the user releases the bar; progress is in seconds because the
				// maximum is the duration, so it is converted to milliseconds.
				int position = seekBar.getProgress();
				JNIMediaPlayer.playerSeek(position * 1000);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {}
		});
	}
	
	/**
	 * Native init must succeed before size, start and duration are read; on any negative result
	 * the method returns it before any worker thread starts, and the click and seek listeners stay
	 * installed.
	 */
	private int initPlayerStart()
	{
		int ret = 0;
		setPlayButtonControl();
		setSeekBarListener();
		ret = JNIMediaPlayer.playerInit(mVideoFileName);
		if(ret < 0)
		{
			System.out.println("init player failed");
			return ret;
		}
		
		//获取视频高和宽
		mVideoWidth = JNIMediaPlayer.getVideoWidth();
		mVideoHeight = JNIMediaPlayer.getVideoHeight();
		System.out.println("video size width is " + mVideoWidth + " height is " + mVideoHeight);
		
		ret = JNIMediaPlayer.playerStart();
		if(ret < 0)
		{
			System.out.println("start player failed");
			return ret;
		}
		
		//获取媒体文件播放总时长
		mDuration = JNIMediaPlayer.getDuration();
		mDurationText.setText(MediaPlayerUtils.timeFormat(mDuration));
		//同时设置滚动条最大值
		mSeekBar.setMax(mDuration);
		
		// Both flags are set before the threads start, so their first loops already see playback
		// as running.
		mIsPlaying = true;
		mIsStop = false;
		ret = 0;
		mVideoDecodeThread.start();
		mAudioRenderThread.start();
		mPlayStopListenThread.start();
		mUpdateCurrentTimeThread.start();
		
		return ret;
	}
	
	/**
	 * Renders frames while playing; an empty frame after the file end is signalled marks video as
	 * finished, and otherwise the loop waits 100 ms and tries again.
	 */
	class VideoDecodeThread extends Thread {
		private volatile boolean mIsRun = true;
		public void run() {		
			while (mIsRun) {
				if(mIsPlaying) {
					byte[] b565 = JNIMediaPlayer.videoRender();
					if(b565 != null && b565.length != 0) {
						MediaPlayerUtils.showBitMap(MediaPlayerUtils.rgb565ToBitmap(b565, mVideoWidth, mVideoHeight),
								mWindowWidth, mWindowHeight, mWindowHolder, mVideoRenderMode);
					}
					else {
						if(mIsFileEnd) {
							mIsVideoEnd = true;
						}
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				else {
					try {
						Thread.sleep(300);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Set again on exit so the stop watcher does not wait on this thread once it has been
			// closed.
			mIsVideoEnd = true;
		}
		
		public void close() {
			mIsRun = false;
		}
	}
	
	class AudioRenderThread extends Thread {
		private volatile boolean mIsRun = true;
		public void run() {
			// The native call fills these three 4-byte buffers, and byteArray2Int turns them into
			// the three AudioTrack parameters used when the player is first needed.
			byte[] len1 = new byte[4];
			byte[] len2 = new byte[4];
			byte[] len3 = new byte[4];
			AudioTrack player = null;
			
			while(mIsRun) {
				if(mIsPlaying) {
					byte[] data = JNIMediaPlayer.audioRender(len1, len1.length, len2, len2.length, len3, len3.length);
					if(data != null && data.length != 0){
						// The AudioTrack is built lazily from the first non-empty chunk; if
						// creation fails that chunk is dropped and creation is retried with the
						// next one.
						if(player == null)
						{
							player = MediaPlayerUtils.createPlayer(MediaPlayerUtils.byteArray2Int(len1),
									MediaPlayerUtils.byteArray2Int(len2), MediaPlayerUtils.byteArray2Int(len3));
							if(player == null)
								continue;
							player.play();
						}
						player.write(data, 0, data.length);
					}
					else {
						if(mIsFileEnd) {
							mIsAudioEnd = true;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The track is stopped and released only on this thread, which owns it.
			if(player != null)
			{
				player.stop();
				player.release();
				player = null;
			}
			mIsAudioEnd = true;
		}
		public void close() {
			mIsRun = false;
		}
	}
	
	class PlayStopListenThread extends Thread {
		private volatile boolean mIsRun = true;
		public void run() {
			int ret = 0;
			while(mIsRun) {
				// A nonzero result means the native player has stopped, which starts the end
				// handshake.
				ret = JNIMediaPlayer.playerIsStop();
				if(ret == 0) {
					if(!mIsStop) {
						try {
							Thread.sleep(300);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else {
						// The player is still running while mIsStop is set, so the watcher exits
						// without posting a stop message.
						break;
					}
				}
				else {
					// Polls every 500 ms until both render threads have seen empty data, then
					// marks playback stopped and asks the UI thread to reset and close.
					mIsFileEnd = true;
					try {
						Thread.sleep(500);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(mIsAudioEnd && mIsVideoEnd) {
						mIsStop = true;
						Message message = new Message();
						message.what = UPDATEUI_FOR_STOP;
						mHandler.sendMessage(message);
						break;
					}
				}
			}
		}
		public void close() {
			mIsRun = false;
		}
	}
	
	/**
	 * Every 300 ms while not stopped, reads the native position into mCurrentTime and posts a
	 * message so the UI thread shows it.
	 */
	class UpdateCurrentTimeThread extends Thread {
		private volatile boolean mIsRun = true;
		public void run() {
			while(mIsRun) {
				if(!mIsStop) {
					mCurrentTime = JNIMediaPlayer.getCurrentTime();
					Message message = new Message();
					message.what = UPDATEUI_CURRENT_TIME;
					mHandler.sendMessage(message);
					try {
						Thread.sleep(300);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						Thread.sleep(300);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		public void close() {
			mIsRun = false;
		}
	}

	
	/**
	 * Runs on the main thread and is the only place where worker results change views.
	 */
	class WorkHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATEUI_FOR_STOP: 
					//停止播放，重置控制栏控件
					mIsPlaying = false;
					mPlayBtn.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_rockfall_right);
					mCurrentTime = 0;
					mCurrentTimeText.setText(MediaPlayerUtils.timeFormat(mCurrentTime));
					mSeekBar.setProgress(mCurrentTime);
					mDuration = 0;
					mDurationText.setText(MediaPlayerUtils.timeFormat(mDuration));
					// Resets the controls and closes the activity, which leads to onDestroy
					// joining the threads.
					VideoPlayerActivity.this.finish();
					break;
				case UPDATEUI_CURRENT_TIME:	
					// A negative native position is shown as zero.
					if(mCurrentTime < 0) {
						mCurrentTime = 0;
					}
					mCurrentTimeText.setText(MediaPlayerUtils.timeFormat(mCurrentTime));
					mSeekBar.setProgress(mCurrentTime);							
					break;
				case CONTROL_PANEL_REFRESH_TIMER: 
					if(mControlPannel != null) {
						if(mIsControlPanelVisiable) {
							mControlPannel.setVisibility(View.INVISIBLE);
							mIsControlPanelVisiable = false; 
							// A cancelled Timer cannot schedule further tasks, so a new one is
							// made for the next show or touch.
							mTimer.cancel();
							mTimer = null;
							mTimer = new Timer();
						}
						else
						{
							mControlPannel.setVisibility(View.VISIBLE);
							mIsControlPanelVisiable = true;
							TimerTask task = new TimerTask() {
								public void run() {
									Message message = new Message();
									message.what = CONTROL_PANEL_REFRESH_TIMER;
									mHandler.sendMessage(message);
								}
							};
							// Hides the panel by posting another toggle after ten seconds.
							mTimer.schedule(task, CONTROL_PANEL_DISPLAY_DURATION);
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
}
