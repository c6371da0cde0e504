/*
 * Shows one repair work order read-only and lets the user rate it with stars and a written
 * comment. initAllMembers reads the order id and the "type" extra and binds the views.
 * getInitialRequest asks for the detail. onRequestSucess stores the returned RepairDetail in
 * orderDetail, fills the views and shows a thumbnail for each non-empty photo URL. The submit
 * button writes the rating, the comment and state "6" into that same orderDetail and sends it as
 * an update request; a successful update shows a toast and finishes the screen. Tapping a
 * thumbnail opens the full-size image in a dialog.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.model.ViewItem;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.ActivityStack;
import unnamed.ImageDisplayHelper;
import unnamed.RepairDetail;
import unnamed.RequestFactory;

public class OrderDetailYzActivity extends RequestActivity {

    private Context activityContext = this;

    String sessionId;
    /**
     * Set only in onRequestSucess. The submit branch checks it for null before writing the review
     * into it.
     */
    private RepairDetail orderDetail;
    private Button submitButton;

    private TextView maintainerText;
    private TextView distinsText;

    ImageView photoButton1, photoButton2;

    RelativeLayout containerLayout = null;
    TextView spareText1 = null;
    TextView reporterText = null;
    TextView repairTimeText = null;
    TextView typeText = null;
    TextView phoneText = null;
    TextView reasonText = null;
    TextView addressText = null;
    TextView remarkText = null;
    TextView spareText2 = null;

    TextView workText = null;
    TextView spareText3 = null;
    TextView statusText = null;
    ViewItem spareItem = null;
    RatingBar ratingBar = null;
    Spinner spareSpinner = null;

    private EditTextWithDelete commentInput;

    int repairId = 0;
    String repairState = "";
    /**
     * The default "1" is replaced in initAllMembers by the intent's "type" extra; getStringExtra
     * returns null when that extra is absent. fillOrderFields passes the value to
     * AppUtils.getRepairStateText.
     */
    String orderType = "1";

    LinearLayout photoLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("业主工单详情 (提交评价)");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("业主工单详情 (提交评价)");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        // read parameters from intent
        Intent intent = this.getIntent();
        // Stays 0 without a "repairid" extra; getInitialRequest builds the detail request from it.
        repairId = intent.getIntExtra("repairid", 0);
        repairState = intent.getStringExtra("repairstate");
        orderType = intent.getStringExtra("type");
        sessionId = AppUtils.getUserRole(this);

        ActivityStack.addActivity(this);

        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText("工单详情");

        Button btnTitleRight = (Button) this.findViewById(R.id.btn_title_right);
        // The title button is hidden but still takes up its space. It gets no listener, so onClick
        // has no branch for it.
        btnTitleRight.setVisibility(View.INVISIBLE);

        // Both photo views route clicks to onClick, which opens the full-size image.
        photoButton1 = (ImageView) this.findViewById(R.id.imgBtn1);
        photoButton1.setOnClickListener(this);
        photoButton2 = (ImageView) this.findViewById(R.id.imgBtn2);
        photoButton2.setOnClickListener(this);

        photoLayout = (LinearLayout) this.findViewById(R.id.orderPicLayout);

        reporterText = (TextView) this.findViewById(R.id.textView_baoxiuren);
        repairTimeText = (TextView) this.findViewById(R.id.textView_shijian);
        typeText = (TextView) this.findViewById(R.id.textView_leixing);
        phoneText = (TextView) this.findViewById(R.id.textView_dianhua);
        reasonText = (TextView) this.findViewById(R.id.textView_yuanyin);
        addressText = (TextView) this.findViewById(R.id.textView_dizhi);
        remarkText = (TextView) this.findViewById(R.id.textView_shuoming);
        maintainerText = (TextView) this.findViewById(R.id.textView_wxry);
        distinsText = (TextView) this.findViewById(R.id.textView_pdsm);

        workText = (TextView) this.findViewById(R.id.textView_wxsm);
        statusText = (TextView) this.findViewById(R.id.textView_zhuangtai);
        ratingBar = (RatingBar) this.findViewById(R.id.ratingBar1);

        commentInput = (EditTextWithDelete) this.findViewById(R.id.edittext_pingjia);
        commentInput.setContsSize(150);

        photoLayout = (LinearLayout) this.findViewById(R.id.orderPicLayout);

        submitButton = (Button) this.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        setupEmpty();
    }

    public static Drawable loadRemoteDrawable(String url) {
        Bitmap otherBitmap = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            otherBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(otherBitmap);
    }

    /**
     * Checks the rating before the comment, so at most one toast appears. Zero stars fails even
     * when a comment is written, and the comment check uses length only, so spaces pass.
     */
    private Boolean isRatingValid() {
        Boolean isValid = true;
        if (ratingBar.getRating() == 0) {
            Toast.makeText(activityContext,
                    "对不起，请先打分",
                    Toast.LENGTH_LONG).show();
            isValid = false;
        } else if (TextUtils.isEmpty(commentInput.getText().toString())) {
            Toast.makeText(activityContext,
                    "对不起，请先留言",
                    Toast.LENGTH_LONG).show();
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onClick(View v) {
        // Built on every click, but shown only for the two photo views at the end of this method.
        View layout = LayoutInflater.from(activityContext).inflate(R.layout.dialog_photo_entry,null);
        final AlertDialog dialog = new AlertDialog.Builder(activityContext).create();
        ImageView image = (ImageView)layout.findViewById(R.id.large_image);

        switch (v.getId()) {
            case R.id.imgBtn1:
                // The full image uses the stored path without the "mini_" prefix that the
                // thumbnails in onRequestSucess add, and it reads orderDetail without a null
                // check.
                ImageDisplayHelper.getInstance().displayImage(this.photoLayout,
                        "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + orderDetail.url1, image, false);
                break;

            case R.id.imgBtn2:
                ImageDisplayHelper.getInstance().displayImage(this.photoLayout,
                        "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + orderDetail.url2, image, false);
                break;

            case R.id.btn_submit:
                if (orderDetail != null && isRatingValid()) {
                    // The float rating is cut to an int before being stored as text; for example,
                    // 3.5 stars becomes "3".
                    orderDetail.satisfaction = String.valueOf((int)ratingBar.getRating());
                    orderDetail.satisfactionmsg = commentInput.getText().toString();
                    // Submitting a review sets the state code to "6", whatever the current state
                    // is.
                    orderDetail.repairstate = "6";

                    // Sends the edited orderDetail itself; this screen passes 1 in the argument
                    // position where OrderDetailWxActivity passes 2.
                    launchRequest(RequestFactory.createOrderUpdateRequest(
                            orderDetail,
                            AppUtils.getUserId(activityContext),
                            AppUtils.getChosenCommunityId(activityContext),
                            sessionId, 1, "", null));
                }
                break;

            default:
                break;
        }

        // Only photo clicks show the dialog; a tap on its content cancels it.
        if (v.getId() == R.id.imgBtn1
                || v.getId() == R.id.imgBtn2) {
            dialog.setView(layout);
            dialog.show();
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Expects orderDetail to be set. The status text comes from AppUtils.getRepairStateText, using
     * both the state and orderType.
     */
    private void fillOrderFields() {

        reporterText.setText(orderDetail.repairperson);
        repairTimeText.setText(orderDetail.repairdate);
        typeText.setText(AppUtils.getRepairTypeName(orderDetail.repairtype));
        phoneText.setText(orderDetail.repairtel);
        reasonText.setText(orderDetail.repairreason);
        addressText.setText(orderDetail.repairaddress);
        remarkText.setText(orderDetail.remarks);

        workText.setText(orderDetail.repairsnote);
        statusText.setText(AppUtils.getRepairStateText(orderDetail.repairstate, orderType));
        maintainerText.setText(orderDetail.maintperson);
        distinsText.setText(orderDetail.distins);

        // An empty or null satisfaction shows as 0 stars. Otherwise the text is parsed, for
        // example "4" gives 4.0; non-numeric text makes Float.parseFloat throw.
        String sat = TextUtils.isEmpty(orderDetail.satisfaction)?"0":orderDetail.satisfaction;
        ratingBar.setRating(Float.parseFloat(sat));
    }

    private void setupEmpty()
    {
    }

    @Override
    public void initLoader() {
        if (orderDetail != null) {
            setupEmpty();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentViewId() {

        return R.layout.activity_order_detail_yz;
    }

    @Override
    public Request getInitialRequest() {

        return RequestFactory.createRepairDetailRequest(repairId);
    }

    @Override
    public void onLoadingIndicatorShow(final LoadStatus status) {
        super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
    }

    public void onRequestSucess(Request request, Bundle data)
    {
        super.onRequestSucess(request, data);

        // A value of 0 under either key takes the success path, and the detail and update keys are
        // checked independently.
        if (data.containsKey("bundle_extra_order_detail")) {
            if (data.getInt("bundle_extra_order_detail") == 0) {
                orderDetail = data.getParcelable("response_orderdetail_data");
                if (orderDetail != null) {
                    fillOrderFields();
                    // Each thumbnail is made visible and loaded only when its URL is non-empty,
                    // using the path with the "mini_" prefix.
                    if (!TextUtils.isEmpty(orderDetail.url1)) {
                        photoButton1.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.getInstance().displayImage(this.photoLayout,
                                "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_" +
                                        orderDetail.url1, photoButton1, false);
                    }
                    if (!TextUtils.isEmpty(orderDetail.url2)) {
                        photoButton2.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.getInstance().displayImage(this.photoLayout,
                                "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_" +
                                        orderDetail.url2, photoButton2, false);
                    }
                }
            } else {
                String errMsg = data.getString("response_error_message");
                Toast.makeText(activityContext,errMsg,Toast.LENGTH_LONG).show();
            }
        }

        if (data.containsKey("bundle_extra_repair_update")) {
            if (data.getInt("bundle_extra_repair_update") == 0) {
                Toast.makeText(activityContext, R.string.commit_success, Toast.LENGTH_LONG).show();
                // A successful review only closes this screen and starts no other.
                finish();
            } else {
                String errMsg = data.getString("response_error_message");
                Toast.makeText(activityContext,errMsg,Toast.LENGTH_LONG).show();
            }
        }
    }
}
