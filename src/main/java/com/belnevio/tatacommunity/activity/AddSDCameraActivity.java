/*
 * Adds an SD camera in three steps: the user picks an indicator-light option, scans a "uuid:ddns"
 * code, and server responses decide whether the device can be bound. onActivityResult splits the
 * scan into the uuid and ddns fields, rejects ids already in the cached device list and launches a
 * binding-count request. onRequestSucess continues the flow. With a binding count of "0" it
 * launches a DDNS request, and a status result chooses between the failure screen, the success
 * screen and Wi-Fi setup. The uuid and ddns fields carry the scan between these callbacks; they
 * start empty and are filled only by a valid scan.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.DeviceInfo3;
import unnamed.DeviceLinkInfo;
import unnamed.RequestFactory;

public class AddSDCameraActivity extends RequestActivity implements View.OnClickListener {
    private TextView titleTextView;
    private TextView backTextView;
    private Button nextStepButton;
    /**
     * A selected option in this group is the condition for opening the scanner.
     */
    private RadioGroup radioGroup;
    private RadioButton blueRadioButton;
    private RadioButton redRadioButton;
    private Context context = AddSDCameraActivity.this;
    /**
     * Cached devices of the current user; null when the cache read or parse failed, which skips
     * the duplicate check.
     */
    private List<DeviceInfo3> deviceList;
    /**
     * Written from the scan in onActivityResult and read back when server responses arrive.
     */
    private String uuid = "";
    private String ddns = "";
    private String deviceType;


    @Override
    public int getContentViewId() {
        return R.layout.activity_add_sd_camera;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        deviceType=getIntent().getStringExtra("deviceType");
        initTitleBar();
        nextStepButton = (Button) findViewById(R.id.add_camera_next_step);
        nextStepButton.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.add_camera_checkbox);
        blueRadioButton=(RadioButton)findViewById(R.id.add_camaera_blue_checkbox);
        redRadioButton=(RadioButton)findViewById(R.id.add_camaera_red_checkbox);
        loadDeviceList();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        titleTextView = (TextView) this.findViewById(R.id.title_text);
        titleTextView.setText("添加摄像机");

        backTextView = (TextView) this.findViewById(R.id.btn_title_left);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to an existing IntelligentDeviceTypeActivity, clearing activities above
                // it and reusing the top instance, then finishes this screen.
                Intent intent = new Intent(context, IntelligentDeviceTypeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
            // The key joins the list name and the user id, the same key AddCameraActivity reads.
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
            case R.id.add_camera_next_step:
                // getCheckedRadioButtonId gives -1 when nothing is chosen, so a colour choice is
                // required before the scanner opens.
                if(radioGroup.getCheckedRadioButtonId()>=0){
                    Intent intent=new Intent(this,CaptureActivity.class);
                    // "type" tells CaptureActivity which add flow started it; the scan comes
                    // back to onActivityResult.
                    intent.putExtra("type","AddSDCamera");
                    intent.putExtra("deviceType",deviceType);
                    startActivityForResult(intent, 200);
                }else
                    Toast.makeText(this, "请确保指示灯处于开启状态", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Type 65400 carries the device status. Result "0" leads to the not-found failure, "1"
        // checks the link status, and any other value does nothing.
        if (request.getRequestType() == 65400) {
            String status_result = resultData
                    .getString("response_intelligent_sd_device_status_result");
            DeviceLinkInfo deviceLinkInfo = resultData.getParcelable("response_intelligent_sd_device_status");
            resultData.getInt("response_intelligent_sd_device_index");
            if (status_result.equals("0")) {
                Intent intent = new Intent(this, ConnectingDeviceFailActivity.class);
                intent.putExtra("fail", "设备不存在");
                startActivity(intent);
            }else if (status_result.equals("1")) {
                // Link status "1" goes straight to the success screen with a fixed device name.
                // Any other status sends the user through Wi-Fi setup with kind SD.
                if (deviceLinkInfo.status.equals("1")) {
                    Intent intent = new Intent(this, ConnectingDeviceSuccessActivity.class);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceName", "龙之家摄像机");
                    intent.putExtra("UUID", uuid);
                    intent.putExtra("DDNS", ddns);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ShareWifiActivity.class);
                    intent.putExtra("UUID", uuid);
                    intent.putExtra("DDNS", ddns);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceKind", "SD");
                    startActivity(intent);
                }
            }
        } else if (request.getRequestType() == 65401) {
            // Type 65401 reads the bindingCount string. With "0", the DDNS request follows with
            // "0_0" and the scanned ddns and uuid; any other count shows the already-bound
            // failure.
            String bindingUserCount = resultData
                    .getString("bindingCount");
            if (bindingUserCount.equals("0")) {
                 launchRequest(RequestFactory
                        .createDeviceDdnsRequest("0_0", ddns, uuid));

            } else {
                Intent intent=new Intent(this,ConnectingDeviceFailActivity.class);
                intent.putExtra("fail","添加失败，该设备已被其他账号绑定，请先删除！");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (200 == resultCode) {
            if (data.hasExtra("result")) {
                // Here the local uuid holds the whole scan text; the field of the same name
                // receives only its first part below.
                String uuid = data.getStringExtra("result");
                // A scan without a colon cannot hold both parts and goes to the failure screen.
                if (!uuid.contains(":")) {
                    Intent intent = new Intent(this, ConnectingDeviceFailActivity.class);
                    intent.putExtra("fail", "没有设备信息");
                    startActivity(intent);
                } else {
                    // For example "A1B2:C3D4" yields uuid "A1B2" and ddns "C3D4". With more
                    // colons, as in "a:b:c", only the first two parts are kept.
                    String[] array = uuid.split(":");
                    // both the uuid and the ddns part are needed
                    if (array.length>=2) {
                        this.uuid = array[0];
                        ddns = array[1];
                        if (deviceList != null)
                        for (DeviceInfo3 deviceInfo3 : deviceList) {
                            // A match in the cached list returns before any request is launched.
                            if (deviceInfo3.deviceUid.equals(this.uuid)) {
                                Intent intent = new Intent(this, ConnectingDeviceFailActivity.class);
                                intent.putExtra("fail", "已经添加过该设备");
                                startActivity(intent);
                                return;
                            }
                        }
                        // Sends the current user, the chosen community and the scanned uuid; the
                        // next step of the flow runs in onRequestSucess.
                        launchRequest(RequestFactory
                                .createDeviceBindingCountRequest(context,
                                        AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), this.uuid));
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
