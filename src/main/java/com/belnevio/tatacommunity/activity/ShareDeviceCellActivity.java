/*
 * Result screen after a device has been shared with a community (TAG 2, the default) or with all
 * users (TAG 3). initAllMembers sets the title, description, icon and community name from the tag.
 * The cancel button sends a cancel-share request and stays disabled until onRequestSucess handles
 * the reply; success code "0" returns to the calling screen. goBack and the back key return to
 * VideoSettingActivity when jumpType is 1, or to IntelligentDeviceActivity otherwise.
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
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;

import unnamed.AppUtils;
import unnamed.RequestFactory;

/**
 * 
 * 小区共享界面
 * 
 * 
 */
public class ShareDeviceCellActivity extends RequestActivity implements View.OnClickListener
{

    private TextView titleText;
    private TextView cellNameText;// 小区的名字
    private TextView descriptionText;// 描述信息
    private ImageView iconImage;// 小区图标
    private Context context = this;
    private Button cancelButton;
    private BackButton backButton;
    private String deviceId;
    /**
     * Defaults to 2 when the intent has no TAG; only the value 3 selects the all-users text and
     * icon.
     */
    private int tag;
    private int jumpType;

    /**
     * Message 1 carries a Bundle in msg.obj with "telephone" and "remark", which are sent as a
     * type "1" share request for deviceId.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case 1:
                    // 添加亲友
                    Bundle b = (Bundle) msg.obj;
                    String telephone = b.getString("telephone");
                    String relation = b.getString("remark");
                    launchRequest(RequestFactory.createShareDeviceRequest(context, deviceId, "1", telephone, relation,
                            AppUtils.getUserIdOrEmpty(context), ""));
                    break;

            }

        }
    };

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_share_device_cell;
    }

    @Override
    public void initAllMembers(Bundle savedInstance)
    {
        super.initAllMembers(savedInstance);
        deviceId = getIntent().getStringExtra("deviceId");
        jumpType = getIntent().getIntExtra("jumpType", 0);
        tag = getIntent().getIntExtra("TAG", 2);
        titleText = (TextView) this.findViewById(R.id.title_text);
        cancelButton = (Button) findViewById(R.id.cancel_share_device_cell_btn);
        cancelButton.setOnClickListener(this);
        backButton = (BackButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        descriptionText = (TextView) findViewById(R.id.share_device_des);
        cellNameText = (TextView) findViewById(R.id.share_device_cell_name);
        iconImage = (ImageView) findViewById(R.id.share_device_cell_icon);
        // Only tag 3 hides the community name. Any other value shows the community layout with the
        // chosen community's name.
        if (tag == 3)
        {
            cellNameText.setVisibility(View.GONE);
            titleText.setText("全部共享");
            descriptionText.setText("设备已共享给所有人，示例社区的所有用户可见！");
            iconImage.setImageDrawable(getResources().getDrawable(R.drawable.qbgx_img));
        }
        else
        {
            cellNameText.setVisibility(View.VISIBLE);
            cellNameText.setText(AppUtils.getChosenCommunityName(context));
            titleText.setText("小区共享");
            descriptionText.setText("设备已在该小区共享");
            iconImage.setImageDrawable(getResources().getDrawable(R.drawable.xqgx_img));
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.cancel_share_device_cell_btn:
                // Disabled so repeated taps can't send duplicate cancel requests. onRequestSucess
                // enables it again on both success and failure.
                cancelButton.setEnabled(false);
                launchRequest(RequestFactory.createCancelShareRequest(this, deviceId, ""));
                break;
            case R.id.btn_title_left:
                goBack();
                break;

        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes this screen first, and goBack then starts the screen chosen
        // by jumpType.
        super.onBackPressed();
        goBack();
    }

    private void goBack()
    {
        Intent intent = null;
        // jumpType 1 returns to VideoSettingActivity; 0, the default, or any other value returns
        // to IntelligentDeviceActivity.
        if (jumpType == 1)
        {
            intent = new Intent(this.context, VideoSettingActivity.class);
        }
        else
        {
            intent = new Intent(this.context, IntelligentDeviceActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP removes the screens above an existing instance of the target
        // in the task and delivers the intent to that instance instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // context is this activity, so the cast always succeeds and this screen is finished.
        Activity activity = (Activity) context;
        if (activity != null)
        {
            activity.finish();
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData)
    {
        super.onRequestSucess(request, resultData);
        switch (request.getRequestType())
        {
            // 取消共享
            case 65410:
                String resposeSuccessMessage = resultData.getString("response_success_message");
                String responseErrorMessage = resultData.getString("response_error_message");
                // Only the exact string "0" counts as success and returns to the caller. Any other
                // value, including null, shows the failure toast and stays here.
                if ("0".equals(resposeSuccessMessage))
                {
                    cancelButton.setEnabled(true);
                    goBack();
                }
                else
                {
                    Toast.makeText(context, "取消分享失败", Toast.LENGTH_SHORT).show();
                    cancelButton.setEnabled(true);
                }
        }
    }
}
