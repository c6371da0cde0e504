/*
 * Shows why pairing failed, using the "fail" extra as the message, and offers ways back. The
 * cancel button returns to IntelligentDeviceTypeActivity, while the title button and Back return
 * to IntelligentDeviceActivity. Every exit uses CLEAR_TOP with SINGLE_TOP, so an existing instance
 * of the target in the task is reused and the screens above it are cleared.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

public class ConnectingDeviceFailActivity extends RequestActivity {

    public TextView titleText;
    private TextView titleLeftButton;
    public Button cancelButton;
    public TextView messageText;
    public String failReason;

    private Context activityContext = this;


    @Override
    public int getContentViewId() {
        return R.layout.activity_connect_device_fail;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {


        // Read before the base setup runs; if the extra is absent this is null, and
        // TextView.setText(null) then shows empty text.
        failReason = getIntent().getStringExtra("fail");

        super.initAllMembers(savedInstanceState);

        cancelButton = (Button) findViewById(R.id.wifi_timeout_canle);
        // finish() is not called here; this screen is removed only if the target activity is
        // already below it in the task, through CLEAR_TOP.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activityContext, IntelligentDeviceTypeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

        messageText = (TextView) findViewById(R.id.text1);
        messageText.setText(this.failReason);

        setupTitleBar();
    }

    // SETUP COMPONENTS //////////////////////////
    public void setupTitleBar() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("未能与设备建立链接");
        titleLeftButton = (TextView) findViewById(R.id.btn_title_left);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(activityContext, IntelligentDeviceActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed already finishes the activity; activityContext is this
        // activity, so the cast always succeeds and the extra finish() repeats that before the
        // list screen is opened.
        super.onBackPressed();

        Activity activity =(Activity)activityContext;
        if(activity!=null)activity.finish();

        Intent i = new Intent(activityContext, IntelligentDeviceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
