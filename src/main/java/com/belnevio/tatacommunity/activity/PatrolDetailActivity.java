/*
 * Shows one patrol record. The record id from the launching Intent drives the initial detail
 * request. A successful response fills the date, address and staff name and loads up to four
 * thumbnails. patrolDetail, set by onRequestSucess, is shared with the click handler, which opens
 * a dialog with the full-size picture for the tapped thumbnail.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import unnamed.LoadStatus;
import unnamed.ImageDisplayHelper;
import unnamed.ImageUtils2;
import unnamed.RequestFactory;
import unnamed.StaffTask;

public class PatrolDetailActivity extends RequestActivity {
    TextView dateText;
    TextView addressText;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    Context context = this;
    View detailView;
    LayoutInflater inflater;
    /**
     * Record id read from the "id" Intent extra, defaulting to 0; getInitialRequest sends it.
     */
    private int inspectionId = 0;
    private TextView staffNameText;

    @Override
    public int getContentViewId() {
        return R.layout.inspection_detail_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("巡检记录详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("巡检记录详情");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText("巡检记录详情");
        inspectionId = getIntent().getIntExtra("id", 0);
        dateText = (TextView) findViewById(R.id.site_inspection_date);
        addressText = (TextView) findViewById(R.id.site_inspection_address);
        // Holds a single space until the response supplies the address.
        addressText.setText(" ");
        staffNameText = (TextView) findViewById(R.id.inspection_detail_staffname);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Separately inflated copy of the layout; it is passed to ImageDisplayHelper as the first
        // argument when thumbnails load.
        detailView = inflater.inflate(R.layout.inspection_detail_layout, null);
        image1 = (ImageView) findViewById(R.id.imgBtn1);
        // The activity itself is the listener, so taps reach the onClick override below.
        image1.setOnClickListener(this);
        image2 = (ImageView) findViewById(R.id.imgBtn2);
        image2.setOnClickListener(this);
        image3 = (ImageView) findViewById(R.id.imgBtn3);
        image3.setOnClickListener(this);
        image4 = (ImageView) findViewById(R.id.imgBtn4);
        image4.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new dialog on every tap and loads the large picture that matches the tapped
     * thumbnail: imgBtn1 uses list index 0, through imgBtn4 with index 3. Each loads only when the
     * list is long enough, so with two pictures a tap on imgBtn3 leaves the dialog image unloaded.
     * It reads patrolDetail, which is assigned only when the detail response succeeds.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        ImageView imageBitmap = (ImageView) dialogView.findViewById(R.id.large_image);
        switch (v.getId()) {
            case R.id.imgBtn1:
                if (patrolDetail.pictureUrlList != null
                        && patrolDetail.pictureUrlList.size() > 0) {
                    ImageUtils2.loadImage(this, imageBitmap, patrolDetail.pictureUrlList.get(0).entireUrl);
                }
                break;
            case R.id.imgBtn2:
                if (patrolDetail.pictureUrlList != null
                        && patrolDetail.pictureUrlList.size() > 1) {
                    ImageUtils2.loadImage(this, imageBitmap, patrolDetail.pictureUrlList.get(1).entireUrl);
                }
                break;
            case R.id.imgBtn3:
                if (patrolDetail.pictureUrlList != null
                        && patrolDetail.pictureUrlList.size() > 2) {
                    ImageUtils2.loadImage(this, imageBitmap, patrolDetail.pictureUrlList.get(2).entireUrl);
                }
                break;
            case R.id.imgBtn4:
                if (patrolDetail.pictureUrlList != null
                        && patrolDetail.pictureUrlList.size() > 3){
                    ImageUtils2.loadImage(this, imageBitmap, patrolDetail.pictureUrlList.get(3).entireUrl);
                }
                break;
            default:
                break;
        }
        dialog.setView(dialogView);
        dialog.show();
        // Tapping anywhere on the dialog content closes it.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public Request getInitialRequest() {
        // Builds the detail request from inspectionId, which is 0 when the Intent has no id extra.
        return RequestFactory.createPatrolDetailRequest(inspectionId);
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus) {
        // Always shows the data-loading indicator, whatever status is passed in.
        super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
        // On API levels above 9, the calling thread's StrictMode policy is replaced with one that
        // permits all operations, so disk or network work on that thread raises no StrictMode
        // violations.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Assigned by onRequestSucess; it stays null until a successful response arrives.
     */
    StaffTask patrolDetail;

    @Override
    public void onRequestSucess(Request request, Bundle result) {
        super.onRequestSucess(request, result);
        if (result.containsKey("bundle_extra_patrol_detail")) {
            int status = result.getInt("bundle_extra_patrol_detail");
            // Status 0 means the record came back; any other value shows the server's error
            // message in a long toast.
            if (status == 0) {
                patrolDetail = (StaffTask)result.getSerializable("response_patroldetail");
                if (patrolDetail != null) {
                    dateText.setText(patrolDetail.addtime);
                    addressText.setText(patrolDetail.address);
                    staffNameText.setText(patrolDetail.staffName);

                    RelativeLayout infoLayout =
                            (RelativeLayout) inflater.inflate(R.layout.site_inspection_info, null);
                    // Each thumbnail is made visible and loaded from its small URL only when the
                    // list holds that many entries. A list of three fills image1 to image3 and
                    // leaves image4 untouched.
                    if (patrolDetail.pictureUrlList != null
                            && patrolDetail.pictureUrlList.size() > 0) {
                        image1.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.getInstance().displayImage(detailView,
                                patrolDetail.pictureUrlList.get(0).entireSmallUrl, image1, false);
                    }
                    if (patrolDetail.pictureUrlList != null
                            && patrolDetail.pictureUrlList.size() > 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.getInstance().displayImage(detailView,
                                patrolDetail.pictureUrlList.get(1).entireSmallUrl, image2, false);
                    }
                    if (patrolDetail.pictureUrlList != null
                            && patrolDetail.pictureUrlList.size() > 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.getInstance().displayImage(detailView,
                                patrolDetail.pictureUrlList.get(2).entireSmallUrl, image3, false);
                    }
                    if (patrolDetail.pictureUrlList != null
                            && patrolDetail.pictureUrlList.size() > 3) {
                        image4.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.getInstance().displayImage(detailView,
                                patrolDetail.pictureUrlList.get(3).entireSmallUrl, image4, false);
                    }
                }
            } else {
                String messge = result.getString("response_error_message");
                Toast.makeText(context, messge, Toast.LENGTH_LONG).show();
            }
        }
    }
}
