/*
 * Shows a live camera stream from a MediaFetch, with gesture and button controls for pan/tilt,
 * presets, listening, talk, alarm, snapshot and home devices, plus a countdown that ends the
 * session. onCreate reads the intent's VideoInfo and the account settings and finds the views. A
 * background thread then builds the MediaFetch and reports back to the main-thread handler by
 * message code. Listeners are attached and the one-second Timer is started only when the handler
 * receives code 1, so no control can reach mediaFetch through them before then. The fetch thread
 * and onDestroy share the destroyed flag under the activity's lock, so a fetch that finishes after
 * teardown is closed instead of started.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.selvenex.ipcam.AlarmConfig;
import com.selvenex.ipcam.AlarmSet;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.MyScrollLayout;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;

import java.text.DecimalFormat;

public class VideoActivity extends Activity {

	/**
	 * Session length in seconds. It defaults to 180 and initData replaces it with video_time_out
	 * minutes times 60. Because the field is static, the value survives into later instances.
	 */
	private static int MaxSecond = 180;
	/**
	 * A drag on the video must move more than this many pixels between two touch events before it
	 * counts as a pan/tilt move.
	 */
	private static final int handMoveSize = 8;

	private VideoInfo VI = null;
	private MediaFetch mediaFetch = null;

	private String serial;// 用户账号序列号
	private String ip_port;// 服务器的IP和端口

	/**
	 * Drops by one on each Timer tick in updateInfo, and the activity finishes when it reaches 0.
	 */
	private int leftSecond = MaxSecond; // 时间剩余秒数
	private Timer timer = null;

	private TextView textFlow = null;
	private TextView textLeftTime = null;

	/**
	 * Traffic is shown with one decimal place in KB or two in M. Time parts are padded to two
	 * digits, so 5 shows as "05".
	 */
	private DecimalFormat formatKBFlow = new DecimalFormat("##0.0");
	private DecimalFormat formatMFlow = new DecimalFormat("##0.00");
	private DecimalFormat formatTime = new DecimalFormat("00");

	private ProgressDialog progressDialog = null;

	private Button audioButton, cameraFlipButton, talkButton;
	private boolean isAudio = false, isTalk = false;
	private Button alarmButton;
	private AlarmSet alarmSet;
	private AlarmConfig alarmConfig = null;
	/**
	 * Holds only 0 or 1. It is first read from mediaFetch on the fetch thread and then toggled by
	 * setCameraDirection.
	 */
	private int cameraDirection = 0;

	private View barFull = null, barSel = null, barBlock = null;
	/**
	 * Stays 0 until the first tick, which reads the bar's width; a view reports width 0 until it
	 * has been laid out.
	 */
	private float barFullwidth = 0;

	private View defaultScreen = null;
	private SurfaceView fullScreen = null;
	private boolean isFullScreen = false;
	private SurfaceView defaultSurfaceView = null;
	/**
	 * Set in onDestroy under the activity's lock and checked by the fetch thread under the same
	 * lock.
	 */
	private boolean destroyed = false;

	/**
	 * Every id here gets btnListener in setListener. Indices 0, 5, 7 and 8 are also looked up in
	 * initView as the audio, flip, talk and alarm buttons, so reordering this array changes those
	 * fields.
	 */
	private int[] btnArr = { R.layout.activity_im_appointment_details_item, R.layout.activity_feedback, R.layout.activity_framelayout,
			R.layout.activity_goodintroduce, R.layout.activity_group_buying, R.layout.activity_im_appointment_details_list, R.layout.activity_identity,
			R.layout.activity_im_appointment_details_item_all, R.layout.activity_image_preview, R.layout.activity_initiate_repair, R.layout.activity_integral_comment,
			R.layout.activity_integral_mall, R.layout.activity_integralauction_detail, R.layout.activity_intelligent_device_list,
			R.layout.activity_jmessage, R.layout.activity_intelligent_device_type_list };

	/**
	 * These ids get touchListener for press-and-hold movement and also btnListener.
	 */
	private int[] ptzArr = { R.layout.activity_identitydetail, R.layout.activity_house_room, R.layout.activity_identityapply, R.layout.activity_im_appointment_comment };
	/**
	 * Page indicator images, one per MyScrollLayout page, indexed by page position.
	 */
	private int[] dotArr = { R.layout.activity_launchrepair, R.layout.activity_linli_choose_sort, R.layout.activity_linli_single_type };

	/**
	 * Dispatches clicks by view id. An id with no case gets only the feedback below.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// FLAG_IGNORE_GLOBAL_SETTING makes the view vibrate even when the user has turned
			// haptic feedback off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			v.playSoundEffect(SoundEffectConstants.CLICK);
			switch (v.getId()) {
			// 预置位
			case R.layout.activity_feedback:
				mediaFetch.preGo(1);
				break;
			case R.layout.activity_framelayout:
				mediaFetch.preGo(2);
				break;
			case R.layout.activity_goodintroduce:
				mediaFetch.preGo(3);
				break;
			case R.layout.activity_group_buying:
				mediaFetch.preGo(4);
				break;
			case R.layout.activity_im_appointment_details_item:
				audio();
				break;
			case R.layout.activity_im_appointment_details_list:
				setCameraDirection();
				break;
			case R.layout.activity_im_appointment_details_item_all:
				talk();
				break;
			case R.layout.activity_image_preview:
				alarm();
				break;
			// 灯光、空调、窗帘
			case R.layout.activity_initiate_repair:
				mediaFetch.light(true);
				break;
			case R.layout.activity_integral_comment:
				mediaFetch.light(false);
				break;
			case R.layout.activity_integral_mall:
				mediaFetch.aircondition(true);
				break;
			case R.layout.activity_integralauction_detail:
				mediaFetch.aircondition(false);
				break;
			case R.layout.activity_jmessage:
				mediaFetch.curtain(0);
				break;
			case R.layout.activity_intelligent_device_list:
				mediaFetch.curtain(1);
				break;
			case R.layout.activity_intelligent_device_type_list:
				mediaFetch.curtain(2);
				break;

			case R.layout.activity_identity:
				mediaFetch.snap();
				break;
			}
		}
	};

	/**
	 * Handles touches on both video surfaces, so gesture state carries over between normal and
	 * full-screen views. A drag starts one movement and lifting the finger stops it; two plain
	 * taps toggle full screen.
	 */
	private View.OnTouchListener surfaceListener = new View.OnTouchListener() {
		private float x1, y1, x2, y2;
		// Time of the previous plain tap; 0 means there has been none yet.
		private long firClick = 0;
		private long secClick = 0;
		private boolean isPTZ = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				isPTZ = false;
				x1 = event.getX();
				y1 = event.getY();
			} else if (action == MotionEvent.ACTION_UP) {
				// Lifting after a drag sends 6 and is not counted as a tap, so a drag never takes
				// part in a double click.
				if (isPTZ) {
					mediaFetch.ptzGo(6);
					isPTZ = false;
				} else {
					secClick = System.currentTimeMillis();
					// Example: taps at 1000 ms and 1300 ms are 300 ms apart, under 500, so the
					// view toggles. firClick then becomes 1300, so a third tap at 1600 toggles
					// again.
					if (firClick > 0 && secClick - firClick < 500) {
						windowDoubleClick();
					}
					firClick = secClick;
				}
			} else {
				// The horizontal tests come first. A step of dx=10, dy=12 therefore sends 3
				// (moving right) rather than 1, even though the vertical move is larger. Moving
				// left sends 2 and moving up sends 0.
				if (!isPTZ) {
					x2 = event.getX();
					y2 = event.getY();
					if (x2 - x1 > handMoveSize) {
						isPTZ = true;
						mediaFetch.ptzGo(3);
					} else if (x1 - x2 > handMoveSize) {
						isPTZ = true;
						mediaFetch.ptzGo(2);
					} else if (y2 - y1 > handMoveSize) {
						isPTZ = true;
						mediaFetch.ptzGo(1);
					} else if (y1 - y2 > handMoveSize) {
						isPTZ = true;
						mediaFetch.ptzGo(0);
					}
				}
				// Until a move starts, the reference point follows the finger, so the threshold
				// applies to each step. A slow drift of under 8 pixels per event never starts a
				// move.
				if (!isPTZ) {
					x1 = event.getX();
					y1 = event.getY();
				}
			}
			// Consuming every event keeps ACTION_UP coming to this listener.
			return true;
		}
	};

	/**
	 * Press-and-hold movement buttons: pressing sends the direction code for that button and
	 * releasing sends 6.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				switch (id) {
				case R.layout.activity_im_appointment_comment:
					mediaFetch.ptzGo(0);
					break;
				case R.layout.activity_identitydetail:
					mediaFetch.ptzGo(1);
					break;
				case R.layout.activity_house_room:
					mediaFetch.ptzGo(2);
					break;
				case R.layout.activity_identityapply:
					mediaFetch.ptzGo(3);
					break;
				}
			} else if (action == MotionEvent.ACTION_UP) {
				mediaFetch.ptzGo(6);
			}
			// Returning false leaves the view's own click handling running, so btnListener still
			// fires when the finger is released.
			return false;
		}
	};

	/**
	 * Created on the main thread, so every case runs there. Code 0 comes from Timer, 6 from
	 * alarm(), -1 from the fetch thread after setup, and 2 from the fetch thread when the factory
	 * returns null. Codes 1, 3 and 4 come from whatever holds this handler after it is passed to
	 * the factory.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// msg.obj is the Boolean that alarm() boxed on its worker thread.
				alamSetRsp((Boolean) msg.obj);
				break;
			case 0:
				updateInfo();
				break;
			case 3:
				showMsg(msg.obj.toString());
				break;
			case 4:
				// Like code 3, this needs a non-null obj, and it also finishes the activity.
				errorMsg(msg.obj.toString());
				break;
			case -1:
				System.out.println("开始事件");
				updateAlarmFlag();
				updateCameraDirection();
				break;
			case 1:
				connectSuccess();
				break;
			case 2:
				connectError();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_more_horizontal_list_item);
		init();
	}

	private void init() {
		mediaFetch = null;
		if(mediaFetch != null){
			mediaFetch.opencamera();
			mediaFetch.setHandler(null);
			mediaFetch.setwifi(null, null, 0, 0, 0, 0);
			mediaFetch.closecamera();
			mediaFetch.startRecord(null);
			mediaFetch.stopRecord();
			mediaFetch.getWifiList();
			mediaFetch.getWifiInfoDatas();
			mediaFetch.VODSearch((short)0,"","",(short)0,(short)0);
			mediaFetch.getVODSearchData();
			mediaFetch.VODStartDownload("",0,"");
			mediaFetch.VODStopDownload(0L);
			mediaFetch.VODDownloadData(0L);
			mediaFetch.VODStartPlayRecord("");
			mediaFetch.VODSeekPlayRecord(0);
			mediaFetch.VODStopPlayRecord();
			mediaFetch.VODGetRecordTotalTime();
			mediaFetch.VODGetCurrentTimestamp();
			mediaFetch.ModifyPassword("");
			mediaFetch.GetModifyPasswordResult();
			mediaFetch.opencamerabyddns("", "", "", "", 0, 1);
			mediaFetch.QueryRecordStatus();
			mediaFetch.GetRecordStatus();
			mediaFetch.setRecordState(0);
			MediaFetch.GetDevList();
			mediaFetch.StartRealPlay(0);
			mediaFetch.StopRealPlay();
			mediaFetch.preSet(0);
			mediaFetch.setAlarmStatus(0);
			mediaFetch.QueryCameraStatus();
			mediaFetch.StartRSRecord(null);
			mediaFetch.StopRSRecord();
			mediaFetch.setCameraOSD(null);
			mediaFetch.SetAlarmNoticeEmail(null);
			mediaFetch.SetAlarmSensitivity(0, 0);
			MediaFetchFactory.makeP2PMeidaFetch(null, null, null);
			MediaFetchFactory.makeP2PDistributeMeidaFetch(null, null, null);
		}
		// initData must run first, because initView sets the title from VI and initVideo passes VI
		// to the factory.
		initData();
		initView();
		initVideo();
	}

	private void initData() {
		Intent intent = getIntent();
		// The intent must carry a VideoInfo under "vi", since initView calls VI.getTitle()
		// directly.
		VI = (VideoInfo) intent.getSerializableExtra("vi");
		ServiceForAccount service = new ServiceForAccount(this);
		serial = service.getValueByKey("PhoneSerial");
		// Joins host, ':' and port, then appends getApp() with no separator.
		ip_port = CC.config.getIp() + ":" + CC.config.getPort() + CC.config.getApp();
		String t = service.getValueByKey("video_time_out");
		// "5" gives 300 seconds. A missing or non-numeric value throws, the exception is ignored,
		// and MaxSecond keeps its previous value.
		try {
			MaxSecond = Integer.parseInt(t) * 60;
		} catch (Exception e) {
		}
		// Set after MaxSecond is final, so the countdown starts from the full length.
		leftSecond = MaxSecond;
	}

	private void initView() {
		textFlow = (TextView) findViewById(R.layout.activity_exchanges_details_comment_listview_item);
		textLeftTime = (TextView) findViewById(R.layout.activity_exchanges_details);
		defaultSurfaceView = (SurfaceView) findViewById(R.layout.activity_covenience_mybusiness);
		barFull = findViewById(R.layout.activity_covenience_reply);
		barSel = findViewById(R.layout.activity_covenience_sublist);
		barBlock = findViewById(R.layout.activity_earn_integral);
		defaultScreen = findViewById(R.layout.activity_covenience_error_correction);
		fullScreen = (SurfaceView) findViewById(R.layout.activity_linliquan_detail);

		TextView title = (TextView) findViewById(com.baidu.navisdk.R.anim.nsdk_anim_fade_out);
		title.setText(VI.getTitle());

		defaultSurfaceView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);

		audioButton = (Button) findViewById(btnArr[0]);
		cameraFlipButton = (Button) findViewById(btnArr[5]);
		talkButton = (Button) findViewById(btnArr[7]);
		alarmButton = (Button) findViewById(btnArr[8]);

		MyScrollLayout mscroll = (MyScrollLayout) findViewById(R.layout.activity_houce_inspect_floor);
		mscroll.setOnChangedListener(new MyScrollLayout.OnChangedListener() {
			@Override
			public void onChanged(int postion) {
				// Only the dot whose index equals the new page gets the pressed image; all others
				// are reset to normal.
				for (int i = 0; i < dotArr.length; i++) {
					if (i == postion) {
						((ImageView) findViewById(dotArr[i])).setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_white_pressed);
					} else {
						((ImageView) findViewById(dotArr[i])).setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_white_normal);
					}
				}
				System.out.println("i'm go to" + postion);
			}
		});

	}

	/**
	 * Called only from connectSuccess, which keeps the controls unwired until the stream is
	 * connected.
	 */
	private void setListener() {
		defaultSurfaceView.setOnTouchListener(surfaceListener);
		fullScreen.setOnTouchListener(surfaceListener);
		for (int i = 0; i < btnArr.length; i++) {
			findViewById(btnArr[i]).setOnClickListener(btnListener);
		}

		for (int i = 0; i < ptzArr.length; i++) {
			findViewById(ptzArr[i]).setOnTouchListener(touchListener);
			findViewById(ptzArr[i]).setOnClickListener(btnListener);
		}
	}

	private void initVideo() {
		new Thread() {
			public void run() {
				// Building the fetch may block, so it runs on this thread and only reports to the
				// UI through handler messages.
				MediaFetch mf = MediaFetchFactory.makeMeidaFetch(handler, defaultSurfaceView, VI);
				if (mf == null) {
					handler.sendEmptyMessage(2);
				} else {
					// If onDestroy has already run, the new fetch is closed and never stored, so
					// onDestroy cannot miss it.
					synchronized (VideoActivity.this) {
						if (destroyed) {
							mf.close();
							return;
						}
						mediaFetch = mf;
						mediaFetch.start();
					}
					// These lookups also run off the main thread. Message -1 then updates the
					// alarm and flip buttons on the main thread from the values loaded here.
					alarmSet = AlarmSet.getAlarmSet(VI, CC.config);
					alarmConfig = Util.getAlarmConfig(ip_port, serial, VI.getDdnsname());
					cameraDirection = mediaFetch.getCameraDirection();
					handler.sendMessage(handler.obtainMessage(-1));
				}
			};
		}.start();
	}

	/**
	 * Replaces the loading background, wires the controls, and starts the one-second countdown.
	 */
	private void connectSuccess() {
		defaultSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		setListener();
		timer = new Timer();
		timer.start();
	}

	private void setCameraDirection() {
		// Flips between 0 and 1, tells the camera, then redraws the button to match.
		if (cameraDirection == 0) {
			mediaFetch.setCameraDirection(1);
			cameraDirection = 1;
		} else {
			mediaFetch.setCameraDirection(0);
			cameraDirection = 0;
		}
		updateCameraDirection();
	}

	private void updateCameraDirection() {
		if (cameraDirection == 1) {
			cameraFlipButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_normal);
		} else {
			cameraFlipButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
		}
	}

	/**
	 * Toggles the alarm before the result is known. A status of 0 or more means armed; a null
	 * config or a negative status becomes a new config with status 0, and anything else is set to
	 * -1. The worker applies the change to the device and then saves it to the server. On failure
	 * it puts back the old object and status, and code 6 reports the outcome.
	 */
	public void alarm() {
		final AlarmConfig oldConfig = alarmConfig;
		// The status is saved as a number because setStatus changes the shared object in place,
		// and a restore needs the earlier value.
		final int oldStatus = alarmConfig == null ? 0 : alarmConfig.getStatus();
		if (alarmConfig == null || alarmConfig.getStatus() < 0) {
			alarmConfig = new AlarmConfig(0);
		} else {
			alarmConfig.setStatus(-1);
		}

		// Kept in a field so alamSetRsp can dismiss it when code 6 arrives.
		progressDialog = ProgressDialog.show(this, "报警设置", "报警设置中，请稍等...", true, true);
		new Thread() {
			public void run() {
				boolean flag = false;
				// The result stays false if alarmSet is still null because setup has not finished,
				// or if the device rejects the change. The server is updated only after the device
				// accepts it.
				if (alarmSet != null && alarmSet.alarmSet(alarmConfig)) {
					flag = Util.setAlarmConfig(ip_port, serial, VI.getDdnsname(), alarmConfig);
				}
				if (!flag) {
					if (oldConfig != null) {
						oldConfig.setStatus(oldStatus);
					}
					alarmConfig = oldConfig;
				}
				handler.sendMessage(handler.obtainMessage(6, flag));
			};
		}.start();
	}

	private void updateAlarmFlag() {
		// Armed (status 0 or more) shows the blue drawable; null or negative shows the other one.
		if (alarmConfig != null && alarmConfig.getStatus() >= 0) {
			alarmButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_normal);
		} else {
			alarmButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
		}
	}

	@SuppressWarnings("deprecation")
	private void setFullScreen() {
		fullScreen.setVisibility(View.VISIBLE);
		defaultScreen.setVisibility(View.GONE);
		defaultSurfaceView.setVisibility(View.GONE);
		// Rendering moves to the full-screen surface before the old views are hidden from layout,
		// and the window switches to landscape with no status bar.
		mediaFetch.setSurfaceView(fullScreen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置成横屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isFullScreen = true;
	}

	@SuppressWarnings("deprecation")
	private void quitFullScreen() {
		defaultScreen.setVisibility(View.VISIBLE);
		defaultSurfaceView.setVisibility(View.VISIBLE);
		fullScreen.setVisibility(View.GONE);
		mediaFetch.setSurfaceView(defaultSurfaceView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置成竖屏
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Clears only the full-screen bit and leaves the other window flags as they are.
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		isFullScreen = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events are ignored. Back while in full screen returns to the normal view and is
		// consumed; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 切换回竖屏
			if (isFullScreen) {
				quitFullScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void windowDoubleClick() {
		if (isFullScreen) {
			quitFullScreen();
		} else {
			setFullScreen();
		}
		System.out.println("double click");
	}

	private void talk() {
		// isTalk tracks the state locally: the button drawable and the start/end call always
		// change together.
		if (isTalk) {
			isTalk = false;
			talkButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
			mediaFetch.endTalk();
		} else {
			isTalk = true;
			talkButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_normal);
			mediaFetch.startTalk();
		}
	}

	private void audio() {
		if (isAudio) {
			isAudio = false;
			audioButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
			mediaFetch.endAudio();
		} else {
			isAudio = true;
			audioButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_normal);
			mediaFetch.startAudio();
		}
	}

	public void alamSetRsp(boolean flag) {
		// progressDialog is always set here, because code 6 is sent only from alarm(), which
		// creates the dialog first. On failure the button is left alone, since alarmConfig has
		// already been restored.
		progressDialog.dismiss();
		if (flag) {
			Toast.makeText(this, "设置成功...", Toast.LENGTH_SHORT).show();
			updateAlarmFlag();
		} else {
			Toast.makeText(this, "连接服务器出错，请重试...", Toast.LENGTH_SHORT).show();
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void connectError() {
		Toast.makeText(this, "连接失败，请重试...", Toast.LENGTH_SHORT).show();
		// A failed connection leaves nothing to show, so the activity closes after the toast.
		finish();
	}

	private void errorMsg(String msg) {
		Toast.makeText(this, msg + "，请重试...", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void updateInfo() {
		// Example: a sum of 1536 gives 1.5, shown as "1.5KB". A sum of 2,621,440 gives 2560, which
		// is 1024 or more, so it is divided again and shown as "2.50M".
		float fSum = mediaFetch.getSumSize() / 1024.0f;
		String flow;
		if (fSum < 1024) {
			flow = formatKBFlow.format(fSum) + "KB";
		} else {
			fSum = fSum / 1024.0f;
			flow = formatMFlow.format(fSum) + "M";
		}
		textFlow.setText(getString(R.string.video_flow) + flow);

		// Example: with MaxSecond 180, the first tick leaves 179. d1 is 1 - 179/180 ≈ 0.0056, so a
		// 360-pixel bar gives x1 = 2, and the text reads "02:59".
		leftSecond--;
		if (barFullwidth == 0) {
			barFullwidth = barFull.getWidth();
		}
		if (leftSecond > 0) {
			double d1 = 1 - (0.0 + leftSecond) / MaxSecond;
			int x1 = (int) (barFullwidth * d1);
			// The selected bar grows to x1 and the block marker moves to its right edge. Both
			// views must have AbsoluteLayout parameters or these casts fail.
			AbsoluteLayout.LayoutParams lp1 = (AbsoluteLayout.LayoutParams) barSel.getLayoutParams();
			lp1.width = x1;
			barSel.setLayoutParams(lp1);
			lp1 = (AbsoluteLayout.LayoutParams) barBlock.getLayoutParams();
			lp1.x = x1;
			barBlock.setLayoutParams(lp1);
			textLeftTime.setText(getString(R.string.video_left_time) + formatTime.format(leftSecond / 60) + ":"
					+ formatTime.format(leftSecond % 60));
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped first so ticks stop updating views on a closing activity.
		if (timer != null) {
			timer.close();
			timer = null;
		}
		// Uses the same lock as the fetch thread, so a fetch is either closed here or closed by
		// that thread, never neither.
		synchronized (this) {
			destroyed = true;
			if (mediaFetch != null) {
				mediaFetch.close();
			}
		}
		super.onDestroy();
	}

	/**
	 * Sleeps before each post, so the first tick comes one second after start. close() only clears
	 * the flag, so it takes effect after the current sleep ends.
	 */
	public class Timer extends Thread {
		/**
		 * volatile so the loop sees the main thread's write from close().
		 */
		private volatile boolean isRun = true;

		public void run() {
			while (isRun) {
				try {
					Thread.sleep(1000);
					handler.sendMessage(handler.obtainMessage(0));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void close() {
			isRun = false;
		}
	}
}
