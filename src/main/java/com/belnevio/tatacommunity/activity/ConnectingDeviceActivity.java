/*
 * Runs the wifi-pairing step for a new camera: the launching intent supplies the device
 * identifiers and wifi credentials, a worker thread starts one of two pairing routes chosen by
 * deviceKind, and a progress ring advances in random steps meanwhile. For "FOSCAM" the thread
 * blocks in FosSdkJNI.StartEZlink and then opens the success or failure screen itself. For "SD" it
 * starts an EZBonjourController, whose listener callbacks and a 60-second timeout message lead to
 * the next screen, partly through messageHandler. The wifiConnected and cancelledByUser flags are
 * shared by the listener, the handler and the title button, so a late timeout stands down once the
 * device joined wifi or the user left. onDestroy stops both routes and drops the pending timeout.
 */
package com.belnevio.tatacommunity.activity;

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
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.main.EZBonjourController;

import java.util.Random;

import unnamed.DebugLog;

public class ConnectingDeviceActivity extends RequestActivity {

    public TextView titleText;
    public TextView titleLeftButton;
    /**
     * Static, so a later instance's initAllMembers overwrites the values that both pairing routes
     * read.
     */
    public static String wifiSsid = "";
    public static String wifiPassword = "";
    private String deviceType = "";
    private String deviceKind = "";
    private String deviceUuid = "";
    private String deviceDdns = "";
    private String defaultDeviceName = "";

    public Context activityContext = this;
    public RoundProcess roundProgress;
    /**
     * Set only by onDeviceFound on the first WIFI report; it blocks a second success message and
     * turns the timeout message into a no-op.
     */
    private boolean wifiConnected = false;
    /**
     * Set by the title back button so that the 60-second timeout, if it still fires, opens no
     * failure screen.
     */
    private boolean cancelledByUser = false;
    /**
     * Stays null until connectSdDevice runs on the worker thread, and never leaves null on the
     * FOSCAM route, hence the null checks in the back button and onDestroy.
     */
    public EZBonjourController bonjourController;

    private Random progressRandom;

    @Override
    public int getContentViewId() {
        return R.layout.activity_connecting_device;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        Intent intent = getIntent();
        this.deviceType = intent.getStringExtra("deviceType");
        this.deviceKind = intent.getStringExtra("deviceKind");
        this.deviceUuid = intent.getStringExtra("UUID");
        this.deviceDdns = intent.getStringExtra("DDNS");
        // Stored in the static fields rather than instance fields; both connectFosEzlink and
        // connectSdDevice read them from there.
        wifiSsid = intent.getStringExtra("SSID");
        wifiPassword = intent.getStringExtra("PSK");

        DebugLog.logInfo("ConnectingDeviceActivity", "deviceType =" + deviceType + " UUID= " + deviceUuid + " SSID= " + wifiSsid);
        // Used only by the FOSCAM success path; the SD success path in messageHandler sends its
        // own fixed name.
        this.defaultDeviceName = "福斯康姆IQ智能摄像头";

        // UI einrichten
        roundProgress = (RoundProcess) findViewById(R.id.my_round_process);
        roundProgress.setProgress(0.0F);
        setupTitleBar();

        startDeviceConnection();

        progressRandom = new Random();
        // Starts the progress loop: progressTicker sends what=3, and case 3 schedules the next
        // tick, so this single post keeps it running.
        messageHandler.post(progressTicker);
        wifiConnected = false;

    }

    // SETUP COMPONENTS //////////////////////////
    public void setupTitleBar() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("与设备建立链接中");
        titleLeftButton = (TextView) findViewById(R.id.btn_title_left);
        // Sets cancelledByUser before stopping the controller, then returns to the device-type
        // screen; CLEAR_TOP with SINGLE_TOP reuses that screen if it is already in the task and
        // drops the screens above it.
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelledByUser = true;
                if (bonjourController != null) {
                    bonjourController.stopConfig();
                }
                Intent i = new Intent(activityContext, IntelligentDeviceTypeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
    }


