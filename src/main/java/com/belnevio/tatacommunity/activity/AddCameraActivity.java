/*
 * Starts adding a camera: the user confirms the indicator light with a checkbox and scans a code,
 * and the scanned id is checked against the cached device list before Wi-Fi setup. initAllMembers
 * reads the device type, wires the title bar and button, starts the icon animation and loads
 * deviceList from cache, which onActivityResult later consults. The scan comes back through
 * onActivityResult. A duplicate or malformed code leads to a failure screen; otherwise
 * ShareWifiActivity receives the id, the device type and the kind.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.DeviceInfo3;

/**
 * 添加摄像机
 */
public class AddCameraActivity extends RequestActivity implements View.OnClickListener {
    private TextView titleTextView;
    private TextView backTextView;
    private Button nextStepButton;
    private CheckBox checkBox;
    private ImageView deviceIconImageView;
    /**
     * Always this activity; the back handler casts it to Activity to finish it.
     */
    private Context context = AddCameraActivity.this;
    /**
     * Cached devices of the current user; null if the cache read or parse failed, in which case
     * the duplicate check is skipped.
     */
    private List<DeviceInfo3> deviceList;
    /**
     * Taken from the launching intent and passed unchanged to ShareWifiActivity.
     */
    private String deviceType;


    @Override
    public int getContentViewId() {
        return R.layout.activity_add_camera;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        deviceType=getIntent().getStringExtra("deviceType");
        initTitleBar();
        nextStepButton = (Button) findViewById(R.id.add_camaera_next_step);
        nextStepButton.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.add_camaera_checkbox);
        deviceIconImageView = (ImageView) findViewById(R.id.add_device_icon);

        //设置播放动画
        deviceIconImageView.setBackgroundResource(R.anim.img_switch);
        // The img_switch background must be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable rocketAnimation = (AnimationDrawable) deviceIconImageView.getBackground();
        rocketAnimation.start();
        loadDeviceList();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        titleTextView = (TextView) this.findViewById(R.id.title_text);
        titleTextView.setText("添加智能摄像机");

        backTextView = (TextView) this.findViewById(R.id.btn_title_left);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntelligentDeviceActivity.class);
                // Brings back an existing IntelligentDeviceActivity, clearing activities above it,
                // then finishes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Activity activity = (Activity) context;
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 加载已添加设备列表
     */
    public void loadDeviceList() {
        try {
            Gson gson = new Gson();
            // The cache key is the list name plus the user id, so each user reads only their own
            // device list.
            String list = CacheUtil.readFreshCache("my_intelligent_device_list" + AppUtils.getUserIdOrEmpty(this));
            deviceList = gson.fromJson(list, new TypeToken<List<DeviceInfo3>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现View.OnClick接口
     *
     * @param view 点击对象
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_camaera_next_step:
                // The scanner opens only after the checkbox is ticked, and is started with request
                // code 200.
                if (checkBox.isChecked())
                    startActivityForResult(new Intent(this, CaptureActivity.class), 200);
                else
                    Toast.makeText(this, "请确保指示灯处于开启状态", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is recognised by result code 200.
        if (200 == resultCode) {
            if (data.hasExtra("result")) {
                String uuid = data.getStringExtra("result");
                if (null != uuid) {
                    // A code such as "u=ABC123;e=" has both markers removed and becomes "ABC123".
                    // A code lacking either marker goes to the failure screen.
                    if (uuid.contains("u=") && uuid.contains(";e=")) {
                        uuid = uuid.replace("u=", "");
                        uuid = uuid.replace(";e=", "");
                        if (deviceList != null)
                        for (DeviceInfo3 deviceInfo3 : deviceList) {
                            // A uid already in the cached list stops the flow with the
                            // already-added message and returns before Wi-Fi setup.
                            if (deviceInfo3.deviceUid.equals(uuid)) {
                                Intent intent = new Intent(this, ConnectingDeviceFailActivity.class);
                                intent.putExtra("fail", "已经添加过该设备");
                                startActivity(intent);
                                return;
                            }
                        }
                        // New devices go to Wi-Fi setup tagged with kind FOSCAM.
                        Intent intent = new Intent(this, ShareWifiActivity.class);
                        intent.putExtra("UUID", uuid);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceKind", "FOSCAM");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, ConnectingDeviceFailActivity.class);
                        intent.putExtra("fail", "没有设备信息");
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
