/*
 * Collects improvement feedback and a contact number, sends them, and closes the screen when the
 * reply succeeds. The title bar's send button calls submitFeedback, which sends nothing unless
 * both fields are non-empty. onRequestSucess handles only replies of request type 25: it shows a
 * success toast and finishes, or shows the server's error message. onResume and onPause report
 * page start and end and session timing to the Umeng analytics agent, so the two calls are paired
 * under the same page name.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.RequestFactory;

/**
 * 问题反馈
 *
 */
public class FeedBackActivity extends RequestActivity {

    /**
     * Set at construction to this activity and used for the reply toasts.
     */
    private Context context = this;
    private TextView titleText;
    /**
     * The feedback and contact texts are snapshots of the inputs, taken each time send is pressed.
     */
    private String feedbackText;
    // 输入框文本
    private String contactText;
    private EditText feedbackInput;
    private EditText contactInput;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("改进意见");
        MobclickAgent.onResume(this); // 统计时长数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("改进意见");
        MobclickAgent.onPause(this); // 统计时长数据
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("改进意见");
        feedbackInput = (EditText) findViewById(R.id.etYj);
        contactInput = (EditText) findViewById(R.id.etContact);
        // The shared title bar's right button is reused as the send button.
        Button titleRightButton = (Button) findViewById(R.id.btn_title_right);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText("发送");
        titleRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
                submitFeedback();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 反馈提交
     */
    private void submitFeedback() {
        feedbackText = feedbackInput.getText().toString();
        contactText = contactInput.getText().toString();
        // If either field is empty, a toast is shown and no request goes out.
        if (("".equals(feedbackText) || feedbackText == null)
                || ("".equals(contactText) || contactText == null)) {
            Toast.makeText(FeedBackActivity.this,
                    "请输入改进意见和联系电话后再提交", Toast.LENGTH_SHORT).show();
        } else {
            // The user id comes from the stored login data. The factory takes the contact text
            // before the feedback text.
            launchRequest(RequestFactory.createFeedbackRequest(AppUtils.getLoginData(this).userid,
                    contactText, feedbackText));
        }
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus status) {

        // Whatever status is passed, the form-commit indicator is always shown.
        super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        switch (request.getRequestType()) {
            // A reply without the bundle_extra_feedback key is ignored; replies of other types get
            // only the base handling.
            case 25: {
                if (resultData.containsKey("bundle_extra_feedback")) {
                    // A value of 0 means the feedback was accepted.
                    if (resultData.getInt("bundle_extra_feedback") == 0) {
                        Toast.makeText(context, "发送成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String errorMsg = resultData
                                .getString("response_error_message");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            }
        }
    }
}
