/*
 * Shows a paired device and registers it with the server unless it is already in the user's cached
 * device list. bindDeviceName loads the cached JSON list; a matching UID shows the cached name and
 * skips the request, and otherwise an edit-device request goes out with an empty id.
 * onRequestSucess stores the returned id in deviceId, which enables the rename row. RenameDialog
 * gets messageHandler, whose case 1 sends a second edit request carrying the real id. Every exit
 * goes to IntelligentDeviceActivity with CLEAR_TOP and NEW_TASK.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.RenameDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.DeviceInfo3;
import unnamed.RequestFactory;

public class ConnectingDeviceSuccessActivity extends RequestActivity implements View.OnClickListener {

    public TextView titleText;
    public Button nextStepButton;
    public TextView deviceNameText;
    public ImageView deviceIcon;
    public RelativeLayout deviceNameRow;

    /**
     * An empty string means no server id yet, and onClick then ignores taps on the name row; if
     * bindDeviceName found the device in the cache, it stays empty.
     */
    public String deviceId = "";
    public String deviceName;
    public String deviceType;
    public String deviceUuid;
    public String deviceDdns;
    public RenameDialog renameDialog;

    private TextView titleLeftButton;
    public Context activityContext = this;

    /**
     * Null until loadDeviceList parses something, and it stays null if the cache is empty or
     * parsing throws.
     */
    private List<DeviceInfo3> deviceList;

    @Override
    public int getContentViewId() {
        return R.layout.activity_connect_device_success;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        Intent intent = getIntent();
        this.deviceName = intent.getStringExtra("deviceName");
        this.deviceType = intent.getStringExtra("deviceType");
        this.deviceUuid = intent.getStringExtra("UUID");
        this.deviceDdns = intent.getStringExtra("DDNS");

        deviceNameText = (TextView) findViewById(R.id.device_name);
        deviceNameText.setText(deviceName);
        deviceIcon = (ImageView) findViewById(R.id.device_icon);
        deviceIcon.setBackgroundResource(R.drawable.camera_icon_big_sd);

        nextStepButton = (Button) findViewById(R.id.add_camaera_next_step);

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activityContext, IntelligentDeviceActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        deviceNameRow = (RelativeLayout) findViewById(R.id.device_name_rl);
        deviceNameRow.setOnClickListener(this);

        // UI einrichten
        setupTitleBar();

        // Runs after the name label is bound, because it may replace the intent's name with the
        // cached one.
        bindDeviceName();
    }

    //************************************************************************************
    // Public methods
    //************************************************************************************

    public void bindDeviceName() {

        loadDeviceList();
        // Compares each cached entry's UID with the UUID this screen received and stops at the
        // first match, so no request is sent for a device the list already has.
        if (deviceList != null) for (DeviceInfo3 d : deviceList) {
            if (d.deviceUid.equals(this.deviceUuid)) {
                deviceNameText.setText(d.deviceName);
                return;
            }
        }

        // Device not in the cached list yet
        this.launchRequest(RequestFactory.createEditDeviceRequest(activityContext, "", deviceName, deviceType, AppUtils.getUserIdOrEmpty(activityContext), deviceUuid, deviceDdns, ""));
    }

    /**
     * Any exception, including a JSON parse error, is printed and swallowed, leaving deviceList
     * unchanged; Gson returns null for a null string, so a missing cache gives a null list.
     */
    public void loadDeviceList() {
        try {
            Gson gson = new Gson();
            // The key is a fixed prefix plus the user id, so each user has a separate cached list.
            String cacheJson = CacheUtil.readFreshCache("my_intelligent_device_list" + AppUtils.getUserIdOrEmpty(this));
            deviceList = gson.fromJson(cacheJson, new TypeToken<List<DeviceInfo3>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupTitleBar() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("连接成功");
        titleLeftButton = (TextView) findViewById(R.id.btn_title_left);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity activity = (Activity) activityContext;
                if (activity != null) activity.finish();

                Intent i = new Intent(activityContext, IntelligentDeviceActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    //************************************************************************************
    // Override methods
    //************************************************************************************

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_name_rl:
                // Opens the rename dialog only once onRequestSucess has set a server id, because
                // the dialog's edit needs it.
                if (!"".equals(deviceId)) {
                    DeviceInfo3 deviceInfo = new DeviceInfo3();
                    deviceInfo.id = deviceId;
                    deviceInfo.deviceName = deviceName;
                    deviceInfo.deviceUid = deviceUuid;
                    deviceInfo.deviceDdns = deviceDdns;
                    deviceInfo.deviceType = deviceType;
                    // The dialog gets messageHandler; handler case 1 expects the edited
                    // DeviceInfo3 in msg.obj.
                    renameDialog = new RenameDialog(this, messageHandler, deviceInfo);
                    renameDialog.show();
                }
                break;
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Responses of any other request type are left to the base class.
        if (request.getRequestType() == 65397) {
            deviceId = resultData.getString("response_intelligent_device_data");
            // Uses deviceName, which a rename through messageHandler may have changed before this
            // response arrives.
            deviceNameText.setText(deviceName);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // activityContext is this activity, so this finishes the same screen that
        // super.onBackPressed already finishes.
        Activity activity = (Activity) activityContext;
        if (activity != null) activity.finish();

        Intent i = new Intent(activityContext, IntelligentDeviceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    //************************************************************************************
    // Handler
    //************************************************************************************

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // deviceName is updated before the request so that the next onRequestSucess
                    // shows the new name; that response also overwrites deviceId with whatever the
                    // server returns.
                    DeviceInfo3 dev = (DeviceInfo3) msg.obj;
                    deviceName = dev.deviceName;
                    launchRequest(RequestFactory.createEditDeviceRequest(activityContext, dev.id, dev.deviceName, dev.deviceType, AppUtils.getUserIdOrEmpty(activityContext), dev.deviceUid, dev.deviceDdns, ""));
                    break;
            }
        }
    };
}
