/*
 * Plays a device's live stream on a VideoSurfaceView and drives it through a FosSdkJNI session
 * whose handle is kept in the static AppState.errorCode. onCreate binds the views, then
 * connectDevice runs Create, Login and OpenVideo on a worker thread and reports to uiHandler.
 * Until video opens, a random progress animation runs and the controls stay disabled; the success
 * message enables them. Sound, talk and recording each start a background SDK call that answers
 * through uiHandler codes, sharing AppState flags such as isShuffle, isLoading and isRecording,
 * while quality changes go to an executor and snapshots run on the calling thread. A TimeWheel
 * switches to NVR playback and back to live, TrafficMonitorThread feeds status text and the
 * recording timer through overlayHandler, and orientation changes swap portrait and landscape
 * layouts whose landscape overlays hide after three seconds.
 */
package com.belnevio.tatacommunity.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.playview.VideoSurfaceView;
import com.belnevio.tatacommunity.utils.view.RoundProcess;
import com.belnevio.tatacommunity.utils.view.TimeWheel;
import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.sdk.FosSdkJNI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.AudioPlayThread;
import unnamed.DeviceInfo3;
import unnamed.PathConfig;
import unnamed.TalkThread;
import unnamed.TrafficMonitorThread;
import unnamed.VideoParamSetter;

/**
 * 视频播放界面
 */
public class VideoSurfaceViewActivity extends FragmentActivity implements android.view.View.OnClickListener {
    private static final String TAG = VideoSurfaceViewActivity.class.getSimpleName();
    /*远程参数给sdk接口用的*/
    public static short port = 88;
    /**
     * Static, so it keeps the last device's uid across instances; connectDevice overwrites it from
     * the intent before the session is created and before onCreate passes it to
     * surfaceView.setUID.
     */
    public static String deviceUid = "";
    /**
     * Forced back to 1 by connectDevice before each Create.
     */
    public static int sessionCount = 1;
    /**
     * Passed with snapBuffer to NetSnap as its capacity; both are 512 * 1024 = 524288, and the two
     * must stay equal.
     */
    public static Integer snapBufferSize = 512 * 1024;
    private VideoSurfaceView surfaceView;
    /**
     * Round progress shown while connecting: progressRunnable feeds it random steps, code 16 sets
     * it to 100 and hides it, and codes 15 and 11 only hide it.
     */
    public RoundProcess progressBar;
    private FrameLayout containerLayout;
    private RelativeLayout topLayout,
            landscapeTopLayout,
            protraitTitleLayout,
            landscapeTitleLayout,
            landscapeRightLayout,
            landscapeBottomLayout;
    private ImageView backButton, settingButton;
    private TextView landscapeNameText,//横屏时顶部设备名
            landscapeTimeText,//横屏时顶部时间
            protraitNameText,//设备名
            protraitTimeText,//直播时间
            landscapeSpeedText,
            protraitSpeedText,
            protraitQualityText;//质量
    private ImageView landscapeAudioButton,
            landscapeRecordButton,//录像
            landscapeTalkButton,//对讲
            landscapeCaptureButton,//拍照
            protraitAudioButton, //声音
            protraitPictureButton,//查看图片和录像
            protraitFullscreenButton;//全屏
    private LinearLayout protraitRecordLayout,//录像
            protraitTalkLayout,//对讲
            protraitCaptureLayout;//拍照
    private ImageView protraitRecordImage, protraitTalkImage;
    private TextView protraitRecordText;
    private RelativeLayout protraitQualityLayout;//质量
    /**
     * Built once on the first quality click and reused; popupHeight is measured at the same moment
     * and is used to place the popup above the quality row.
     */
    private PopupWindow qualityPopup;
    private int popupHeight;//质量弹出高度

    /**
     * Playback scrubber: a picked time opens NVR playback from that time to now, and moving to its
     * end closes playback and reopens live video.
     */
    private TimeWheel timeWheel;
    public boolean running = true;
    /**
     * Holds Login's return value; -3 is its value before login finishes, and only 0 leads on to
     * OpenVideo.
     */
    public int loginResult = -3;
    /**
     * Passed as the channel argument to Login.
     */
    private int loginChannel = -1;
    /**
     * Parcel from the launching intent; it stays null when the activity was started with only a
     * UID string, and it is handed to VideoSettingActivity.
     */
    private DeviceInfo3 deviceInfo;
    /**
     * True while landscape is requested or shown; touches on the video toggle the overlays, and
     * back returns to portrait, only in this state.
     */
    private boolean fullscreen = false;
    /**
     * Whether the landscape overlays are visible; showControls and hideControls set it, and
     * hideHandler checks it so an auto-hide after a manual hide does nothing.
     */
    private boolean controlsShown = false;
    /**
     * True while a show or hide AnimatorSet runs; video touches are ignored and overlay status
     * updates are skipped meanwhile, so a second toggle cannot start mid-animation.
     */
    private boolean animating = false;
    /**
     * Names the per-day folders for recordings and snapshots, with dots between year, month and
     * day.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Built during field initialization, which runs on the main thread when the platform creates
     * the activity, so this handler runs every message on the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // Worker threads report here. 15 is a login failure, 16 video opened and 11 video open
        // failed. 17/18 are audio open ok/failed, 19/20 audio close ok/failed, 21/22 talk open
        // ok/failed, 23/24 talk close ok/failed and 25 record start failed. Success codes start or
        // stop the matching thread; failure codes restore icons or selection, and 25 the record
        // state too.
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                default:
                break;
                case 15 :
                    // No retry is made: the controls stay disabled and progressRunnable keeps
                    // stepping until it reaches 90.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "连接超时，请检查网络！", Toast.LENGTH_SHORT).show();
                break;
                // 视频打开成功
                case 16 :
                    progressBar.setProgress(100);
                    // Removing progressRunnable stops the random steps, so none of them can
                    // overwrite the 100 set just above.
                    progressHandler.removeCallbacks(progressRunnable);
                    progressBar.setVisibility(View.GONE);
                    // The controls come on only once video opens, either at first connect or when
                    // the time wheel returns to live.
                    setControlsEnabled(true);
                break;
                case 11 :
                    // Like code 15, this leaves the controls disabled and does not stop
                    // progressRunnable.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "打开视频失败！", Toast.LENGTH_SHORT).show();

                break;
                case 17:
                    Log.i("jerry", "open audio  success");
                    // The null check keeps a repeated success message from starting a second
                    // playback thread; startPlayback is called before the thread starts.
                    if (mAudioThread == null) {
                        mAudioThread = new AudioPlayThread();
                        mAudioThread.startPlayback();
                        mAudioThread.start();
                        // isLoading is the sound-on flag that toggleAudio reads; it turns true
                        // only here, once the SDK has opened audio.
                        AppState.isLoading=true;
                        Log.i("jerry", "mAudioThread.start()");
                    }
                    break;

                case 18:
                    /**
                     * error open audio
                     */
                    landscapeAudioButton.setImageResource(R.drawable.sssp_btn_sy_white);
                    protraitAudioButton.setImageResource(R.drawable.sssp_btn_jy);
                    break;