    /**
     * Created while the activity is being constructed on the main thread, so messages run there: 1
     * is SD success, 2 is the SD timeout, 3 is a progress tick.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1:
                    // Success 100%
                    DebugLog.logInfo(TAG, "mHandler SET_WIFI_SUCCESS：");
                    // Forwards deviceKind as well; the FOSCAM success path does not.
                    bonjourController.stopConfig();
                    roundProgress.setProgress(100.0F);
                    Intent i = new Intent(ConnectingDeviceActivity.this, ConnectingDeviceSuccessActivity.class);
                    i.putExtra("deviceName", "龙之家摄像机");
                    i.putExtra("deviceType", deviceType);
                    i.putExtra("deviceKind", deviceKind);
                    i.putExtra("UUID", deviceUuid);
                    i.putExtra("DDNS", deviceDdns);
                    startActivity(i);
                    finish();
                    break;
                case 2:
                    // Wifi Fail
                    if (!wifiConnected && !cancelledByUser) {
                        bonjourController.stopConfig();
                        Intent iFail = new Intent(ConnectingDeviceActivity.this,
                                ConnectingDeviceFailActivity.class);
                        iFail.putExtra("fail", "连接失败");
                        startActivity(iFail);
                        finish();
                    }
                    break;
                case 3:
                    roundProgress.setProgress(msg.arg1);
                    // The next tick is scheduled before the threshold check, so at 90 or more
                    // removeCallbacks cancels the tick just posted and the ring stays at that
                    // value until a success sets 100.
                    messageHandler.postDelayed(progressTicker, 1000);
                    // Example: if p is 85 and the next step is 8, the ring shows 93 and stops; the
                    // last value before stopping is at most 89, so with steps of at most 9 the
                    // ring stops between 90 and 98.
                    if (msg.arg1 >= 90) {
                        messageHandler.removeCallbacks(progressTicker);
                    }
                    break;

            }
        }
    };


    Runnable progressTicker = new Runnable() {
        // Keeps the running total across ticks; it is never reset, since a new activity instance
        // builds a new Runnable.
        int p = 0;

        @Override
        public void run() {

            // nextInt(10) yields 0 to 9, so a tick may leave the ring where it was.
            p += progressRandom.nextInt(10);
            Message m = messageHandler.obtainMessage();
            m.arg1 = p;
            m.what = 3;
            messageHandler.sendMessage(m);
        }
    };

    /////////////////////////////// START CONNECTION ///////////////////////////////////////


    public void startDeviceConnection() {
        // A separate thread is needed because StartEZlink blocks until it returns a result; a
        // deviceKind other than the two handled values starts no pairing, and only the progress
        // loop runs.
        new Thread(new Runnable() {
            @Override
            public void run() {

                DebugLog.logInfo(TAG, "contectDevice()  deviceKind = " + deviceKind);

                if (deviceKind.equals("FOSCAM")) {
                    connectFosEzlink();
                }
                if (deviceKind.equals("SD")) {
                    connectSdDevice();
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread and blocks for the whole link attempt; it ends with StopEZlink
     * whichever screen it opened.
     */
    public void connectFosEzlink() {
        FosDiscovery_Node fosDiscoveryStruct = new FosDiscovery_Node();

        // fosDiscoveryStruct is created empty and handed to the SDK; a result of 0 means success
        // and any other value leads to the failure screen.
        int result = FosSdkJNI.StartEZlink(deviceUuid, wifiSsid, wifiPassword, fosDiscoveryStruct, 12000);
        // A screen the user has left opens no next screen; its onDestroy stops the link.
        if (isFinishing()) {
            return;
        }

        // Error Message by number
        String message;
        // Codes 1 to 10 each get their own message, and any other value, negative ones included,
        // gets the same text as code 8.
        switch (result) {
            case 1:
                message = "连接失败";
                break;
            case 2:
                message = "用户名或密码错误";
                break;
            case 3:
                message = "超出了最大用户数";
                break;
            case 4:
                message = "没有权限";
                break;
            case 5:
                message = "不支持";
                break;
            case 6:
                message = "存储区已满";
                break;
            case 7:
                message = "参数错误";
                break;
            case 8:
                message = "未知错误";
                break;
            case 9:
                message = "网络未连接";
                break;
            case 10:
                message = "摄像头处于脱机状态";
                break;
            default:
                message = "未知错误";
        }

        if (result != 0) {
            DebugLog.logInfo("jerry", "EZ link failed");
            Intent i = new Intent(this, ConnectingDeviceFailActivity.class);
            // ConnectingDeviceFailActivity shows this string as the failure reason.
            i.putExtra("fail", message);
            startActivity(i);
        } else {
            roundProgress.setProgress(100.0F);
            DebugLog.logInfo("jerry", "EZ link Success");
            Intent i = new Intent(this, ConnectingDeviceSuccessActivity.class);
            i.putExtra("deviceName", this.defaultDeviceName);
            i.putExtra("deviceType", this.deviceType);
            i.putExtra("UUID", this.deviceUuid);
            i.putExtra("DDNS", this.deviceDdns);
            startActivity(i);
        }

        // onDestroy calls StopEZlink too, so it may run twice when the screen closes later.
        FosSdkJNI.StopEZlink();
    }


