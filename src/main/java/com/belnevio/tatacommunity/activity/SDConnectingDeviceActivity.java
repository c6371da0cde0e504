/*
 * Links a camera to a network on a background thread while a simulated progress ring advances,
 * then opens a success or a failure screen. initAllMembers reads the device type, UUID, SSID and
 * PSK from the intent, starts connectDevice on a new thread and starts the progress loop on the
 * main thread's handler. The progress loop and the link do not share state, except that a
 * successful link sets progress to 100. connectDevice maps each nonzero result to a message for
 * the failure screen and stops the link after either result; onDestroy also stops it.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.RoundProcess;
import com.daltavia.sdk.FosDiscovery_Node;
import com.daltavia.sdk.FosSdkJNI;

import java.util.Random;

import unnamed.DebugLog;

/**
 * 连接设备界面
 */
public class SDConnectingDeviceActivity extends RequestActivity
{

    //标题
    public TextView titleText;

    //返回按钮
    public TextView backButton;

    //连接进度
    public RoundProcess progressView;

    public static int bufferSize = 512*1024; // 512K
    public byte[] buffer = new byte[bufferSize]; // 存放的数组，真正存储的数据
    public int linkResult = -3;
    private int connectState = -1;

    //传递过来的字段
    private String deviceType = "";
    private String uuid = "";
    public static String ssid = "";
    public static String psk = "";

    private String deviceName = "";

    private Random random;

    public Context context = this;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_connecting_device;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState)
    {
        super.initAllMembers(savedInstanceState);

        // 取出值
        Intent data = getIntent();
        deviceType = data.getStringExtra("deviceType");
        uuid = data.getStringExtra("UUID");
        ssid = data.getStringExtra("SSID");
        psk = data.getStringExtra("PSK");
        // The PSK is left out of the log line.
        DebugLog.logInfo("ConnectingDeviceActivity", "deviceType =" + deviceType + " UUID= " + uuid + " SSID= " + ssid);


        deviceName = "明途智能摄像头";

        // 初始化进度组件
        progressView = (RoundProcess) findViewById(R.id.my_round_process);
        progressView.setProgress(0);

        // 初始化标题
        initTitle();

        // 开始设备连接线程
        startConnectThread();
        // random must be set before progressTask first runs; the task is posted only after this
        // line.
        random = new Random();
        progressHandler.post(progressTask);
    }

    /**
     * 初始化标题
     */
    public void initTitle()
    {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("与设备建立链接中");
        backButton = (TextView) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP brings an existing IntelligentDeviceActivity forward
                // and closes the activities above it; this screen is then finished as well.
                Intent intent = new Intent(context, IntelligentDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                Activity activity = (Activity) context;
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Each message shows its value and schedules the next step one second later. Once the value
     * reaches 90 or more, the step just posted is removed and the loop stops. Example: 85 plus 7
     * gives 92, which is shown before stopping.
     */
    Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            progressView.setProgress(msg.arg1);
            progressHandler.postDelayed(progressTask, 1000);

            if (msg.arg1 >= 90)
            {
                progressHandler.removeCallbacks(progressTask);
            }
        }
    };

    Runnable progressTask = new Runnable()
    {
        // The running total lives in the runnable, so it carries over between posts.
        int progress = 0;

        @Override
        public void run()
        {
            // nextInt(10) adds 0 to 9 per step, so the ring can stop anywhere from 90 to 98.
            progress += random.nextInt(10);

            Message msg = progressHandler.obtainMessage();
            msg.arg1 = progress;

            progressHandler.sendMessage(msg);
        }
    };

    /**
     * 开始设备连接线程
     */
    public void startConnectThread()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                connectDevice();
            }
        }).start();
    }

    /**
     * 连接设备
     */
    public void connectDevice()
    {
        FosDiscovery_Node devInfo = new FosDiscovery_Node();
        // The call returns the link result, so the thread waits for it here; running it on this
        // thread keeps the wait off the UI thread.
        int connectResult =  FosSdkJNI.StartEZlink(uuid, ssid, psk, devInfo, 12000);
        // A screen the user has left opens no next screen; its onDestroy stops the link.
        if (isFinishing()) {
            return;
        }
        if(connectResult != 0){
            DebugLog.logInfo("devlog","EZ link failed");
            String errorMsg = "";
            // Codes 1 to 10 each have a message; code 8 and any code outside that range share the
            // unknown-error text.
            switch (connectResult) {
                case 1:
                    errorMsg = "连接失败";
                    break;
                case 2:
                    errorMsg = "用户名或密码错误";
                    break;
                case 3:
                    errorMsg = "超出了最大用户数";
                    break;
                case 4:
                    errorMsg = "没有权限";
                    break;
                case 5:
                    errorMsg = "不支持";
                    break;
                case 6:
                    errorMsg = "存储区已满";
                    break;
                case 7:
                    errorMsg = "参数错误";
                    break;
                case 8:
                    errorMsg = "未知错误";
                    break;
                case 9:
                    errorMsg = "网络未连接";
                    break;
                case 10:
                    errorMsg = "摄像头处于脱机状态";
                    break;
                default:
                    errorMsg = "未知错误";
                    break;
            }
            Intent intent = new Intent(this, ConnectingDeviceFailActivity.class);
            intent.putExtra("fail", errorMsg);
            startActivity(intent);
        }else {
            progressView.setProgress(100);
            DebugLog.logInfo("devlog","EZ link Success");
            Intent intent = new Intent(this, ConnectingDeviceSuccessActivity.class);
            intent.putExtra("deviceName",deviceName);
            intent.putExtra("deviceType",deviceType);
            intent.putExtra("UUID",uuid);
            startActivity(intent);
        }
        // The link is stopped after either result as well as in onDestroy.
        FosSdkJNI.StopEZlink();

    }

    @Override
    protected void onDestroy() {
        // Leaving the screen ends a link still in progress.
        FosSdkJNI.StopEZlink();
        super.onDestroy();
    }
}
