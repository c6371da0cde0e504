/*
 * Shows one network camera's live stream on a SurfaceView, plays its recorded files back from a
 * time wheel, and drives recording, snapshots, two-way talk, audio, quality and pan/tilt through
 * one MediaFetchWrap. The activity is the TaskListener for the wrapper's background tasks:
 * VodSearchTask fetches a day's file list and ends in onPostExecute, chooseRecordFile picks the
 * file covering preTime, and PlayRecordTask progress reaches uiHandler case 1, which moves the
 * wheel and chains to the next file. Most UI updates pass through uiHandler's numbered messages,
 * while progressHandler animates the loading ring. Orientation changes are laid out in
 * onConfigurationChanged, and landscape controls auto-hide through hideMenuRunnable.
 */
package com.belnevio.tatacommunity.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.saida.MediaFetchWrap;
import com.belnevio.saida.bean.CameraInfo;
import com.belnevio.saida.newtask.GenericTask;
import com.belnevio.saida.newtask.MonitorTask;
import com.belnevio.saida.newtask.PlayRecordTask;
import com.belnevio.saida.newtask.TaskListener;
import com.belnevio.saida.newtask.TaskResult;
import com.belnevio.saida.newtask.VodSearchTask;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;
import com.belnevio.tatacommunity.utils.view.RoundProcess;
import com.belnevio.tatacommunity.utils.view.TimeWheel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppUtils;
import unnamed.DeviceInfo3;
import unnamed.FileInfo;
import unnamed.PathConfig;
import unnamed.TrafficMonitorThread;