                case 19:
                    /**
                     * close audio thread
                     */
                    if (mAudioThread != null) {
                        // Dropping the reference after stopPlayback lets the next code 17 build a
                        // fresh thread.
                        mAudioThread.stopPlayback();
                        mAudioThread = null;
                        Log.i("jerry", "mAudioThread.StopRun()");
                    }
                    // toggleAudio already cleared the flag before CloseAudio; it is cleared again
                    // here whether or not a thread existed.
                    AppState.isLoading = false;
                    break;

                case 20:
                    /**
                     * err while close audio
                     */
                    landscapeAudioButton.setImageResource(R.drawable.sssp_btn_sy_yellow);
                    protraitAudioButton.setImageResource(R.drawable.sssp_btn_sy_yellow);
                    break;
                case 21:
                    // Same null guard as code 17; running, prepare, start and startTalk are called
                    // in that order, and talking turns true only after OpenTalk succeeded.
                    if (mTalkThread == null) {
                        mTalkThread = new TalkThread();
                        mTalkThread.running = true;
                        mTalkThread.prepare();
                        mTalkThread.start();
                        Log.i("jerry", "mTalkThread.start()");
                        mTalkThread.startTalk();
                        talking = true;
                    }
                    break;
                case 22:
                    // OpenTalk failed, so the selection the click set on all four talk views is
                    // cleared.
                    landscapeTalkButton.setSelected(false);
                    protraitTalkLayout.setSelected(false);
                    protraitTalkImage.setSelected(false);
                    protraitTalkText.setSelected(false);
                    break;
                case 23:
                    // talking turns false only after CloseTalk succeeded; toggleTalk reads it to
                    // choose between opening and closing.
                    if (mTalkThread != null) {
                        mTalkThread.running = false;
                        mTalkThread.stopTalk();
                        Log.i("jerry", "mTalkThread.StopTalk()");
                        mTalkThread = null;
                        talking = false;
                    }
                    break;
                case 24:
                    // CloseTalk failed, so the talk views are selected again to show that talk is
                    // still open.
                    landscapeTalkButton.setSelected(true);
                    protraitTalkLayout.setSelected(true);
                    protraitTalkImage.setSelected(true);
                    protraitTalkText.setSelected(true);
                    break;
                case 25:
                    // Undoes the selection the click set and the recording state, because
                    // StartRecord failed.
                    AppState.isRecording = false;
                    landscapeRecordButton.setSelected(false);
                    protraitRecordLayout.setSelected(false);
                    protraitRecordImage.setSelected(false);
                    protraitRecordText.setSelected(false);
                    // overlayHandler may have counted status messages since the click, so the
                    // timer and both labels are reset here as well.
                    recordSeconds = 0;
                    protraitTimeText.setText("直播中");
                    landscapeTimeText.setText("直播中");
                    break;
            }
        }
    };
    /**
     * Parses the time wheel's string into a start time, as year-month-day hour:minute.
     */
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Receives NetSnap's image data, which capturePicture writes to a .jpeg file; the same array
     * is reused by every capture.
     */
    public byte[] snapBuffer = new byte[512 * 1024];


    /**
     * Non-null only between codes 21 and 23; onDestroy stops it if it is still running.
     */
    private TalkThread  mTalkThread;
    /**
     * Non-null only between codes 17 and 19; onDestroy stops it if it is still running.
     */
    private AudioPlayThread mAudioThread;
    /**
     * Created by startPolling and cleared by stopPolling, so at most one monitor runs at a time.
     */
    private TrafficMonitorThread mStatusThread;
    private TextView protraitTalkText;


    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface_view);
        surfaceView = (VideoSurfaceView) findViewById(R.id.live_surface_view);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only in fullscreen and when no animation runs; the pending auto-hide is
                // cancelled so it cannot fire right after a manual toggle.
                if (fullscreen && !animating) {
                    hideHandler.removeCallbacks(hideRunnable);
                    if (!controlsShown)
                        showControls();
                    else
                        hideControls();
                    // Returning false leaves the touch unconsumed, so the surface's own touch
                    // handling still receives it.
                    return false;
                } else
                    return false;
            }
        });
        progressBar = (RoundProcess) findViewById(R.id.my_round_process);
        progressBar.setProgress(0);
        containerLayout = (FrameLayout) findViewById(R.id.container);
        topLayout = (RelativeLayout) findViewById(R.id.activity_surface_toplayout);
        landscapeTopLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_toplayout);
        protraitTitleLayout = (RelativeLayout) findViewById(R.id.activity_surface_protrait_titlelayout);
        landscapeTitleLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_titlelayout);
        landscapeRightLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_rightlayout);
        landscapeBottomLayout = (RelativeLayout) findViewById(R.id.activity_surface_landscape_bottomlayout);
        backButton = (ImageView) findViewById(R.id.back);//返回按钮
        settingButton = (ImageView) findViewById(R.id.activity_surface_protrait_setting);
        landscapeNameText = (TextView) findViewById(R.id.activity_surface_landscape_name);
        landscapeTimeText = (TextView) findViewById(R.id.activity_surface_landscape_time);
        protraitNameText = (TextView) findViewById(R.id.activity_surface_protrait_name);
        protraitTimeText = (TextView) findViewById(R.id.activity_surface_protrait_time);
        landscapeAudioButton = (ImageView) findViewById(R.id.activity_surface_landscape_openaudio);
        landscapeRecordButton = (ImageView) findViewById(R.id.activity_surface_landscape_videorecord);
        landscapeTalkButton = (ImageView) findViewById(R.id.activity_surface_landscape_audiotalk);
        landscapeCaptureButton = (ImageView) findViewById(R.id.activity_surface_landscape_capture_pic);
        landscapeSpeedText = (TextView) findViewById(R.id.activity_surface_landscape_speed);
        timeWheel = (TimeWheel) findViewById(R.id.activity_surface_timewheel);
        // Starts the wheel at the current time, formatted as year-month-day hour:minute:second.
        timeWheel.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        protraitAudioButton = (ImageView) findViewById(R.id.activity_surface_protrait_openaudio);
        protraitQualityText = (TextView) findViewById(R.id.activity_surface_protrait_videoquality);
        protraitQualityLayout = (RelativeLayout) findViewById(R.id.activity_surface_protrait_videoquality_layout);
        protraitPictureButton = (ImageView) findViewById(R.id.activity_surface_protrait_picture);
        protraitSpeedText = (TextView) findViewById(R.id.activity_surface_protrait_speed);
        protraitFullscreenButton = (ImageView) findViewById(R.id.activity_surface_protrait_fullscreen);
        protraitRecordLayout = (LinearLayout) findViewById(R.id.activity_surface_protrait_videorecord);
        protraitRecordImage = (ImageView) findViewById(R.id.activity_surface_protrait_videorecord_img);
        protraitRecordText = (TextView) findViewById(R.id.activity_surface_protrait_videorecord_text);
        protraitTalkLayout = (LinearLayout) findViewById(R.id.activity_surface_protrait_audiotalk);
        protraitTalkImage = (ImageView) findViewById(R.id.activity_surface_protrait_audiotalk_img);
        protraitTalkText = (TextView) findViewById(R.id.activity_surface_protrait_audiotalk_text);
        protraitCaptureLayout = (LinearLayout) findViewById(R.id.activity_surface_protrait_capture_pic);
        // The activity handles these twelve clicks in onClick; the setting button gets its own
        // listener below.
        backButton.setOnClickListener(this);
        landscapeAudioButton.setOnClickListener(this);
        landscapeRecordButton.setOnClickListener(this);
        landscapeTalkButton.setOnClickListener(this);
        landscapeCaptureButton.setOnClickListener(this);
        protraitAudioButton.setOnClickListener(this);
        protraitQualityText.setOnClickListener(this);
        protraitPictureButton.setOnClickListener(this);
        protraitFullscreenButton.setOnClickListener(this);
        protraitRecordLayout.setOnClickListener(this);
        protraitTalkLayout.setOnClickListener(this);
        protraitCaptureLayout.setOnClickListener(this);
        timeWheel.setValueChangeListener(new TimeWheel.OnValueChangeListener() {
            //打开视频回放
            @Override
            public void onValueChange(final String time) {

                Toast.makeText(VideoSurfaceViewActivity.this, time, Toast.LENGTH_SHORT).show();
                // Schedules the landscape auto-hide again, since the wheel's onTouch removed it.
                hideHandler.postDelayed(hideRunnable, 3000);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The picked time is the start and the current clock is the end, both in
                        // epoch milliseconds; parseTimeMillis throws if the string does not begin
                        // with minuteFormat's pattern.
                        long sTime = parseTimeMillis(time);
                        long eTime = Calendar.getInstance().getTimeInMillis();
                        Log.i("jerry", "will OpenPlayBack----sTime----->" + sTime + "----eTime1---->" + eTime);
                        /* 打开回放 */
                        int ret = FosNVRJNI.OpenPlayBack(AppState.errorCode, 1, sTime, eTime, 0, 0, 500);
                        Log.v(TAG, "ret----->" + ret);
                        // A non-zero result calls setMaxValue on the wheel; on 0, screenHeight is
                        // set to 1, and returning to live sets it back to 0.
                        if (ret != 0) {
                            timeWheel.setMaxValue();
                        } else {
                            AppState.screenHeight = 1;
                        }
                    }
                }).start();
            }

            //移动到最后
            @Override
            public void moveToLast() {

                // Closes playback and reopens live video on a worker thread, reporting through the
                // same codes 16 and 11 as the first connect.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        /* 关闭回放 */
                        FosNVRJNI.ClosePlayback(AppState.errorCode, 500);
                        /*重新打开视频*/
                        AppState.selectedPosition = FosSdkJNI.OpenVideo(AppState.errorCode, 0, 1000);
                        // OpenVideo's 0 means success; isShuffle then unlocks the audio, talk,
                        // record and snapshot methods, which do nothing while it is false.
                        if (AppState.selectedPosition == 0) {

                            Message msg = uiHandler.obtainMessage(16);
                            uiHandler.sendMessage(msg);
                            AppState.isShuffle = true;
                            AppState.screenHeight = 0;

                        } else {
                          Message msg = uiHandler.obtainMessage(11);
                            uiHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }

            @Override
            public void onTouch() {
                // Cancels the auto-hide while the wheel is being touched; onValueChange schedules
                // it again.
                hideHandler.removeCallbacks(hideRunnable);
            }
        });
        // Stops the surface's polling before leaving; request code 200 is matched in
        // onActivityResult to take back a new device name.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surfaceView.stopPolling();
                Intent intent = new Intent(VideoSurfaceViewActivity.this, VideoSettingActivity.class);
                intent.putExtra("data", deviceInfo);
                startActivityForResult(intent, 200);
            }
        });
        // connectDevice assigns deviceUid before it starts its thread, so setUID on the next line
        // already gets the new uid.
        connectDevice();
        surfaceView.setUID(deviceUid);
        // random must exist before progressRunnable first runs; post only queues the runnable on
        // the main looper, so it runs after onCreate returns.
        random = new Random();
        progressHandler.post(progressRunnable);
        // The landscape buttons and the time wheel are not in this set, but the toggle methods
        // they call check isShuffle, which stays false until video opens.
        setControlsEnabled(false);
        landscapeTimeText.setText("直播中");
        protraitTimeText.setText("直播中");
    }

    /**
     * Enables or disables the portrait controls and the setting button together; called with false
     * at startup and with true on code 16.
     */
    private void setControlsEnabled(boolean isEnabled) {
        settingButton.setEnabled(isEnabled);
        protraitAudioButton.setEnabled(isEnabled);
        protraitRecordLayout.setEnabled(isEnabled);
        protraitCaptureLayout.setEnabled(isEnabled);
        protraitTalkLayout.setEnabled(isEnabled);
        protraitFullscreenButton.setEnabled(isEnabled);
        protraitQualityText.setEnabled(isEnabled);
    }

    /**
     * Reads the device from the intent, then creates a session, logs in and opens video on a new
     * thread, reporting the outcome to uiHandler.
     */
    private void connectDevice() {
        // There are two launch paths: a DeviceInfo3 parcel under "data", which also fills both
        // name labels, or a plain UID string, which leaves deviceInfo null.
        if (getIntent().hasExtra("data")) {
            deviceInfo = getIntent().getParcelableExtra("data");
            deviceUid = deviceInfo.deviceUid;
            protraitNameText.setText(deviceInfo.deviceName);
            landscapeNameText.setText(deviceInfo.deviceName);
            Log.v(TAG, "UID-------------->" + deviceUid);
        } else {
            deviceUid = getIntent().getStringExtra("UID"); // the phone's own camera list (VideoActivity) hands on the uid only
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                {
                    // Caps sessionCount at 1 before each session is made.
                    if (sessionCount > 1)
                        sessionCount = 1;

                    /**
                     * 创建会话
                     */
                    AppState.errorCode = FosSdkJNI.Create("", deviceUid, "admin", "",
                            port, port, 0, 0);
                    // A positive value from Create is the session handle that every later
                    // FosSdkJNI and FosNVRJNI call in this class passes. Any other value is
                    // logged and sent as message 15, which hides the progress bar.
                    if (AppState.errorCode > 0)
                    {
                        /**
                         * 登录
                         */
                        loginResult = FosSdkJNI.Login(AppState.errorCode, loginChannel, 3000);

                        // 0 is the online case and goes on to OpenVideo; every other login result
                        // becomes code 15, with that result in arg1.
                        switch (loginResult)
                        {
                            //在线
                            case 0:
                                /*重新打开视频*/
                                AppState.selectedPosition = FosSdkJNI.OpenVideo(AppState.errorCode, 0, 1000);
                                // On success the AppState flags are set and surface polling starts
                                // on this worker thread; only the UI changes go through code 16.
                                if (AppState.selectedPosition == 0)
                                {

                                    Message msg = uiHandler.obtainMessage(16);
                                    uiHandler.sendMessage(msg);
                                    AppState.isShuffle=true;
                                    AppState.screenHeight = 0;
                                    surfaceView.startPolling();
                                } else {
                                  Message msg = uiHandler.obtainMessage(11);
                                    uiHandler.sendMessage(msg);
                                }
                                break;
                            //错误
                            default:
                                Message msg = uiHandler.obtainMessage(15);
                                msg.arg1 = loginResult;
                                uiHandler.sendMessage(msg);
                                break;
                        }
                    } else {
                        Log.i("sdk", "create failed!");
                        // Same code 15 as a failed login, so the user sees the same timeout toast.
                        uiHandler.sendEmptyMessage(15);
                    }
                }
            }
        }).start();
    }

    /*页面获得焦点时调用*/
    @Override
    protected void onResume() {
        // surfaceView.resume and the traffic monitor restart each time the activity returns to the
        // front; onPause stops the monitor but not the surface.
        super.onResume();
        surfaceView.resume();
        startPolling();
    }

    /*页面销毁时调用*/
    @Override
    protected void onDestroy() {
        running = false;

        /**
         *关闭音频
         */
        if (mAudioThread != null && mAudioThread.running) {
            // Threads are stopped only if they still report running.
            mAudioThread.stopPlayback();
        }

        /**
         * 关闭说话音频线程
         */
        if (mTalkThread != null && mTalkThread.running) {
            mTalkThread.stopTalk();
        }
        // The recording and sound flags are static: the next live view starts from them.
        if (AppState.isRecording) {
            // Stops a recording left running before the session is logged out and released below.
            FosSdkJNI.StopRecord(AppState.errorCode);
            AppState.isRecording = false;
        }
        AppState.isLoading = false;


        // Polling stops before Logout and Release, which end the session that every SDK call here
        // uses.
        surfaceView.stopPolling();
        /**
         * 退出登录
         */
        FosSdkJNI.Logout(AppState.errorCode, 1000);

        /**
         * 释放会话
         */
        FosSdkJNI.Release(AppState.errorCode);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only requests portrait; onConfigurationChanged then restores the
        // portrait layout and the activity stays open.
        if (fullscreen) {
            hideHandler.removeCallbacks(hideRunnable);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Leaving: marks the view as not visible, stops polling and finishes, then logs out
            // and releases the session.
            super.onBackPressed();
            AppState.isVisible = false;
            surfaceView.stopPolling();
            finish();

            /**
             * 退出登录
             */
            FosSdkJNI.Logout(AppState.errorCode, 1000);

            /**
             * 释放会话
             */
            FosSdkJNI.Release(AppState.errorCode);
        }
    }

    /**
     * Shows the landscape overlays, hides the portrait title and the setting button, and starts
     * the three-second auto-hide.
     */
    private void enterLandscape() {
        landscapeTopLayout.setVisibility(View.VISIBLE);
        landscapeTitleLayout.setVisibility(View.VISIBLE);
        protraitTitleLayout.setVisibility(View.GONE);
        landscapeRightLayout.setVisibility(View.VISIBLE);
        controlsShown = true;
        fullscreen = true;
        hideHandler.postDelayed(hideRunnable, 3000);
        // A hide animation leaves the views moved away and transparent, so their offsets and alpha
        // are reset before they are shown.
        topLayout.setTranslationY(0);
        landscapeRightLayout.setAlpha(1);
        landscapeRightLayout.setTranslationX(0);
        settingButton.setVisibility(View.GONE);
    }

    /**
     * Hides the landscape overlays, restores the portrait title and setting button, clears
     * fullscreen, and resets the offsets a hide may have left.
     */
    private void enterPortrait() {
        landscapeTopLayout.setVisibility(View.GONE);
        landscapeTitleLayout.setVisibility(View.GONE);
        protraitTitleLayout.setVisibility(View.VISIBLE);
        landscapeRightLayout.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        fullscreen = false;
        topLayout.setTranslationY(0);
        landscapeRightLayout.setAlpha(1);
        landscapeRightLayout.setTranslationX(0);
    }

    /**
     * Animates the top bar and the right column back to their resting place over 200 ms; animating
     * stays true until the set ends.
     */
    private void showControls() {
        Log.v(TAG, "landScape_bottomlayout.translationY-------->" + landscapeBottomLayout.getTranslationY());
        controlsShown = true;
        // Set before start as well as in onAnimationStart, so the flag is already true as soon as
        // this method is called.
        animating = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator top = ObjectAnimator.ofFloat(topLayout, "translationY", 0);
        ObjectAnimator left = ObjectAnimator.ofFloat(landscapeBottomLayout, "translationY", 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(landscapeRightLayout, "alpha", 1);
        ObjectAnimator right = ObjectAnimator.ofFloat(landscapeRightLayout, "translationX", 0);
        animatorSet.setDuration(200);//设置动画时间
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                Log.v(TAG, "enter onAnimationEnd.............");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // top, alpha and right are played together, and all of them end at offset 0 and full
        // opacity.
        animatorSet.playTogether(top, alpha, right);
        animatorSet.start();
        Animation result = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        result.setDuration(200);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                landscapeBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Slides the top bar up by its own height, and the right column right by its own width while
     * fading it out, over 200 ms.
     */
    private void hideControls() {
        controlsShown = false;
        AnimatorSet animatorSet = new AnimatorSet();
        // Heights and widths are read at call time, so the views must already be laid out; a size
        // of 0 gives no movement.
        ObjectAnimator top = ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getHeight());
        ObjectAnimator left = ObjectAnimator.ofFloat(landscapeBottomLayout, "translationY", landscapeBottomLayout.getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(landscapeRightLayout, "alpha", 0);
        ObjectAnimator right = ObjectAnimator.ofFloat(landscapeRightLayout, "translationX", landscapeRightLayout.getWidth());
        animatorSet.setDuration(200);//设置动画时间
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(top, alpha, right);
        animatorSet.start();
        Animation result = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        result.setDuration(200);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                landscapeBottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Same split as onBackPressed: fullscreen returns to portrait, otherwise the
                // activity closes and the session ends.
                if (fullscreen) {
                    hideHandler.removeCallbacks(hideRunnable);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    AppState.isVisible = false;
                    surfaceView.stopPolling();
                    finish();

                    /**
                     * 退出登录
                     */
                    FosSdkJNI.Logout(AppState.errorCode, 1000);
                    /**
                     * 释放会话
                     */
                    FosSdkJNI.Release(AppState.errorCode);
                }
                break;
            case R.id.activity_surface_landscape_openaudio:
                /**
                 * 开启或关闭音频
                 */
                toggleAudio();
                break;
            case R.id.activity_surface_landscape_videorecord:
                // The landscape button's own selection decides the new state, and the three
                // portrait views are set to match it.
                if (landscapeRecordButton.isSelected()) {
                    landscapeRecordButton.setSelected(false);
                    protraitRecordLayout.setSelected(false);
                    protraitRecordImage.setSelected(false);
                    protraitRecordText.setSelected(false);
                } else {
                    landscapeRecordButton.setSelected(true);
                    protraitRecordLayout.setSelected(true);
                    protraitRecordImage.setSelected(true);
                    protraitRecordText.setSelected(true);
                }
                /**
                 * 开启或关闭录像
                 */
                toggleRecord();
                break;
            case R.id.activity_surface_landscape_audiotalk:
                if (landscapeTalkButton.isSelected()) {
                    landscapeTalkButton.setSelected(false);
                    protraitTalkLayout.setSelected(false);
                    protraitTalkImage.setSelected(false);
                    protraitTalkText.setSelected(false);
                } else {
                    landscapeTalkButton.setSelected(true);
                    protraitTalkLayout.setSelected(true);
                    protraitTalkImage.setSelected(true);
                    protraitTalkText.setSelected(true);
                }
                // A talk click also flips sound through toggleAudio, whatever state sound was in
                // before.
                toggleTalk();
                toggleAudio();
                break;
            case R.id.activity_surface_landscape_capture_pic:
                /**
                 *  抓拍
                 */
                capturePicture();
                break;
            case R.id.activity_surface_protrait_openaudio:
                toggleAudio();
                break;
            case R.id.activity_surface_protrait_videoquality:
                Log.v("TAG", "activity_surface_protrait_videoquality.........");
                // The popup and its three handlers are built on the first click only.
                if (qualityPopup == null) {
                    View qualityView = LayoutInflater.from(VideoSurfaceViewActivity.this).inflate(R.layout.popupwindow_video_quality, null);
                    qualityPopup = new PopupWindow(qualityView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    TextView ht_quality_text = (TextView) qualityView.findViewById(R.id.popupwindow_video_quality_1);
                    TextView gq_quality_text = (TextView) qualityView.findViewById(R.id.popupwindow_video_quality_2);
                    TextView ll_quality_text = (TextView) qualityView.findViewById(R.id.popupwindow_video_quality_3);
                    // Labels map to VideoParamSetter arguments: 超清 to 2, 高清 to 0 and 流畅 to 1; each
                    // task runs on the cached pool, so the click handler does not wait for it.
                    ht_quality_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //设置视频质量为超清
                            executor.submit(new VideoParamSetter(2));
                            qualityPopup.dismiss();
                            protraitQualityText.setText("超清");
                        }
                    });
                    gq_quality_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //设置视频质量为高清
                            executor.submit(new VideoParamSetter(0));
                            qualityPopup.dismiss();
                            protraitQualityText.setText("高清");
                        }
                    });
                    ll_quality_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //设置视频质量为流畅
                            executor.submit(new VideoParamSetter(1));
                            qualityPopup.dismiss();
                            protraitQualityText.setText("流畅");
                        }
                    });
                    // Focusable and outside-touchable with a non-null background, so a tap outside
                    // the popup or the back key dismisses it.
                    qualityPopup.setFocusable(true);
                    qualityPopup.setOutsideTouchable(true);
                    qualityPopup.setBackgroundDrawable(new BitmapDrawable());
                    // Measured before it is shown so its height is known for the first
                    // showAtLocation; UNSPECIFIED is 0, which as a measure spec means no size
                    // limit.
                    qualityView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    popupHeight = qualityView.getMeasuredHeight();
                }
                int[] location = new int[2] ;
                protraitQualityLayout.getLocationOnScreen(location);
                // Places the popup's top popupHeight above the quality row so that its bottom
                // meets the row; a row at y 1200 with a popup 300 high gives y 900.
                qualityPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] , location[1]-popupHeight) ;
                break;
            case R.id.activity_surface_protrait_picture:
                // Surface polling stops before the gallery opens, as it does before settings.
                surfaceView.stopPolling();
                startActivity(new Intent(this, PhotoVideoActivity.class));
                break;
            case R.id.activity_surface_protrait_fullscreen:
                // Reads the requested orientation, not the current one; the layout switch happens
                // in onConfigurationChanged once the rotation arrives.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    fullscreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    fullscreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.activity_surface_protrait_videorecord:
                // Same as the landscape record case, but keyed on the portrait layout's selection.
                if (protraitRecordLayout.isSelected()) {
                    landscapeRecordButton.setSelected(false);
                    protraitRecordLayout.setSelected(false);
                    protraitRecordImage.setSelected(false);
                    protraitRecordText.setSelected(false);
                } else {
                    landscapeRecordButton.setSelected(true);
                    protraitRecordLayout.setSelected(true);
                    protraitRecordImage.setSelected(true);
                    protraitRecordText.setSelected(true);
                }
                toggleRecord();
                break;
            case R.id.activity_surface_protrait_audiotalk:
                if (protraitTalkLayout.isSelected()) {
                    landscapeTalkButton.setSelected(false);
                    protraitTalkLayout.setSelected(false);
                    protraitTalkImage.setSelected(false);
                    protraitTalkText.setSelected(false);
                } else {
                    landscapeTalkButton.setSelected(true);
                    protraitTalkLayout.setSelected(true);
                    protraitTalkImage.setSelected(true);
                    protraitTalkText.setSelected(true);
                }
                toggleTalk();
                toggleAudio();

                break;
            case R.id.activity_surface_protrait_capture_pic:
                /**
                 *  抓拍
                 */
                capturePicture();
                break;
        }
    }

    /**
     * 开启或关闭声音播放
     */
    private void toggleAudio() {
        // Does nothing until video has opened; isLoading picks between opening and closing.
        if(AppState.isShuffle) {
            if (!AppState.isLoading) {
                // The yellow icon is shown at once, before OpenAudio answers; code 18 puts the off
                // icons back if it fails.
                landscapeAudioButton.setImageResource(R.drawable.sssp_btn_sy_yellow);
                protraitAudioButton.setImageResource(R.drawable.sssp_btn_sy_yellow);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 打开声音
                         */
                        int retOpenAudio = FosSdkJNI.OpenAudio(AppState.errorCode, 0, 2000);
                        if (retOpenAudio == 0) {
                            uiHandler.sendEmptyMessage(17);
                        } else {
                            uiHandler.sendEmptyMessage(18);
                        }
                    }
                }).start();
            } else {
                // The flag and the icons turn off before CloseAudio returns; code 20 puts the
                // yellow icons back if it fails.
                AppState.isLoading=false;
                landscapeAudioButton.setImageResource(R.drawable.sssp_btn_sy_white);
                protraitAudioButton.setImageResource(R.drawable.sssp_btn_jy);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 关闭声音
                         */
                        int retCloseAudio = FosSdkJNI.CloseAudio(AppState.errorCode, 2000);
                        if (retCloseAudio == 0) {
                            uiHandler.sendEmptyMessage(19);
                        } else {
                            uiHandler.sendEmptyMessage(20);
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * 开启对讲
     */
    private boolean talking = false;
    /**
     * talking, which only codes 21 and 23 change, picks OpenTalk or CloseTalk; each runs on a new
     * thread and reports success or failure by code.
     */
    private void toggleTalk() {
        if(AppState.isShuffle) {
            if (!talking) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 打开说话
                         */
                        int retTalk = FosSdkJNI.OpenTalk(AppState.errorCode, 2000);
                        if (retTalk == 0) {
                            uiHandler.sendEmptyMessage(21);
                        } else {
                            uiHandler.sendEmptyMessage(22);
                        }
                    }
                }).start();

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 关闭说话
                         */
                        int retStopTalk = FosSdkJNI.CloseTalk(AppState.errorCode, 2000);
                        if (retStopTalk == 0) {
                            uiHandler.sendEmptyMessage(23);
                        } else {
                            uiHandler.sendEmptyMessage(24);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 录像
     */
    private void toggleRecord() {
        // Does nothing until video has opened.
        if(AppState.isShuffle) {
            // isRecording flips at once, without waiting for StartRecord or StopRecord. A failed
            // StartRecord sends message 25, which undoes it.
            if (!AppState.isRecording) {
                // The day folder is made on the calling thread before the worker starts, so
                // StartRecord gets an existing directory; file names are foscam plus epoch
                // milliseconds plus .MP4.
                final File recordDir = new File(PathConfig.foscarCacheDir + "/video/" + dayFormat.format(new Date()));
                if (!recordDir.exists()){
                    recordDir.mkdirs();
                }
                /** 开始录像 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int recordRet = FosSdkJNI.StartRecord(AppState.errorCode, 1, recordDir + "/foscam" + System.currentTimeMillis() + ".MP4");
                        Log.i("jerry", "recordRet===" + recordRet);
                        if (recordRet != 0) {
                            uiHandler.sendEmptyMessage(25);
                        }
                    }
                }).start();
                AppState.isRecording = true;
            } else {
                /** 停止录像 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FosSdkJNI.StopRecord(AppState.errorCode);
                    }
                }).start();
                // The timer and labels reset at once; overlayHandler stops counting because
                // isRecording is now false.
                AppState.isRecording = false;
                recordSeconds = 0;
                protraitTimeText.setText("直播中");
                landscapeTimeText.setText("直播中");
            }
        }
    }

    /*拍照*/
    private void capturePicture() {
        // Does nothing until video has opened; NetSnap runs on the calling thread, which for
        // clicks is the main thread, with 3000 passed as its second argument.
        if(AppState.isShuffle) {
            int ret = FosSdkJNI.NetSnap(AppState.errorCode, 3000, snapBuffer, snapBufferSize);
            if (ret == 0) {
                // The toast shows before the file is written, so a later write error is only
                // logged.
                Toast.makeText(getApplicationContext(), "拍照成功！", Toast.LENGTH_SHORT).show();
                FileOutputStream fos = null;
                try {
                    // Saved in a per-day folder under picture/, named foscam plus epoch
                    // milliseconds plus .jpeg.
                    File dir = new File(PathConfig.foscarCacheDir + "/picture/" + dayFormat.format(new Date()));
                    if (!dir.exists()) dir.mkdirs();
                    Log.v(TAG, "dir----------->" + dir);
                    fos = new FileOutputStream(new File(dir + "/foscam" + System.currentTimeMillis() + ".jpeg"));
                    Log.v(TAG, "dir file----------->" + dir + "/foscam" + System.currentTimeMillis() + ".jpeg");
                    fos.write(snapBuffer);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally whether or not the write threw.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 切换横竖屏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT has the value 1, the same as
        // Configuration.ORIENTATION_PORTRAIT, so this test separates portrait from every other
        // orientation.
        if (newConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Log.v("screen", "横屏............" + newConfig.orientation);
            // In landscape the surface fills its parent in both directions.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(params);
            surfaceView.invalidate();
            surfaceView.setLandScape(true);
            enterLandscape();
        } else {
            Log.v("screen", "竖屏............");
            // Portrait has no overlays to hide, so the pending auto-hide is cancelled.
            hideHandler.removeCallbacks(hideRunnable);
            // Keeps the current params and sets only the height, taken from the video data; when
            // that height is 0 the height is left as it is.
            LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
            if (surfaceView.getDataHeight() != 0) {
                params.height = surfaceView.getDataHeight();
            }
            surfaceView.setLayoutParams(params);
            surfaceView.invalidate();
            surfaceView.setLandScape(false);
            enterPortrait();
        }
    }

    /**
     * Message 0, sent by hideRunnable, hides the landscape overlays if they are shown.
     */
    private Handler hideHandler = new Handler() {
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                default:
                    break;
                case 0:
                    if (controlsShown) {
                        controlsShown = false;
                        hideControls();
                    }
                    // Clears any other queued hideRunnable, so each schedule produces one
                    // auto-hide.
                    hideHandler.removeCallbacks(hideRunnable);
                    break;
            }
        }
    };
    /**
     * Posted with a 3000 ms delay by enterLandscape and by the wheel's onValueChange; removed by
     * fullscreen video touches, wheel touches, back in fullscreen, the portrait switch and
     * onPause.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            VideoSurfaceViewActivity.this.hideHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Converts a minuteFormat string into epoch milliseconds in the default time zone; input that
     * does not begin with that pattern leaves date null, and Calendar.setTime then throws
     * NullPointerException.
     */
    private long parseTimeMillis(String time) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = minuteFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * Cached pool for VideoParamSetter tasks; it makes threads as needed and reuses idle ones.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Counts status messages received while recording; formatDuration shows it, and it resets when
     * recording stops or fails to start.
     */
    private int recordSeconds = 0;
    /**
     * Receives TrafficMonitorThread's messages; what 0 carries a String that goes to both speed
     * labels.
     */
    private Handler overlayHandler = new Handler() {
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                case 0:
                    // While an overlay animation runs the whole update is skipped, including the
                    // recording count.
                    if (!animating) {
                        String info = (String) paramMessage.obj;
                        protraitSpeedText.setText(info);
                        landscapeSpeedText.setText(info);
                        /*recording time*/
                        if (AppState.isRecording) {
                            // Each status message adds one, so the shown time advances at the
                            // monitor's message rate.
                            recordSeconds++;
                            protraitTimeText.setText("录播中 ："+formatDuration(recordSeconds));
                            landscapeTimeText.setText("录播中 ："+formatDuration(recordSeconds));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats seconds as mm:ss under an hour and hh:mm:ss up to 99 hours; 0 or less gives 00:00,
     * 75 gives 01:15 and 3725 gives 01:02:05.
     */
    public static String formatDuration(int seconds) {
        String result = "00:00";
        if (seconds <= 0) {
            return result;
        }
        int minutes = seconds / 60;
        if (minutes < 60) {
            seconds %= 60;
            result = twoDigits(minutes) + ":" + twoDigits(seconds);
        } else {
            // At 3725 seconds: minutes is 62 and hours 1, then minutes becomes 2 and seconds 3725
            // - 3600 - 120 = 5.
            int hours = minutes / 60;
            // More than 99 hours means 360000 seconds or more, which is capped at 99:59:59.
            if (hours > 99)
                result = "99:59:59";
            else {
                minutes %= 60;
                seconds = seconds - (hours * 3600) - (minutes * 60);
                result = twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
            }
        }
        return result;
    }

    /**
     * Pads 0 to 9 with a leading zero; larger and negative values are returned unchanged, so 7
     * gives 07 and 12 gives 12.
     */
    public static String twoDigits(int pValue) {
        if (pValue >= 0 && pValue < 10) {
            return "0" + Integer.toString(pValue);
        }
        return pValue + "";
    }

    /*页面失去焦点时调用*/
    @Override
    protected void onPause() {
        super.onPause();
        // The auto-hide and the traffic monitor stop while the activity is in the background;
        // onResume restarts the monitor but not the auto-hide.
        hideHandler.removeCallbacks(hideRunnable);
        stopPolling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200 with result 1 is handled: the new name from the setting screen goes to
        // both labels, and a null intent is skipped.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                switch (resultCode) {
                    case 1:
                        if (data != null) {
                            String deviceName = data.getStringExtra("deviceName");
                            protraitNameText.setText(deviceName);
                            landscapeNameText.setText(deviceName);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a monitor only if none is running, so repeated onResume calls do not stack threads.
     */
    public void startPolling() {
        if (mStatusThread == null) {
            mStatusThread = new TrafficMonitorThread(this);
            mStatusThread.setHandler(overlayHandler);
            mStatusThread.start();
        }
    }

    /**
     * stopMonitoring ends the thread, and the reference is dropped so startPolling can make a new
     * one.
     */
    public void stopPolling() {
        if (mStatusThread != null) {
            mStatusThread.stopMonitoring();
            mStatusThread = null;
        }
    }
    /**
     * 多彩进度条相关
     */
    private Random random;
    /**
     * Sets the bar to the runnable's running total and schedules the next step in 1000 ms; once
     * the total reaches 90 the step just posted is removed, so the bar rests between 90 and 98.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setProgress(msg.arg1);
            progressHandler.postDelayed(progressRunnable, 1000);
            if (msg.arg1 >= 90) {
                progressHandler.removeCallbacks(progressRunnable);
            }
        }
    };
    /**
     * The total lives in the runnable and is never reset, so it only grows, by 0 to 9 per step;
     * from 85, a step of 7 gives 92 and ends the updates.
     */
    Runnable progressRunnable = new Runnable() {
        int progress = 0;

        @Override
        public void run() {
            progress += random.nextInt(10);
            Message msg = progressHandler.obtainMessage();
            msg.arg1 = progress;
            progressHandler.sendMessage(msg);
        }
    };
}
