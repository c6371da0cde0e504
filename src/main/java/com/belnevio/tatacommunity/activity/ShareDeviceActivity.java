/*
 * Share-device menu for the device id passed in the intent. The family-share row opens
 * ShareDevicePrivateActivity and forwards deviceId and jumpType. The community and all-users rows
 * open a ShareDeviceCellDialog given messageHandler and code 2 or 3; the handler turns message 2
 * or 3 into a share request of that type. When a share-create response (request type 65409) comes
 * back with type "2" or "3", ShareDeviceCellActivity is opened with a matching TAG.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ShareDeviceCellDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import unnamed.AppUtils;
import unnamed.RequestFactory;
import unnamed.ShareDeviceInfo;

/**
 * 
 * 共享设备界面
 * 
 * 
 */
public class ShareDeviceActivity extends RequestActivity implements View.OnClickListener
{

    private TextView titleText;
    private RelativeLayout privateLayout;// 亲友共享
    private RelativeLayout cellLayout;// 小区共享
    private RelativeLayout publicLayout;// 公共区域共享
    private Context context = this;
    /**
     * Read from the intent in initAllMembers and sent with every share request and every screen
     * opened from here.
     */
    private String deviceId;
    /**
     * Defaults to 0 when the intent has no "jumpType". ShareDeviceCellActivity later uses it to
     * choose which screen to return to.
     */
    private int jumpType;

    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {

                // Type "2" shares within the chosen community, so the request carries that
                // community id; the phone and remark fields are left empty.
                case 2:
                    // 小区共享
                    launchRequest(RequestFactory.createShareDeviceRequest(context, deviceId, "2", "", "",
                            AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context)));
                    break;
                // Type "3" shares with all users, so the community id is sent as "".
                case 3:
                    // 全部共享
                    launchRequest(RequestFactory.createShareDeviceRequest(context, deviceId, "3", "", "",
                            AppUtils.getUserIdOrEmpty(context), ""));
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_share_device;
    }

    @Override
    public void initAllMembers(Bundle savedInstance)
    {
        super.initAllMembers(savedInstance);
        deviceId = getIntent().getStringExtra("deviceId");
        jumpType = getIntent().getIntExtra("jumpType", 0);
        titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText("共享设备");
        privateLayout = (RelativeLayout) findViewById(R.id.share_device_private_rl);
        cellLayout = (RelativeLayout) findViewById(R.id.share_device_cell_rl);
        publicLayout = (RelativeLayout) findViewById(R.id.share_device_public_rl);

        privateLayout.setOnClickListener(this);
        cellLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId())
        {
        // 亲友共享
            case R.id.share_device_private_rl:
                intent = new Intent(this, ShareDevicePrivateActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("jumpType", jumpType);
                startActivity(intent);
                break;
            // 小区共享
            case R.id.share_device_cell_rl:
                // The code 2 passed here matches the handler case that sends the community-share
                // request.
                ShareDeviceCellDialog sDialog = new ShareDeviceCellDialog(context, messageHandler, 2);
                sDialog.show();

                break;
            // 全部共享
            case R.id.share_device_public_rl:
                ShareDeviceCellDialog sDialog2 = new ShareDeviceCellDialog(context, messageHandler, 3);
                sDialog2.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData)
    {
        super.onRequestSucess(request, resultData);
        // Only request type 65409, share creation, is handled. Other request types get just the
        // base class handling.
        switch (request.getRequestType())
        {
            // 创建设备共享
            case 65409:
            {
                ShareDeviceInfo info = resultData.getParcelable("response_share_device_data");
                // A missing parcelable opens nothing. Because both type checks below are separate
                // ifs, a type other than "2" or "3" also opens nothing.
                if (info != null)
                {
                    if ("2".equals(info.getType()))
                    {
                        // 小区共享
                        Intent intent = new Intent(context, ShareDeviceCellActivity.class);
                        // TAG repeats the response type so ShareDeviceCellActivity shows the
                        // community or all-users text.
                        intent.putExtra("TAG", 2);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("jumpType", jumpType);
                        startActivity(intent);
                    }
                    if ("3".equals(info.getType()))
                    {
                        // 全部共享
                        Intent intent = new Intent(context, ShareDeviceCellActivity.class);
                        intent.putExtra("TAG", 3);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("jumpType", jumpType);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