    /**
     * Called by EZBonjourController: a found device is routed through messageHandler, while a lost
     * device or an error opens the failure screen directly.
     */
    DeviceDiscoveryListener deviceDiscoveryListener = new DeviceDiscoveryListener() {
        @Override
        public void onDeviceFound(DeviceInfo deviceInfo) {

            DebugLog.logInfo(TAG, "onDeviceFound()   deviceInfo.getState() = " + deviceInfo.getState());

            if (deviceInfo.getState() == DeviceInfo.DevceState.WIFI) {

                // SUCCESS
                DebugLog.logInfo(TAG, "onDeviceFound()   isWifiConnected = " + wifiConnected);
                // The check-then-set means only the first WIFI report sends message 1, and the
                // flag also stops the pending timeout from opening a failure screen.
                if (!wifiConnected) {
                    wifiConnected = true;
                    ConnectingDeviceActivity.this.messageHandler.sendEmptyMessage(1);
                }

            }
        }


        @Override
        public void onDeviceLost(DeviceInfo deviceInfo) {

            DebugLog.logInfo(TAG, "onDeviceLost()   ");
            // Removes the pending timeout so it cannot open a second failure screen after this
            // one.
            messageHandler.removeMessages(2);
            bonjourController.stopConfig();

            Intent i = new Intent(ConnectingDeviceActivity.this, ConnectingDeviceFailActivity.class);
            i.putExtra("fail", "设备已注销");
            startActivity(i);
            finish();
        }

        @Override
        public void onError(String s, int i) {

            DebugLog.logInfo(TAG, "onError()   ");
            messageHandler.removeMessages(2);
            bonjourController.stopConfig();
            Intent intent = new Intent(ConnectingDeviceActivity.this, ConnectingDeviceFailActivity.class);
            // The SDK's error text becomes the reason the failure screen shows.
            intent.putExtra("fail", s);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending timeout, then stops whichever route may be running; StopEZlink is
        // called even when only the SD route was used.
        messageHandler.removeMessages(2);
        if (bonjourController != null) {
            bonjourController.stopConfig();
        }
        FosSdkJNI.StopEZlink();
        super.onDestroy();
    }

    /////////////////////////////// start sd discovery ///////////////////////////////////////

    private void connectSdDevice() {

        // Built on the worker thread from the static credentials, with deviceDiscoveryListener
        // receiving the outcome.
        bonjourController = new EZBonjourController(activityContext, wifiSsid, wifiPassword,
                deviceDiscoveryListener);

        // The return value is only logged; success or failure reaches this screen through the
        // listener or the timeout.
        int result = bonjourController.startConfigWifi();
        DebugLog.logInfo(TAG, "conntectingSDDevice()   result= " + result);

        // If no WIFI report arrives within 60000 ms, messageHandler case 2 opens the failure
        // screen.
        messageHandler.sendEmptyMessageDelayed(2, 60000);
    }


}