public class SDVideoSurfaceViewActivity extends FragmentActivity
        implements View.OnClickListener, TaskListener {

    public static final String TAG = SDVideoSurfaceViewActivity.class.getSimpleName();

    private Context context;
    /* Main */
    private SurfaceView liveSurfaceView;
    private FrameLayout container;
    private RelativeLayout topLayout;
    private RelativeLayout landscapeTopLayout;
    private RelativeLayout protraitTitleLayout;
    private RelativeLayout landscapeTitleLayout;
    private RelativeLayout landscapeRightLayout;
    private RelativeLayout landscapeBottomLayout;
    /**
     * Counts reconnect prompts since the last success. It starts at 1, and infoMsg resets it to 1
     * on "connectSuccess". errMsg raises it by one for each prompt it shows, so at most four
     * prompts appear in a row.
     */
    public int retryCount = 1;
    /* TopBar */
    private ImageView backButton; // 返回键
    private ImageView protraitSettingButton; // 竖屏模式下：设置按钮
    /* Protrait TitleBar */
    private TextView landscapeName; // 横屏情况下名字
    private TextView landscapeTime; // 横屏情况下 显示实时或者回放时间
    private TextView protraitName; // 竖屏设备名字
    private TextView protraitTime; // 竖屏时刻显示 实时或者回放
    /* LandScape Menu */
    private ImageView landscapeAudioButton;
    private ImageView landscapeRecordButton;
    private ImageView landscapeTalkButton;
    private ImageView landscapeCaptureButton;
    private TextView landscapeSpeed;
    private TimeWheel timeWheel;

    /* Protrait controls */
    private ImageView protraitAudioButton;
    private TextView protraitQualityText; // 竖屏 清晰 流畅的显示
    private RelativeLayout protraitQualityLayout;
    private ImageView protraitPictureButton;
    private TextView protraitSpeed;
    private ImageView protraitFullscreenButton;
    private ImageView protraitRecordImg;
    private ImageView protraitTalkImg;
    private ImageView protraitPictureImg;

    /* Right motor */
    private RelativeLayout rightView;
    private ImageView rightViewCenter;
    private ImageView rightViewCenterC;
    private ImageView rightViewTop;
    private ImageView rightViewBottom;
    private ImageView rightViewLeft;
    private ImageView rightViewRight;

    /**
     * Single owner of the camera session, built in initCameraInfo. Every playback, live, PTZ,
     * record, talk and audio action in this class goes through it, and its getMode() value decides
     * between live and playback paths.
     */
    private MediaFetchWrap mediaFetch;
    private CameraInfo cameraInfo;

    /**
     * At most one instance at a time: startMonitorThread creates it only when null, and
     * stopMonitorThread nulls it, so a later onResume starts a fresh thread.
     */
    private TrafficMonitorThread monitorThread;
    /**
     * Byte total reported by mediaFetch at the previous MonitorTask update. The shown speed is the
     * difference from it, so the value is reset to 0 whenever a new session is set up.
     */
    private int lastSumSize = 0;
    private ExecutorService executor = Executors.newCachedThreadPool();

    private boolean isLandScape = false;// 是否为横屏
    private boolean isShowMenu = false;// 显示菜单
    /**
     * While true, taps on the video surface are ignored, so a show and a hide animation never run
     * over each other. The animator listeners set and clear it.
     */
    private boolean isAnimation = false;// 播放动画中

    /**
     * Ring progress shown while connecting or searching, in the 0–100 range that RoundProcess
     * takes. It is reset to 0 before each new loading run.
     */
    private int progress = 0;
    public RoundProcess roundProcess;

    /**
     * Names the per-day folders that snapshots and recordings are written into.
     */
    private SimpleDateFormat dateDirFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Parses the minute-precision strings that the time wheel reports to onValueChange.
     */
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The 14-digit format shared by preTime, currentTime and the start and end stamps inside
     * record file names, so plain date comparisons work across all of them.
     */
    private SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * preTime is the yyyyMMddHHmmss moment to play; once a file is chosen, it holds that file's
     * start. currentTime is the yyyyMMddHHmmss moment last chosen on the wheel; its day picks the
     * file list searched.
     */
    private String preTime;
    private String currentTime;
    private String deviceUid = "";
    /**
     * Static, so these values are shared by every instance of the activity. initCameraInfo
     * overwrites them from the launching intent, and getStringExtra gives null when an extra is
     * absent.
     */
    public static String ssid = "";
    public static String psk = "";
    public static String deviceDdns = "";
    public boolean isShare;
    public DeviceInfo3 deviceInfo;
    /**
     * Becomes true once a MonitorTask update carries INFO equal to 1 while mediaFetch is
     * monitoring. Nothing in this class clears it again.
     */
    boolean monitorInfoReceived;
    private PopupWindow qualityPopup;
    /**
     * Measured once when the quality popup is first built, and used to place the popup directly
     * above its anchor.
     */
    private int popupHeight;

    /**
     * True while a finger is on the time wheel. While it is set, onProgressUpdate drops playback
     * progress, so the running file cannot move the wheel under the user.
     */
    private boolean isTouchingWheel = false;
    // 自动折叠面板
    private Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the controls through message 4 instead of calling hideLandscapeControls
            // directly. Case 4 checks isShowMenu first, so a timer that fires after the menu was
            // already closed does nothing.
            uiHandler.sendEmptyMessage(4);
        }
    };


    private Random random;

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds a random 0–9 to the ring each time it runs. Because nextInt can return 0, the
            // ring may stay still for a tick.
            progress = progress + random.nextInt(10);
            Message message = progressHandler.obtainMessage();
            message.arg1 = progress;
            progressHandler.sendMessage(message);
        }
    };

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            roundProcess.setProgress(msg.arg1);
            // Each message schedules the next tick one second later. Once the value reaches 90
            // that tick is removed again, so the ring waits short of full until case 3 or
            // connectSuccess sets 100. For example, 85 plus 7 gives 92, which is drawn and then
            // stops the loop.
            progressHandler.postDelayed(progressRunnable, 1000);
            if (msg.arg1 >= 90) {
                progressHandler.removeCallbacks(progressRunnable);
            }
        }
    };
    // 不断更新界面UI
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Central UI switch. 1 is playback progress, 2 starts the loading ring from 0, 3
            // completes and hides it, 4 folds the landscape controls, and 5 re-enables the quality
            // selector. It also goes to the traffic monitor thread, so new message numbers must
            // not clash with anything that thread sends.
            switch (msg.what) {
                case 1:
                    landscapeTime.setText("回放中");
                    protraitTime.setText("回放中");
                    // 回放中的时间刷新显示
                    PlayRecordTask.PlayInfo info = (PlayRecordTask.PlayInfo) msg.obj;

                    try {
                        // The wheel position is the file's start time (preTime) plus the seconds
                        // played. For example, a file starting at 12:00:00 with curTime 75 moves
                        // the wheel to 12:01:15.
                        Date date = fileTimeFormat.parse(preTime);
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(date);
                        gc.add(GregorianCalendar.SECOND, info.getCurTime());
                        Date date1 = gc.getTime();
                        String startTime = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss").format(date1);
                        timeWheel.setTime(startTime);

                        // 一个视频文件播放结束后播放下一个视频
                        if (info.getCurTime() == info.getTotalTime() && info.getTotalTime() > 0) {
                            // When the current file ends, preTime becomes its end moment, start
                            // plus total time. chooseRecordFile compares start times inclusively,
                            // so a file starting exactly there is picked next; if none is found,
                            // playback falls back to live.
                            preTime = fileTimeFormat.format(date1);
                            chooseRecordFile();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Resets the ring to 0 and shows it, then starts the random progress ticks
                    // from the beginning for a search or a playback task.
                    progress = 0;
                    roundProcess.setProgress(progress);
                    roundProcess.setVisibility(View.VISIBLE);
                    progressHandler.post(progressRunnable);
                    break;
                case 3:
                    // Fills the ring and hides it. Removing the pending tick stops progressHandler
                    // from repainting it later.
                    roundProcess.setProgress(100.0F);
                    progressHandler.removeCallbacks(progressRunnable);
                    roundProcess.setVisibility(View.GONE);
                    break;
                case 4:
                    // Folds the controls only when they are showing. The pending hide timer is
                    // cancelled in either case, so no second fold follows.
                    if (isShowMenu) {
                        isShowMenu = false;
                        hideLandscapeControls();
                    }
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    break;
                case 5:
                    // Sent 4 seconds after a connection or a quality switch, so that the selector
                    // cannot be used again before the stream restarts.
                    protraitQualityText.setEnabled(true);
                    break;
                default:
                    break;
            }

        }
    };

    private MediaFetchWrap.Callback mediaCallback = new MediaFetchWrap.Callback() {
        @Override
        public void errMsg(String msg) {
            // Every error is toasted and stops the ring ticks. A reconnect dialog follows only
            // while retryCount is below 5; after that, errors leave just the toast.
            Toast.makeText(SDVideoSurfaceViewActivity.this, msg, Toast.LENGTH_SHORT).show();
            progressHandler.removeCallbacks(progressRunnable);
            // retryCount goes 1→2→3→4→5 over four prompts; when it is 5, no dialog appears until a
            // success resets it.
            if (retryCount < 5) {
                retryCount++;
                final ConfirmDialog dialog = new ConfirmDialog(context, msg);
                dialog.setSureButton("重新连接");
                dialog.setCancelButton("取消");
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The network is checked before reconnecting. Without a network only a
                        // toast is shown, and the dialog is already gone, so a new error is needed
                        // to prompt again.
                        boolean isConnected = AppUtils.isNetworkAvailable(context);
                        if (isConnected) {
                            switchToMonitor();
                        } else {
                            Toast.makeText(context, "请连接网络！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void infoMsg(String msg) {
            // Only the exact string "connectSuccess" is handled. It resets the retry budget,
            // finishes the ring and enables the controls. The quality selector is unlocked
            // separately, 4 seconds later, through message 5.
            if (msg.equals("connectSuccess")) {
                retryCount = 1;
                roundProcess.setProgress(100.0F);
                progressHandler.removeCallbacks(progressRunnable);
                roundProcess.setVisibility(View.GONE);
                setControlsEnabled(true);
                uiHandler.sendEmptyMessageDelayed(5, 4000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface_view_sd);
        context = this;
        liveSurfaceView = (SurfaceView) findViewById(R.id.live_surface_view);
        liveSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "mVideoSurfaceView.setOnTouchListener()  isShowMenu =" + isShowMenu + " isLandScape = " + isLandScape
                        + " isAnimation= " + isAnimation);
                // Taps toggle the overlay only in landscape and only when no animation is running;
                // in portrait the surface ignores taps.
                if (isLandScape) {
                    if (!isAnimation) {
                        if (!isShowMenu) {
                            showLandscapeControls();
                        } else {
                            hideLandscapeControls();
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so each tap is handled here without
                // blocking other handling of the event.
                return false;
            }
        });
        roundProcess = (RoundProcess) findViewById(R.id.my_round_process);
        progress = 0;
        roundProcess.setProgress(progress);

        container = (FrameLayout) findViewById(R.id.container);
        topLayout = (RelativeLayout) findViewById(R.id.activity_surface_toplayout);
        landscapeTopLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_toplayout);
        protraitTitleLayout = (RelativeLayout) findViewById(R.id.activity_surface_protrait_titlelayout);
        landscapeTitleLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_titlelayout);
        landscapeRightLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_rightlayout);
        landscapeBottomLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_bottomlayout);
        backButton = (ImageView) findViewById(R.id.back);
        protraitSettingButton = (ImageView) findViewById(R.id.activity_surface_protrait_setting);
        landscapeName = (TextView) findViewById(R.id.activity_surface_landscape_name);
        landscapeTime = (TextView) findViewById(R.id.activity_surface_landscape_time);
        protraitName = (TextView) findViewById(R.id.activity_surface_protrait_name);
        protraitTime = (TextView) findViewById(R.id.activity_surface_protrait_time);
        landscapeAudioButton = (ImageView) findViewById(R.id.activity_surface_landscape_openaudio);
        landscapeRecordButton = (ImageView) findViewById(R.id.activity_surface_landscape_videorecord);
        landscapeTalkButton = (ImageView) findViewById(R.id.activity_surface_landscape_audiotalk);
        landscapeCaptureButton = (ImageView) findViewById(R.id.activity_surface_landscape_capture_pic);
        landscapeSpeed = (TextView) findViewById(R.id.activity_surface_landscape_speed);
        timeWheel = (TimeWheel) findViewById(R.id.activity_surface_timewheel);
        // The wheel opens at the current moment. Its string uses the seconds pattern, while
        // onValueChange parses the minute pattern, so the two formats must stay compatible.
        timeWheel.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        isTouchingWheel = false;
        protraitAudioButton = (ImageView) findViewById(R.id.activity_surface_protrait_openaudio);
        protraitQualityText = (TextView) findViewById(R.id.activity_surface_protrait_videoquality);
        // The quality selector starts disabled and is unlocked only by message 5, after
        // connectSuccess or onResume.
        protraitQualityText.setEnabled(false);
        protraitQualityLayout = (RelativeLayout) findViewById(R.id.activity_surface_protrait_videoquality_layout);
        protraitPictureButton = (ImageView) findViewById(R.id.activity_surface_protrait_picture);
        protraitSpeed = (TextView) findViewById(R.id.activity_surface_protrait_speed);
        protraitFullscreenButton = (ImageView) findViewById(R.id.activity_surface_protrait_fullscreen);
        protraitRecordImg = (ImageView) findViewById(R.id.activity_surface_protrait_videorecord_img);
        protraitTalkImg = (ImageView) findViewById(R.id.activity_surface_protrait_audiotalk_img);
        protraitPictureImg = (ImageView) findViewById(R.id.activity_surface_protrait_videopicture_img);

        rightView = (RelativeLayout) findViewById(R.id.activity_surface_right_view);
        rightViewCenter = (ImageView) findViewById(R.id.activity_surface_right_view_center);
        rightViewCenterC = (ImageView) findViewById(R.id.activity_surface_right_view_center_c);
        rightViewTop = (ImageView) findViewById(R.id.activity_surface_right_view_top);
        rightViewBottom = (ImageView) findViewById(R.id.activity_surface_right_view_bottom);
        rightViewLeft = (ImageView) findViewById(R.id.activity_surface_right_view_left);
        rightViewRight = (ImageView) findViewById(R.id.activity_surface_right_view_right);
        // Touch listeners handle press and release for the direction pad, which drive continuous
        // PTZ moves. The click listeners below also route these views to onClick, where they fall
        // to the default branch.
        rightViewCenterC.setOnTouchListener(topTouchListener);
        rightViewTop.setOnTouchListener(upTouchListener);
        rightViewBottom.setOnTouchListener(downTouchListener);
        rightViewLeft.setOnTouchListener(leftTouchListener);
        rightViewRight.setOnTouchListener(rightTouchListener);

        backButton.setOnClickListener(this);
        landscapeAudioButton.setOnClickListener(this);
        landscapeRecordButton.setOnClickListener(this);
        landscapeTalkButton.setOnClickListener(this);
        landscapeCaptureButton.setOnClickListener(this);
        protraitAudioButton.setOnClickListener(this);
        protraitQualityText.setOnClickListener(this);
        protraitPictureButton.setOnClickListener(this);
        protraitFullscreenButton.setOnClickListener(this);
        protraitRecordImg.setOnClickListener(this);
        protraitTalkImg.setOnClickListener(this);
        protraitPictureImg.setOnClickListener(this);
        rightViewTop.setOnClickListener(this);
        rightViewBottom.setOnClickListener(this);
        rightViewLeft.setOnClickListener(this);
        rightViewRight.setOnClickListener(this);
        rightViewCenterC.setOnClickListener(this);

        timeWheel.setValueChangeListener(new TimeWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(String time) {
                Log.i(TAG, "setValueChangeListener() onValueChange()=======");
                Toast.makeText(SDVideoSurfaceViewActivity.this, time, Toast.LENGTH_SHORT).show();
                // Releasing the wheel ends the touch state and restarts the 3-second auto-hide
                // that onTouch cancelled.
                isTouchingWheel = false;
                uiHandler.postDelayed(hideMenuRunnable, 3000);
                Log.i(TAG, "timeWheel time = " + time);

                try {
                    // An unparsable string is caught below and changes nothing. The parsed date is
                    // also what setCurDate receives for the search.
                    Date borderTime = minuteFormat.parse(time);
                    long preTimeMillis = borderTime.getTime();
                    long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                    Log.i(TAG, "timeWheel preTimeMillis = " + (currentTimeMillis - preTimeMillis));

                    // preTime and currentTime are set to the same value here. chooseRecordFile
                    // later moves preTime to a file start, while currentTime keeps the day that
                    // was chosen.
                    preTime = convertToFileTime(time);
                    currentTime = preTime;
                    // The record search fetches the chosen day's list.
                    mediaFetch.setCurDate(borderTime);
                    Log.i(TAG, "preTime = " + preTime + " currentTime = " + currentTime);

                    // Outside playback, the file list is fetched first, and the search ends in
                    // onPostExecute, which calls chooseRecordFile. In playback, the list already
                    // fetched is reused directly, unless the chosen day's list is not fetched yet.
                    if (mediaFetch.getMode() != MediaFetchWrap.Mode.PLAY
                            || mediaFetch.getVodMapList().get(currentTime.substring(0, 8)) == null) {
                        mediaFetch.moreVodFilesAsyn(VodSearchTask.VodSearchType.SearchCur);
                    } else {
                        Log.i(TAG, "onValueChange() chooseFile()====== ");
                        // In playback with the chosen day's list already fetched, the file is
                        // picked at once, and no new search or loading ring is started.
                        chooseRecordFile();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTouch() {
                // While the finger is down the controls must not fold, so any pending hide is
                // cancelled until onValueChange posts it again.
                isTouchingWheel = true;
                uiHandler.removeCallbacks(hideMenuRunnable);
            }

            @Override
            public void moveToLast() {
                // Moving the wheel to its end returns to live, unless live is already running.
                if (mediaFetch.getMode() != MediaFetchWrap.Mode.MONITOR) {
                    switchToMonitor();
                    landscapeTime.setText("直播中");
                    protraitTime.setText("直播中");
                }
            }
        });

        protraitSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SDVideoSurfaceViewActivity.this, VideoSettingActivity.class);
                intent.putExtra("data", deviceInfo);
                // The device record is passed on to the settings screen under the same "data" key
                // that this activity reads in initCameraInfo.
                startActivityForResult(intent, 200);
            }
        });

        // Must run before the lines below and before onResume, because it creates mediaFetch,
        // which those paths call.
        initCameraInfo();

        random = new Random();
        // The ring starts counting while the first connection is made, and the controls stay
        // disabled until infoMsg reports "connectSuccess".
        progressHandler.post(progressRunnable);
        setControlsEnabled(false);
        landscapeTime.setText("直播中");
        protraitTime.setText("直播中");

    }

    @Override
    protected void onResume() {
        super.onResume();
        startMonitorThread();
        // The quality selector is locked again on every resume. If playback was active, the
        // session returns to live; otherwise only the 4-second unlock is queued.
        protraitQualityText.setEnabled(false);
        if (mediaFetch.getMode() != MediaFetchWrap.Mode.MONITOR) {
            switchToMonitor();
        } else {
            uiHandler.sendEmptyMessageDelayed(5, 4000);
        }
    }

    private void setControlsEnabled(boolean enabled) {
        // In shared mode the settings button stays disabled whatever is passed. The quality
        // selector is not touched here; message 5 handles it.
        if (isShare) {
            protraitSettingButton.setEnabled(false);
        } else {
            protraitSettingButton.setEnabled(enabled);
        }
        protraitAudioButton.setEnabled(enabled);
        protraitTalkImg.setEnabled(enabled);
        protraitPictureImg.setEnabled(enabled);
        protraitFullscreenButton.setEnabled(enabled);
        protraitRecordImg.setEnabled(enabled);
        protraitPictureButton.setEnabled(enabled);
        rightViewCenterC.setEnabled(enabled);
        rightViewTop.setEnabled(enabled);
        rightViewBottom.setEnabled(enabled);
        rightViewLeft.setEnabled(enabled);
        rightViewRight.setEnabled(enabled);
    }


    private void initCameraInfo() {

        // Without a "data" extra, deviceUid and deviceDdns keep their previous values, and the
        // names are not set.
        if (this.getIntent().hasExtra("data")) {
            deviceInfo = this.getIntent().getParcelableExtra("data");
            deviceUid = deviceInfo.deviceUid;
            deviceDdns = deviceInfo.deviceDdns;
            protraitName.setText(deviceInfo.deviceName);
            landscapeName.setText(deviceInfo.deviceName);
        }
        if (this.getIntent().hasExtra("isShare")) {
            isShare = this.getIntent().getBooleanExtra("isShare", false);
        } else {
            isShare = false;
        }
        // These assign the static fields, which become null when the intent lacks the extras.
        ssid = this.getIntent().getStringExtra("SSID");
        psk = this.getIntent().getStringExtra("PSK");

        cameraInfo = new CameraInfo();
        cameraInfo.setCamerain(deviceUid);
        cameraInfo.setCameraserverurl(deviceDdns);
        cameraInfo.setCamerasn("Saida");
        cameraInfo.setCameraLinkTypeId(2);

        // The activity is passed both as context and as TaskListener, so every task the wrapper
        // starts reports back to onPreExecute, onProgressUpdate and onPostExecute here. Its error
        // and info messages go to mediaCallback.
        mediaFetch = new MediaFetchWrap(this, cameraInfo, this, liveSurfaceView);
        mediaFetch.setmCallback(mediaCallback);
        lastSumSize = 0;
        retryCount = 1;
    }

    /**
     * 根据横屏与竖屏调整layout
     */
    private void setLayoutForOrientation(String orientaion) {
        // Only the exact string "landScape" selects the landscape layout; any other value gives
        // the portrait layout.
        if (orientaion.equals("landScape")) {// 横屏
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rightView.setLayoutParams(layoutParams1);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    R.id.surface_activity_layout);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    R.id.surface_activity_layout);
            rightView.setBackgroundColor(Color.TRANSPARENT);
        } else {// 竖屏
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rightView.setLayoutParams(layoutParams1);
            layoutParams1.addRule(RelativeLayout.BELOW,
                    R.id.activity_surface_protrait_controllayout);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    R.id.surface_activity_layout);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF,
                    R.id.activity_surface_left_view);
            rightView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera session when the activity is destroyed.
        mediaFetch.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isLandScape) {
            // 横屏时返回变为竖屏
            uiHandler.removeCallbacks(hideMenuRunnable);
            // In landscape, back only requests portrait; onConfigurationChanged then rebuilds the
            // portrait layout. The pending auto-hide is cancelled first so it cannot fold controls
            // afterwards.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
            this.finish();
            mediaFetch.release();
        }
    }

    /********************** 界面布局变化，横竖屏变更 */

    private void showLandscapeMenu() {
        // Resets every offset and alpha that hideLandscapeControls may have left, so the overlay
        // starts fully visible, then arms the 3-second auto-hide.
        landscapeTopLayout.setVisibility(View.VISIBLE);
        landscapeTitleLayout.setVisibility(View.VISIBLE);
        protraitTitleLayout.setVisibility(View.GONE);
        landscapeRightLayout.setVisibility(View.VISIBLE);
        landscapeBottomLayout.setVisibility(View.VISIBLE);
        isShowMenu = true;
        isLandScape = true;
        uiHandler.postDelayed(hideMenuRunnable, 3000);
        topLayout.setTranslationY(0);
        landscapeBottomLayout.setTranslationY(0);
        landscapeRightLayout.setAlpha(1.0f);
        landscapeRightLayout.setTranslationX(0);
        protraitSettingButton.setVisibility(View.GONE);
        rightViewCenter.setImageDrawable(getResources().getDrawable(
                R.drawable.surfaceview_rotate_hp_center));

    }

    private void showProtraitMenu() {
        // Clears the landscape offsets too, including rightView, so a menu folded in landscape
        // does not stay shifted in portrait.
        landscapeTopLayout.setVisibility(View.GONE);
        landscapeTitleLayout.setVisibility(View.GONE);
        protraitTitleLayout.setVisibility(View.VISIBLE);
        landscapeRightLayout.setVisibility(View.GONE);
        landscapeBottomLayout.setVisibility(View.GONE);
        protraitSettingButton.setVisibility(View.VISIBLE);
        isLandScape = false;
        topLayout.setTranslationY(0);
        landscapeBottomLayout.setTranslationY(0);
        landscapeRightLayout.setAlpha(1.0f);
        landscapeRightLayout.setTranslationX(0);
        rightView.setTranslationX(0);
        rightViewCenter.setImageDrawable(getResources().getDrawable(R.drawable.surfaceview_rotate_center));
    }

    private void showLandscapeControls() {
        Log.v(TAG, "landScape_bottomlayout.translationY-------->"
                + landscapeBottomLayout.getTranslationY());
        // isAnimation is set before the animators start, so a second tap in the same frame is
        // ignored by the surface touch listener.
        isShowMenu = true;
        isAnimation = true;

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(topLayout,
                "translationY", 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(
                landscapeBottomLayout, "translationY", 0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(
                landscapeRightLayout, "alpha", 1.0f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(
                landscapeRightLayout, "translationX", 0);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(rightView,
                "translationX", 0);
        // All five animations run together over 200 ms and return each view to offset 0 and full
        // alpha, the resting state that showLandscapeMenu also sets.
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimation = false;
                Log.v(TAG, "enter onAnimationEnd.............");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.playTogether(anim1, anim2, anim3, anim4, anim5);
        set.start();

        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.slide_up_in);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                landscapeBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });
    }

    private void hideLandscapeControls() {
        isShowMenu = false;
        // Each view is moved off its own edge by its current size: the top bar up by its height,
        // the bottom bar down by its height, the right bar right by its width while fading, and
        // rightView left by its width. A view that is not yet laid out has size 0 and does not
        // move.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(topLayout,
                "translationY", -topLayout.getHeight());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(
                landscapeBottomLayout, "translationY",
                landscapeBottomLayout.getHeight());
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(
                landscapeRightLayout, "alpha", 0.0f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(
                landscapeRightLayout, "translationX",
                landscapeRightLayout.getWidth());
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(rightView,
                "translationX", -rightView.getWidth());
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.playTogether(anim1, anim2, anim3, anim4, anim5);
        set.start();

        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_out);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                landscapeBottomLayout.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // 点击退出
                if (isLandScape) {
                    // Mirrors onBackPressed: in landscape the back icon requests portrait; in
                    // portrait it finishes and releases the session.
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                    mediaFetch.release();
                }
                break;
            case R.id.activity_surface_landscape_openaudio:
                toggleAudio();
                break;
            case R.id.activity_surface_landscape_videorecord:
                // The landscape record button also sets the portrait record icon, so both show the
                // same state. toggleRecord itself decides start or stop from mediaFetch's own
                // recording flag.
                if (landscapeRecordButton.isSelected()) {
                    landscapeRecordButton.setSelected(false);
                    protraitRecordImg.setSelected(false);
                } else {
                    landscapeRecordButton.setSelected(true);
                    protraitRecordImg.setSelected(true);

                }
                toggleRecord();
                break;
            case R.id.activity_surface_landscape_audiotalk:
                if (landscapeTalkButton.isSelected()) {
                    landscapeTalkButton.setSelected(false);
                } else {
                    landscapeTalkButton.setSelected(true);
                }
                toggleTalk();
                break;
            case R.id.activity_surface_landscape_capture_pic:
                capturePicture();
                break;

            case R.id.activity_surface_protrait_openaudio:
                toggleAudio();
                break;
            case R.id.activity_surface_protrait_videoquality:
                // The popup is built once and reused; later taps only place it again.
                if (qualityPopup == null) {
                    View contentView = LayoutInflater.from(this).inflate(
                            R.layout.popupwindow_video_quality_sd, null);
                    qualityPopup = new PopupWindow(contentView,
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView qualityQL = (TextView) contentView.findViewById(R.id.popupwindow_video_quality_1);
                    TextView qualityQX = (TextView) contentView.findViewById(R.id.popupwindow_video_quality_2);

                    qualityQL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 流畅
                            if (mediaFetch.stopRealPlay() == 1) {
                                // Live play is restarted with the new argument only after
                                // stopRealPlay returns 1; any other return shows a failure toast
                                // and keeps the current stream.
                                mediaFetch.startRealPlay(1);
                                protraitQualityText.setText("流畅");
                                protraitQualityText.setEnabled(false);
                                uiHandler.sendEmptyMessageDelayed(5, 4000);
                            } else {
                                Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
                            }
                            qualityPopup.dismiss();

                        }
                    });

                    qualityQX.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 清晰
                            if (mediaFetch.stopRealPlay() == 1) {
                                mediaFetch.startRealPlay(0);
                                protraitQualityText.setText("清晰");
                                protraitQualityText.setEnabled(false);
                                uiHandler.sendEmptyMessageDelayed(5, 4000);
                            } else {
                                Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
                            }
                            qualityPopup.dismiss();
                        }
                    });
                    qualityPopup.setFocusable(true);
                    qualityPopup.setOutsideTouchable(true);
                    // A background drawable is set so that, with outside-touchable, touching
                    // outside the popup dismisses it.
                    qualityPopup.setBackgroundDrawable(new BitmapDrawable());

                    contentView.measure(View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED);
                    // UNSPECIFIED measuring gives the popup's natural height before it is first
                    // shown, which the placement below needs.
                    popupHeight = contentView.getMeasuredHeight();
                }
                int[] location = new int[2];
                protraitQualityLayout.getLocationOnScreen(location);
                // The popup's top is placed popupHeight above the anchor's screen top. For
                // example, an anchor at y 900 with a 120 px popup shows it at y 780, just above
                // the layout.
                qualityPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                        location[1] - popupHeight);
                break;

            case R.id.activity_surface_protrait_picture:
                Intent intent = new Intent(this, PhotoVideoActivity.class);
                intent.putExtra("data", deviceInfo);
                startActivity(intent);
                break;
            case R.id.activity_surface_protrait_fullscreen:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 进入横屏
                    isLandScape = true;
                    // Only the orientation is requested here; the surface and menu layout change
                    // when onConfigurationChanged runs.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // 恢复竖屏
                    isLandScape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            case R.id.activity_surface_protrait_videorecord_img:
                if (protraitRecordImg.isSelected()) {
                    protraitRecordImg.setSelected(false);
                } else {
                    protraitRecordImg.setSelected(true);
                }
                toggleRecord();
                break;

            case R.id.activity_surface_protrait_audiotalk_img:
                if (protraitTalkImg.isSelected()) {
                    protraitTalkImg.setSelected(false);
                } else {
                    protraitTalkImg.setSelected(true);
                }
                toggleTalk();
                break;

            case R.id.activity_surface_protrait_videopicture_img:
                capturePicture();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                Log.v("screen", "竖屏............");
                // The auto-hide is cancelled because portrait has no folding overlay.
                uiHandler.removeCallbacks(hideMenuRunnable);
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The surface takes half the display height in portrait; for example, a 1920 px
                // tall display gives a 960 px surface.
                int screenHeight = manager.getDefaultDisplay().getHeight();
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 2);
                liveSurfaceView.setLayoutParams(layoutParams3);
                liveSurfaceView.invalidate();
                showProtraitMenu();
                setLayoutForOrientation("protrait");
                break;

            default:
                // 横屏
                Log.v("screen", "横屏............" + newConfig.orientation);
                // Every orientation other than portrait falls into this branch and gets the
                // full-screen surface with the landscape menu.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                liveSurfaceView.setLayoutParams(layoutParams2);
                liveSurfaceView.invalidate();
                showLandscapeMenu();
                setLayoutForOrientation("landScape");
                break;
        }

    }

    /********************** 界面布局变化，横竖屏变更 */

    // 拍照
    private void capturePicture() {
        File picFile;
        // Snapshots go into a folder named for the current day, which is created on first use. The
        // file name carries the current milliseconds, so two shots seldom share a name.
        picFile = new File(PathConfig.foscarCacheDir + "/picture/" + dateDirFormat.format(new Date()));
        if (!picFile.exists()) {
            picFile.mkdirs();
        }
        String snapShotPath = picFile + "/foscam" + System.currentTimeMillis() + ".jpeg";
        mediaFetch.snap(snapShotPath);
    }

    private void toggleRecord() {
        // The day folder is prepared before the recording state is checked, so it may be created
        // even when this call stops a recording.
        File videoFile = new File(PathConfig.foscarCacheDir + "/video/" + dateDirFormat.format(new Date()));
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }

        // Start or stop follows mediaFetch's recording flag, not the button's selected state, so
        // the icons and the real state can differ only if the selection toggle happens elsewhere.
        if (!mediaFetch.ismIsRecording()) {
            String videoPath = videoFile + "/foscam" + System.currentTimeMillis() + ".MP4";
            mediaFetch.startRecord(videoPath);
        } else {
            mediaFetch.stopRecord();
            protraitTime.setText("直播中");
            landscapeTime.setText("直播中");
        }
    }

    private void toggleTalk() {
        // Talk follows the session's own flag, so the caller only flips the icon state.
        if (!mediaFetch.ismIsTalk()) {
            mediaFetch.startTalk();
        } else {
            mediaFetch.endTalk();
        }
    }

    private void toggleAudio() {
        // Both orientation buttons get the same icon, so switching orientation shows the right
        // audio state.
        if (!mediaFetch.ismIsAudio()) {
            mediaFetch.startAudio();
            protraitAudioButton.setImageResource(R.drawable.sssp_btn_sy);
            landscapeAudioButton.setImageResource(R.drawable.sssp_btn_sy);
        } else {
            mediaFetch.endAudio();
            protraitAudioButton.setImageResource(R.drawable.sssp_btn_jy);
            landscapeAudioButton.setImageResource(R.drawable.sssp_btn_jy);
        }
    }

    @Override
    protected void onPause() {
        // The session is released on every pause. onResume then restarts live viewing when
        // mediaFetch reports a mode other than MONITOR.
        mediaFetch.release();
        super.onPause();
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        uiHandler.removeCallbacks(hideMenuRunnable);
        stopMonitorThread();
    }

    View.OnTouchListener topTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In landscape the center only keeps its landscape image and sends nothing to the
            // camera. In portrait, one switchCameraDirection call happens per press, on
            // ACTION_DOWN.
            if (isLandScape) {
                Drawable hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_center);
                rightViewCenter.setImageDrawable(hpTc);
            } else {
                Drawable hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_center_hig);
                Drawable hT = getResources().getDrawable(R.drawable.surfaceview_rotate_center);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rightViewCenter.setImageDrawable(hpT);
                        mediaFetch.switchCameraDirection();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rightViewCenter.setImageDrawable(hpT);
                        break;
                    default:
                        rightViewCenter.setImageDrawable(hT);
                        break;
                }
            }
            return false;
        }
    };

    View.OnTouchListener upTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable hpT;
            Drawable hpTc;
            if (isLandScape) {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_top);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_center);
            } else {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_top);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_center);
            }
            // DOWN and each MOVE send the move command again. Any other action, such as UP or
            // CANCEL, sends the stop command and restores the center image, so a lifted finger
            // always stops the motor. The down, left and right listeners follow the same pattern.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    rightViewCenter.setImageDrawable(hpT);
                    mediaFetch.ptzGoUp();
                    break;
                default:
                    rightViewCenter.setImageDrawable(hpTc);
                    mediaFetch.ptzGoUpStop();
                    break;
            }
            return false;
        }
    };

    View.OnTouchListener downTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable hpT;
            Drawable hpTc;
            if (isLandScape) {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_bottom);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_center);
            } else {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_bottom);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_center);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    rightViewCenter.setImageDrawable(hpT);
                    mediaFetch.ptzGoDown();
                    break;
                default:
                    mediaFetch.ptzGoDownStop();
                    rightViewCenter.setImageDrawable(hpTc);
                    break;
            }

            return false;
        }
    };

    View.OnTouchListener leftTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Drawable hpT;
            Drawable hpTc;
            if (isLandScape) {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_left);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_center);
            } else {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_left);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_center);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    rightViewCenter.setImageDrawable(hpT);
                    mediaFetch.ptzGoLeft();
                    break;
                default:
                    rightViewCenter.setImageDrawable(hpTc);
                    mediaFetch.ptzGoLeftStop();
                    break;
            }

            return false;
        }
    };

    View.OnTouchListener rightTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable hpT;
            Drawable hpTc;
            if (isLandScape) {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_right);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_hp_center);
            } else {
                hpT = getResources().getDrawable(R.drawable.surfaceview_rotate_right);
                hpTc = getResources().getDrawable(R.drawable.surfaceview_rotate_center);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    rightViewCenter.setImageDrawable(hpT);
                    mediaFetch.ptzGoRight();
                    break;
                default:
                    rightViewCenter.setImageDrawable(hpTc);
                    mediaFetch.ptzGoRightStop();
                    break;
            }

            return false;
        }
    };

    private String convertToFileTime(String timeStr) {
        String result = "";
        try {
            // Turns a wheel string in yyyy-MM-dd HH:mm form into the 14-digit format with seconds
            // 00; for example, 08:05 becomes …080500. A string that fails to parse returns "".
            Date date = minuteFormat.parse(timeStr);
            result = fileTimeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String formatTime(long timeMill) {
        String result = "";
        // Formats epoch milliseconds in the default time zone into the same 14-digit form used for
        // file times.
        Date date = new Date(timeMill);
        result = fileTimeFormat.format(date);
        return result;

    }

    public void startMonitorThread() {
        // Guarded by null, so repeated resumes never start a second thread. The thread receives
        // uiHandler to post its own messages.
        if (monitorThread == null) {
            monitorThread = new TrafficMonitorThread(this);
            monitorThread.setHandler(uiHandler);
            monitorThread.start();
        }

    }

    public void stopMonitorThread() {
        // Stops the thread and drops the reference so that startMonitorThread can create a new
        // one.
        if (monitorThread != null) {
            monitorThread.stopMonitoring();
            monitorThread = null;
        }

    }

    @Override
    public void onPreExecute(GenericTask task) {
        // Only search and playback tasks start the loading ring; live monitoring relies on the
        // ring already started in onCreate.
        if (task instanceof VodSearchTask || task instanceof PlayRecordTask) {
            uiHandler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onCancelled(GenericTask task, Bundle result) {

    }

    @Override
    public void onProgressUpdate(GenericTask task, Bundle param) {
        Log.i(TAG, "onProgressUpdate() task = " + task);
        if (task instanceof MonitorTask) {
            if (mediaFetch.isMonitoring()) {
                // Bundle.getInt returns 0 for a missing key, so a missing INFO leaves the flag
                // unchanged.
                Integer integer = param.getInt("INFO");
                if (integer != null && integer.intValue() == 1) {
                    monitorInfoReceived = true;
                }
            }

            // The shown speed is the bytes received since the last update divided by 1024. For
            // example, totals of 409600 and then 512000 show 100KB.
            protraitSpeed.setText((mediaFetch.getSumSize() - lastSumSize) / 1024 + "KB");
            landscapeSpeed.setText((mediaFetch.getSumSize() - lastSumSize) / 1024 + "KB");
            lastSumSize = mediaFetch.getSumSize();
        }

        if (task instanceof PlayRecordTask) {
            // Progress is skipped while the wheel is being dragged, so the wheel does not jump
            // back during a drag, and the end-of-file chaining in case 1 pauses too.
            if (!isTouchingWheel) {
                PlayRecordTask.PlayInfo inf = (PlayRecordTask.PlayInfo) param.getSerializable("INFO");
                Message message = new Message();
                message.what = 1;
                message.obj = inf;
                uiHandler.sendMessage(message);
            }
        }

    }

    @Override
    public void onPostExecute(GenericTask task, Bundle param) {
        // Every task is expected to put a TaskResult under "RESULT".
        TaskResult taskResult = (TaskResult) param.getSerializable("RESULT");

        if (task instanceof VodSearchTask) {
            // Only the first TaskResult constant counts as a finished search. It hides the ring
            // and picks a file; other results leave the ring state as it is.
            switch (taskResult.ordinal()) {
                case 0:
                    uiHandler.sendEmptyMessage(3);
                    chooseRecordFile();
                    Log.i(TAG, "onPostExecute() in chooseFile()");
                    break;
                default:
                    break;

            }
        }

        if (task instanceof PlayRecordTask) {
            // The loading ring is hidden when playback of a file finishes.
            uiHandler.sendEmptyMessage(3);
        }

    }


    private void chooseRecordFile() {

        Log.i(TAG, "chooseFile() ==== preTime = " + preTime);
        // The list is keyed by the first eight digits, the yyyyMMdd part, of the chosen moment.
        String mapKey = currentTime.substring(0, 8);
        List<FileInfo> listData = mediaFetch.getVodMapList().get(mapKey);
        // A day the camera returned no list for has no key; it is searched as empty.
        if (listData == null) {
            // An empty list makes the search below find nothing, which falls back to live with a
            // toast.
            listData = new ArrayList<FileInfo>();
        }

        List<String> timeStartList = new ArrayList<String>();
        List<String> timeEndList = new ArrayList<String>();
        for (FileInfo aListData : listData) {
            String fileName = aListData.PATH;
            // The start and end times are read from fields 1 and 2 of the underscore-separated
            // file name. Each name must have at least three such fields in the 14-digit format, or
            // parsing fails for that entry.
            String[] splitName = fileName.split("_");
            timeStartList.add(splitName[1]);
            timeEndList.add(splitName[2]);
        }

        boolean inPlayback = false;
        Log.i(TAG, "timeStartList.size() = " + timeStartList.size() + " timeEndList.size() : " + timeEndList.size() + " preTime= " + preTime);
        // Each file covers a half-open range: preTime at or after its start and before its end.
        // For example, a file from 12:00:00 to 12:10:00 matches 12:00:00 and 12:09:59 but not
        // 12:10:00, which belongs to a file starting then. The first match wins.
        for (int i = 0; i < timeStartList.size(); i++) {

            try {
                Date date = fileTimeFormat.parse(timeStartList.get(i));
                Date date1 = fileTimeFormat.parse(timeEndList.get(i));
                Date date2 = fileTimeFormat.parse(preTime);
                if (date2.getTime() >= date.getTime() && date2.getTime() < date1.getTime()) {
                    // 找到对应的录像文件
                    inPlayback = true;
                    // Whatever is playing is stopped first, live or an earlier file, so only one
                    // stream feeds the surface.
                    if (mediaFetch.getMode() == MediaFetchWrap.Mode.MONITOR) {
                        mediaFetch.stopRealPlay();
                    } else {
                        mediaFetch.VODStopPlayRecord();
                    }
                    mediaFetch.playRecord(listData.get(i).PATH);
                    Log.i(TAG, "listData.get(i).PATH = " + listData.get(i).PATH);
                    // From here preTime holds the file's start, which uiHandler case 1 adds played
                    // seconds to for the wheel and end-of-file chaining.
                    preTime = timeStartList.get(i);
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!inPlayback) {
            // 未找到对应的录像文件
            Log.i(TAG, "chooseFile() in monitorState()==========");
            // Without a covering file the session returns to live.
            switchToMonitor();
            Toast.makeText(context, "没有找到录像文件", Toast.LENGTH_SHORT).show();
        }

    }
    private void switchToMonitor(){
        Log.i(TAG, "monitorState()==========");
        // A running file is stopped only when the mode is PLAY. In any other mode monitor() is
        // called directly, and both labels go back to the live text.
        if(mediaFetch.getMode() == MediaFetchWrap.Mode.PLAY){
            mediaFetch.VODStopPlayRecord();
        }
        mediaFetch.monitor();
        landscapeTime.setText("直播中");
        protraitTime.setText("直播中");
    }

}
