/*
 * Lets the user rate and comment on a service order and submit the result. initAllMembers takes
 * orderId, orderStatus and serviceId from the intent when present and the user id from AppUtils,
 * then sets up the comment box and two rating bars. The submit button builds a service comment
 * request, and onRequestSucess closes the screen when the response reports success.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;

import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.RequestFactory;

public class IMAppointmentCommentActivity extends RequestActivity {
    private EditTextWithDelete commentEdit;
    private RatingBar qualityRating;
    private RatingBar efficiencyRating;
    private Button submitButton;
    /**
     * These intent values stay null when the intent lacks them. Submission is refused unless
     * orderId and serviceId are set, while orderStatus may be sent as null.
     */
    private String orderId;
    private String orderStatus;
    private String serviceId;
    private String userId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_im_appointment_comment;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText("评价");

        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }

        if (getIntent().hasExtra("orderStatus")) {
            orderStatus = getIntent().getStringExtra("orderStatus");
        }

        if (getIntent().hasExtra("serviceId")) {
            serviceId = getIntent().getStringExtra("serviceId");
        }

        // Read once at start-up; the submit handler requires it to be non-null.
        userId = AppUtils.getUserIdOrEmpty(this);

        commentEdit = (EditTextWithDelete) findViewById(R.id.im_appointment_submit_comment_edit);
        commentEdit.setContext(this);
        commentEdit.setContsSize(300);

        qualityRating = (RatingBar) findViewById(R.id.im_appointment_complaint_quality);
        efficiencyRating = (RatingBar) findViewById(R.id.im_appointment_complaint_efficiency);
        submitButton = (Button) findViewById(R.id.bt_activity_im_appointment_comment_ok);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEdit.getText().toString();
                DebugLog.logDebug("IM>>>>", qualityRating.getRating() + "X" + efficiencyRating.getRating());
                // userId, orderId and serviceId must all be non-null; otherwise a data error toast
                // is shown and nothing is sent.
                if (userId != null && orderId != null && serviceId != null) {
                    // Ratings go out as float text, e.g. four stars becomes "4.0", and a null
                    // comment is sent as an empty string. The "2" and "1" arguments are the same
                    // for every submission.
                    Request request = RequestFactory.createServiceCommentRequest("2", orderId, serviceId, orderStatus, "1", comment == null ? "" : comment, userId, qualityRating.getRating() + "", efficiencyRating.getRating() + "");
                    launchRequest(request);
                } else {
                    Toast.makeText(IMAppointmentCommentActivity.this, "数据错误!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Type 65362 is the comment request. A bundle_extra_login value of 0 counts as success and
        // finishes the screen; any other value shows the returned error message.
        if (request.getRequestType() == 65362) {
            if (resultData.getInt("bundle_extra_login") == 0) {
                Toast.makeText(IMAppointmentCommentActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                Toast.makeText(IMAppointmentCommentActivity.this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
