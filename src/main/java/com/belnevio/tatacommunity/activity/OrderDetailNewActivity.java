/*
 * Shows one repair work order with up to three progress steps and lets the user act on the step
 * that is open to them. initAllMembers reads the order id and role data from the Intent, sets up a
 * photo picker and launches a detail request. When that result arrives, onRequestSucess calls
 * bindOrderDetail, which fills the header and inflates read-only or editable step views into three
 * FrameLayouts, chosen by type, repairState and assistFlag. Clicks in the editable views gather a
 * state code, a note, an estimate time, photos or a rating into orderDetail and launch an update
 * request; when photos are attached, an upload request runs first and its result starts the
 * update. A successful update opens XListViewActivity with the same type and finishes this screen.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.belnevio.tatacommunity.utils.view.EsTimateDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ImageUtils2;
import unnamed.PhotoPicker;
import unnamed.RepairDetail;
import unnamed.RequestFactory;
import unnamed.UpdateResult;
import unnamed.ImageDisplayHelper;

/**
 * Also serves as the EsTimateDialog listener: the picked estimate comes back through setTime and
 * is kept for the hang-up submit.
 */
public class OrderDetailNewActivity extends RequestActivity implements View.OnClickListener,
        EsTimateDialog.EstimateListener {

    private static final String TAG = OrderDetailNewActivity.class.getSimpleName();

    private TextView titleText;
    private Button titleRightButton;
    private TextView repairTypeView;
    private TextView contentView;
    private RelativeLayout cameraLayout;
    private ImageView repairImage1;
    private ImageView repairImage2;
    private RelativeLayout equipmentLayout;
    private TextView equipmentNameView;
    private TextView equipmentAddressView;
    private TextView ownerNameView;
    private TextView ownerPhoneView;
    private TextView ownerAddressView;
    private ImageView step1Line1;
    private ImageView step1State;
    private ImageView step1Line2;
    private FrameLayout step1Layout;
    private ImageView step2State;
    private ImageView step2Line1;
    private FrameLayout step2Layout;
    private ImageView step3State;
    private ImageView step3Line1;
    private FrameLayout step3Layout;

    private RatingBar evaluationRatingBar;
    private EditTextWithDelete evaluationEdit;
    private TextView step3SubmitButton;

    private TextView repairingButton;// 维修中
    private TextView upButton;// 挂起
    private TextView completeButton;// 完成
    private EditText descriptionEdit;
    private TextView submitButton;
    private TextView estimateTimeView;

    private LayoutInflater inflater;
    private RepairDetail orderDetail;
    /**
     * Step records from the detail response. bindOrderDetail reads index 0 as step 1, index 1 as
     * step 2 and index 2 as step 3, and a successFlag of "0" means the step has not happened.
     */
    private List<UpdateResult> repairSteps;
    private int repairId;
    private String repairTypeName;
    /**
     * Starts as the Intent extra but is overwritten by orderDetail.repairstate in bindOrderDetail,
     * so the step layout choices use the server value.
     */
    private String repairState;
    private String userRole;
    /**
     * "1" hides the phone button, hides assist people in step 1 and enables evaluation when the
     * state is "5"; "2" enables editing step 2 when the state is 2, 3 or 4.
     */
    private String type;
    private String assistFlag;
    /**
     * State chosen in the step 2 edit view: "3", "4" or "5". On submit it is copied into
     * orderDetail.repairstate and decides which request is sent.
     */
    private String stateCode = String.valueOf(3);

    // sending image
    private ImageView pictureButton;
    private ImageView editPicture1;
    private ImageView editPicture2;
    private PhotoPicker photoPicker;
    /**
     * Photo slot (0 or 1) that the next picked image fills. Both picker callbacks key their maps
     * by it, and the path callback flips it after storing, so repeated picks through the add
     * button alternate between the slots.
     */
    private int pictureIndex;
    /**
     * Bitmaps currently shown in the edit slots, kept so they can be recycled when a slot is
     * replaced or the activity is destroyed.
     */
    private Map<Integer, Bitmap> bitmapCache;
    /**
     * Local file path per slot. The whole map is what the upload request sends when submitting
     * with state "4".
     */
    private Map<Integer, String> urlCache;

    private RelativeLayout estimateLayout;
    private EsTimateDialog estimateDialog;
    private String estimateTimeText;

    private ProgressDialog progressDialog;

    private LinearLayout pictureLayout;

    /**
     * Holds the file names returned by the upload response. It stays the empty list from the
     * constructor unless an upload has succeeded.
     */
    private ArrayList<CharSequence> uploadedFileNames;

    /**
     * The empty-string defaults matter: the hang-up submit branch compares estimateTimeText with
     * "", and a state code of "3" is the preselection before any button is pressed.
     */
    public OrderDetailNewActivity() {
        super();
        estimateTimeText = "";
        type = "";
        repairState = "";
        pictureIndex = 0;
        bitmapCache = new HashMap<Integer, Bitmap>();
        urlCache = new HashMap<Integer, String>();
        uploadedFileNames = new ArrayList<CharSequence>();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_detail_new;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        // The base class runs first so its setup is in place before the views and the request are
        // used here.
        super.initAllMembers(savedInstanceState);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("工单详情");
        titleRightButton = (Button) findViewById(R.id.btn_title_right);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setBackgroundResource(R.drawable.order_detail_phone_selector);
        titleRightButton.setOnClickListener(this);

        repairTypeView = (TextView) findViewById(R.id.order_detail_repair_type);
        contentView = (TextView) findViewById(R.id.order_detail_content);
        cameraLayout = (RelativeLayout) findViewById(R.id.order_detail_camera_layout);
        repairImage1 = (ImageView) findViewById(R.id.order_detail_repair_image_1);
        repairImage1.setOnClickListener(this);
        repairImage2 = (ImageView) findViewById(R.id.order_detail_repair_image_2);
        repairImage2.setOnClickListener(this);

        ownerNameView = (TextView) findViewById(R.id.order_detail_owner_name);
        ownerPhoneView = (TextView) findViewById(R.id.order_detail_owner_phone);
        ownerAddressView = (TextView) findViewById(R.id.order_detail_owner_address);

        equipmentLayout = (RelativeLayout) findViewById(R.id.order_detail_equipment_layout);
        equipmentNameView = (TextView) findViewById(R.id.order_detail_equipment_name);
        equipmentAddressView = (TextView) findViewById(R.id.order_detail_equipment_address);

        step1Line1 = (ImageView) findViewById(R.id.order_detail_step_1_line_1);
        step1State = (ImageView) findViewById(R.id.order_detail_step_1_state);
        step1Line2 = (ImageView) findViewById(R.id.order_detail_step_1_line_2);
        step1Layout = (FrameLayout) findViewById(R.id.order_detail_step_1_layout);

        step2State = (ImageView) findViewById(R.id.order_detail_step_2_state);
        step2Line1 = (ImageView) findViewById(R.id.order_detail_step_2_line_1);
        step2Layout = (FrameLayout) findViewById(R.id.order_detail_step_2_layout);

        step3State = (ImageView) findViewById(R.id.order_detail_step_3_state);
        step3Line1 = (ImageView) findViewById(R.id.order_detail_step_3_line_1);
        step3Layout = (FrameLayout) findViewById(R.id.order_detail_step_3_layout);

        inflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        // A missing repair id becomes 0, and that value is still passed to the detail request.
        repairId = intent.getIntExtra("repairid", 0);
        repairTypeName = intent.getStringExtra("repairtypename");
        repairState = intent.getStringExtra("repairstate");
        userRole = intent.getStringExtra("Userrole");
        assistFlag = intent.getStringExtra("assistflag");
        // When no role is passed, or it is empty, the role stored for the signed-in user is used.
        // It is later sent with every update request.
        if (userRole == null || "".equals(userRole)) {
            userRole = AppUtils.getUserRole(this);
        }
        type = intent.getStringExtra("type");
        if ("1".equals(type)) {
            titleRightButton.setVisibility(View.GONE);
        }

        photoPicker = new PhotoPicker(this);
        // Runs when the picker returns an image: any older bitmap in the same slot is recycled and
        // dropped before the new one is shown. Once both slots are filled, the add button is
        // hidden. For example, a first pick into slot 0 leaves the map size at 1 and the button
        // visible; a second pick into slot 1 makes it 2 and hides the button.
        photoPicker.setBitmapListener(new PhotoPicker.BitmapListener() {

            @Override
            public void onBitmapSelected(Bitmap bitmap) {

                if (bitmapCache.containsKey(pictureIndex)) {

                    Bitmap _bitmap = bitmapCache.get(pictureIndex);
                    if (!_bitmap.isRecycled()) {
                        _bitmap.recycle();
                        System.gc();
                    }
                    bitmapCache.remove(pictureIndex);
                }

                // The picture row is made visible here, since a picked image can arrive while it
                // is hidden by a non-"4" state.
                pictureLayout.setVisibility(View.VISIBLE);

                switch (pictureIndex) {

                case 0:
                    editPicture1.setVisibility(View.VISIBLE);
                    editPicture1.setImageBitmap(bitmap);
                    break;
                case 1:
                    editPicture2.setVisibility(View.VISIBLE);
                    editPicture2.setImageBitmap(bitmap);
                    break;
                default:
                    break;
                }

                bitmapCache.put(pictureIndex, bitmap);

                if (bitmapCache.size() > 1) {
                    pictureButton.setVisibility(View.GONE);
                }
            }
        });
        // Records the file path for the current slot, replacing any earlier path, and then
        // advances the slot so the next pick goes to the other one.
        photoPicker.setPathListener(new PhotoPicker.PathListener() {

            @Override
            public void onPathSelected(String path) {

                if (urlCache.containsKey(pictureIndex)) {
                    urlCache.remove(pictureIndex);
                }

                urlCache.put(pictureIndex, path);

                pictureIndex = pictureIndex == 0 ? 1 : 0;
            }
        });

        // The dialog stays up until onRequestSucess handles the "bundle_extra_order_detail"
        // result.
        showProgressDialog();

        launchRequest(RequestFactory.createRepairDetailRequest(repairId));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // 工单状态统计-订单详情页
        Map<String, String> value = new HashMap<String, String>();
        // Sends an analytics event on every resume, keyed by the order number, so returning to the
        // screen counts again.
        value.put("报修单号", String.valueOf(repairId));
        AIClickAgent.onEvent(this, "物业服务-查看报修详情页", "2", value);
    }

    /**
     * 动态刷新布局,增加申请处理布局
     */
    private void addStep1View(UpdateResult step) {
        // Draws nothing unless the step succeeded ("1"). When it did, the three step-1 indicators
        // are marked selected, which switches their drawables to the done look.
        if (step.successFlag.equals("1")) {
            View stepView1 = inflater.inflate(R.layout.order_detail_step_1, null);
            TextView repierTime = (TextView) stepView1.findViewById(R.id.order_detail_step_1_time);
            repierTime.setText(step.updataTime);
            TextView repierName = (TextView) stepView1.findViewById(R.id.order_detail_step_1_repairer);
            repierName.setText(step.firstParam);
            TextView title = (TextView) stepView1.findViewById(R.id.order_detail_step_1_repair_content);
            title.setText(step.secondParam);
            TextView assistInfo = (TextView) stepView1.findViewById(R.id.order_detail_step_1_repairer_assist_info);
            TextView assist = (TextView) stepView1.findViewById(R.id.order_detail_step_1_repairer_assist);
            // The assist group is shown only to users whose type is not "1", and only when the
            // group text is non-empty.
            if (!type.equals("1")) {
                if (orderDetail.assistPersonGroup != null && !"".equals(orderDetail.assistPersonGroup)) {
                    assistInfo.setVisibility(View.VISIBLE);
                    assist.setVisibility(View.VISIBLE);
                    assist.setText(orderDetail.assistPersonGroup);
                }
            }
            step1Layout.addView(stepView1);
            step1Line1.setSelected(true);
            step1State.setSelected(true);
            step1Line2.setSelected(true);
        }
    }

    /**
     * 动态刷新布局，增加检查布局
     */
    private void addStep2CheckView(UpdateResult step) {

        // Read-only step 2. firstParam is a state code: it is turned into a label by getStateLabel
        // and also chooses the extras. "3" shows the estimate time from orderDetail, and "4" shows
        // up to two repair thumbnails whose clicks open the full images in onClick.
        if (step.successFlag.equals("1")) {
            View stepView2 = inflater.inflate(R.layout.order_detail_step_2_check, null);
            TextView repairTime = (TextView) stepView2.findViewById(R.id.order_detail_step_2_time);
            repairTime.setText(step.updataTime);
            TextView repairState = (TextView) stepView2.findViewById(R.id.order_detail_step_2_repair_state);
            repairState.setText(getStateLabel(step.firstParam));
            TextView repairDescription = (TextView) stepView2.findViewById(R.id.order_detail_step_2_repair_description);
            repairDescription.setText(step.secondParam);
            TextView repairEstimeateInfo = (TextView) stepView2
                    .findViewById(R.id.order_detail_step_2_repair_estimeate_info);
            TextView repairEstimeate = (TextView) stepView2.findViewById(R.id.order_detail_step_2_repair_estimeate);
            ImageView image1 = (ImageView) stepView2.findViewById(R.id.order_detail_step_2_repair_picture1);
            ImageView image2 = (ImageView) stepView2.findViewById(R.id.order_detail_step_2_repair_picture2);
            if (step.firstParam.equals("3")) {
                repairEstimeateInfo.setVisibility(View.VISIBLE);
                repairEstimeate.setVisibility(View.VISIBLE);
                if (orderDetail.estimateTime != null) {
                    repairEstimeate.setText(orderDetail.estimateTime);
                }
            }
            if (step.firstParam.equals("4")) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                // The click listeners are set only when a matching picture exists, so onClick's
                // size checks for these ids back up this guard.
                if (orderDetail.repairUrlList != null && orderDetail.repairUrlList.size() > 0) {
                    ImageUtils2.displayImageWithStub(image1, orderDetail.repairUrlList.get(0).repairPictureSmall,
                            R.color.white, true, true);
                    image1.setOnClickListener(this);
                    if (orderDetail.repairUrlList.size() > 1) {
                        image2.setOnClickListener(this);
                        ImageUtils2.displayImageWithStub(image2, orderDetail.repairUrlList.get(1).repairPictureSmall,
                                R.color.white, true, true);
                    }
                }
            }
            step2Layout.addView(stepView2);
            step2State.setSelected(true);
            step2Line1.setSelected(true);
        }
    }

    /**
     * 动态刷新布局，增加编辑（处理布局）
     */
    private void addStep2EditView() {
        // Editable step 2. It assigns the button, text and picture fields that onClick and the
        // submit flow use, so those click cases rely on this method having run.
        View stepView2 = inflater.inflate(R.layout.order_detail_step_2_edit, null);
        repairingButton = (TextView) stepView2.findViewById(R.id.order_detail_step_2_edit_state_repairing);
        repairingButton.setOnClickListener(this);
        upButton = (TextView) stepView2.findViewById(R.id.order_detail_step_2_edit_state_up);
        upButton.setOnClickListener(this);
        completeButton = (TextView) stepView2.findViewById(R.id.order_detail_step_2_edit_state_complete);
        completeButton.setOnClickListener(this);

        descriptionEdit = (EditText) stepView2.findViewById(R.id.order_detail_step_2_edit_description);
        submitButton = (TextView) stepView2.findViewById(R.id.order_detail_step_2_edit_submit);
        submitButton.setOnClickListener(this);

        estimateLayout = (RelativeLayout) stepView2.findViewById(R.id.order_detail_step_2_edit_estimeate_layout);
        estimateTimeView = (TextView) stepView2.findViewById(R.id.order_detail_step_2_edit_estimeate);
        pictureLayout = (LinearLayout) stepView2.findViewById(R.id.order_detail_step_2_edit_picture_layout);

        estimateLayout.setOnClickListener(this);

        pictureButton = (ImageView) stepView2.findViewById(R.id.order_detail_step_2_edit_picture_btn);
        pictureButton.setOnClickListener(this);
        editPicture1 = (ImageView) stepView2.findViewById(R.id.order_detail_step_2_edit_picture1);
        editPicture1.setOnClickListener(this);
        editPicture2 = (ImageView) stepView2.findViewById(R.id.order_detail_step_2_edit_picture2);
        editPicture2.setOnClickListener(this);

        step2Layout.addView(stepView2);

        // Prefills the note with the earlier step 2 text when step 2 has already been recorded.
        if (repairSteps.size() > 1) {
            if (!"0".equals(repairSteps.get(1).successFlag)) {
                descriptionEdit.setText(repairSteps.get(1).secondParam);
            }
        }
        // Preselects the button that matches the current order state. States "2" and "3" select
        // hang-up, show the estimate picker and set stateCode "3"; state "4" selects repairing,
        // shows the picture row and sets stateCode "4".
        if (repairState.equals("2") || repairState.equals("3")) {
            upButton.setSelected(true);
            upButton.setTextColor(Color.parseColor("#ffffff"));
            estimateLayout.setVisibility(View.VISIBLE);
            stateCode = String.valueOf(3);
        } else if (repairState.equals("4")) {
            repairingButton.setSelected(true);
            repairingButton.setTextColor(Color.parseColor("#ffffff"));
            upButton.setTextColor(Color.parseColor("#999999"));
            pictureLayout.setVisibility(View.VISIBLE);
            stateCode = String.valueOf(4);
        }
        step2State.setSelected(true);
        step2Line1.setSelected(true);
    }

    /**
     * 动态刷新布局，增加检查（评价布局）
     */
    private void addStep3CheckView(UpdateResult step) {
        // Read-only evaluation, drawn only when step 3 succeeded. An empty firstParam shows 0
        // stars; otherwise it must parse as a float.
        if (step.successFlag.equals("1")) {
            View stepView3 = inflater.inflate(R.layout.order_detail_step_3_check, null);
            TextView title = (TextView) stepView3.findViewById(R.id.order_detail_step_3_time);
            title.setText(step.updataTime);
            RatingBar starRatingBar = (RatingBar) stepView3.findViewById(R.id.order_detail_step_3_ratingBar1);
            starRatingBar.setRating(Float.parseFloat(TextUtils.isEmpty(step.firstParam) ? "0" : step.firstParam));
            TextView assess = (TextView) stepView3.findViewById(R.id.order_detail_step_3_leavemessage);
            assess.setText(step.secondParam);
            step3Layout.addView(stepView3);
            step3Line1.setSelected(true);
            step3State.setSelected(true);
        }
    }

    /**
     * 动态刷新布局，增加编辑评价布局
     */
    private void addStep3EditView() {
        // Editable evaluation. It sets evaluationRatingBar, evaluationEdit and step3SubmitButton,
        // which the step 3 submit and validateEvaluation use.
        View stepView3 = inflater.inflate(R.layout.order_detail_step_3_edit, null);
        evaluationRatingBar = (RatingBar) stepView3.findViewById(R.id.order_detail_step_3_edit_ratingBar);
        evaluationEdit = (EditTextWithDelete) stepView3.findViewById(R.id.order_detail_step_3_edit_evaluation);
        evaluationEdit.setContsSize(50);
        step3SubmitButton = (TextView) stepView3.findViewById(R.id.order_detail_step_3_edit_submit);
        step3SubmitButton.setOnClickListener(this);
        step3Layout.addView(stepView3);
        step3Line1.setSelected(true);
        step3State.setSelected(true);

        // A 5-star rating fills in a default satisfied text. A lower rating leaves the text alone,
        // so validateEvaluation will then require the user to type something.
        evaluationRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 5.0) {
                    evaluationEdit.setText("非常满意");
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_title_right:
            // Calls only after the detail has loaded and it has a phone number.
            if (orderDetail != null && orderDetail.repairtel != null) {
                AppUtils.callPhone(this, orderDetail.repairtel);
            }
            break;
        case R.id.order_detail_repair_image_1:
            // The four photo cases open the full-size image for the tapped thumbnail, with size
            // checks so a tap on a slot without a picture does nothing.
            if (orderDetail.pictureUrlList.size() > 0)
                showLargePhoto(orderDetail.pictureUrlList.get(0).entireUrl);
            break;
        case R.id.order_detail_repair_image_2:
            if (orderDetail.pictureUrlList.size() > 1)
                showLargePhoto(orderDetail.pictureUrlList.get(1).entireUrl);
            break;
        case R.id.order_detail_step_2_repair_picture1:
            if (orderDetail.repairUrlList.size() > 0)
                showLargePhoto(orderDetail.repairUrlList.get(0).repairPicture);
            break;
        case R.id.order_detail_step_2_repair_picture2:
            if (orderDetail.repairUrlList.size() > 1)
                showLargePhoto(orderDetail.repairUrlList.get(1).repairPicture);
            break;
        // Exactly one of the three state buttons is selected at a time, shown by selection and
        // white text against grey. Hang-up ("3") is the only state that shows the estimate picker.
        case R.id.order_detail_step_2_edit_state_up:
            stateCode = String.valueOf(3);
            upButton.setSelected(true);
            upButton.setTextColor(Color.parseColor("#ffffff"));
            repairingButton.setSelected(false);
            repairingButton.setTextColor(Color.parseColor("#999999"));
            completeButton.setSelected(false);
            completeButton.setTextColor(Color.parseColor("#999999"));
            estimateLayout.setVisibility(View.VISIBLE);
            pictureLayout.setVisibility(View.GONE);
            break;
        case R.id.order_detail_step_2_edit_state_repairing:
            // Repairing ("4") is the only state that shows the picture row, and only this state
            // can trigger a photo upload on submit.
            stateCode = String.valueOf(4);
            upButton.setSelected(false);
            upButton.setTextColor(Color.parseColor("#999999"));
            repairingButton.setSelected(true);
            repairingButton.setTextColor(Color.parseColor("#ffffff"));
            completeButton.setSelected(false);
            completeButton.setTextColor(Color.parseColor("#999999"));
            estimateLayout.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.order_detail_step_2_edit_state_complete:
            // Complete ("5") hides both the estimate picker and the picture row, so the submit
            // sends just the note.
            stateCode = String.valueOf(5);
            repairingButton.setSelected(false);
            repairingButton.setTextColor(Color.parseColor("#999999"));
            upButton.setSelected(false);
            upButton.setTextColor(Color.parseColor("#999999"));
            completeButton.setSelected(true);
            completeButton.setTextColor(Color.parseColor("#ffffff"));
            estimateLayout.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            break;
        case R.id.order_detail_step_2_edit_estimeate_layout:
            // The dialog is created once and reused; the chosen time returns through setTime.
            if (estimateDialog == null) {
                estimateDialog = new EsTimateDialog(OrderDetailNewActivity.this);
                estimateDialog.setEstimateListener(this);
            }
            estimateDialog.show();
            break;
        case R.id.order_detail_step_2_edit_picture1:
            // Tapping an existing picture sets the slot first, so the new pick replaces that
            // picture.
            pictureIndex = 0;
            openPhotoPicker();
            break;
        case R.id.order_detail_step_2_edit_picture2:
            pictureIndex = 1;
            openPhotoPicker();
            break;
        case R.id.order_detail_step_2_edit_picture_btn:
            // The add button does not set a slot; it fills whichever slot pictureIndex points to
            // at that moment.
            openPhotoPicker();
            break;
        case R.id.order_detail_step_2_edit_submit:
            // Three paths, all of which require a note. State "3" with an estimate sends the
            // update with that estimate. State "4" with at least one picked bitmap uploads the
            // files first. Anything else sends the update with an empty estimate and no file list,
            // so "3" without an estimate still submits, just without one.
            if (validateRepairInput()) {
                if ("3".equals(stateCode) && !"".equals(estimateTimeText)) {

                    orderDetail.repairstate = String.valueOf(stateCode);
                    orderDetail.repairsnote = descriptionEdit.getText().toString();

                    showProgressDialog();
                    launchRequest(RequestFactory.createOrderUpdateRequest(orderDetail,
                            AppUtils.getUserId(OrderDetailNewActivity.this),
                            AppUtils.getChosenCommunityId(OrderDetailNewActivity.this), userRole, 3,
                            estimateTimeText, null));
                } else if (bitmapCache.size() > 0 && "4".equals(stateCode)) {

                    showProgressDialog();
                    // The state and note are not copied yet: that happens in onRequestSucess once
                    // the upload returns names, reading descriptionEdit at that later time.
                    launchRequest(RequestFactory.createFileUploadPathRequest(urlCache));
                } else {

                    orderDetail.repairstate = String.valueOf(stateCode);
                    orderDetail.repairsnote = descriptionEdit.getText().toString();

                    showProgressDialog();
                    launchRequest(RequestFactory.createOrderUpdateRequest(orderDetail,
                            AppUtils.getUserId(OrderDetailNewActivity.this),
                            AppUtils.getChosenCommunityId(OrderDetailNewActivity.this), userRole, 3, "", null));
                }

            }
            break;
        case R.id.order_detail_step_3_edit_submit:
            // The rating is truncated to an int, so 4.5 stars is sent as "4". The state is set to
            // "6", and uploadedFileNames is passed, which is still empty unless an upload happened
            // on this screen.
            if (validateEvaluation()) {
                orderDetail.satisfaction = String.valueOf((int) evaluationRatingBar.getRating());
                orderDetail.satisfactionmsg = evaluationEdit.getText().toString();
                orderDetail.repairstate = "6";

                showProgressDialog();
                launchRequest(RequestFactory.createOrderUpdateRequest(orderDetail,
                        AppUtils.getUserId(OrderDetailNewActivity.this),
                        AppUtils.getChosenCommunityId(OrderDetailNewActivity.this), userRole, 1, "", uploadedFileNames));
            }
            break;
        default:
            break;
        }
    }

    /**
     * The crop settings are applied before every pick, giving a 1:1 crop with a 500 by 500 output.
     */
    private void openPhotoPicker() {

        photoPicker.getCropConfig().setCropEnabled(true);

        photoPicker.getCropConfig().setAspectX(1);

        photoPicker.getCropConfig().setAspectY(1);

        photoPicker.getCropConfig().setOutputX(500);

        photoPicker.getCropConfig().setOutputY(500);

        photoPicker.showSourceDialog();
    }

    /**
     * Opens the image in a plain AlertDialog; tapping the image closes it.
     */
    private void showLargePhoto(String imageUrl) {
        final AlertDialog dialog = new AlertDialog.Builder(OrderDetailNewActivity.this).create();
        View newView = inflater.inflate(R.layout.dialog_photo_entry, null);
        ImageView largeImageView = (ImageView) newView.findViewById(R.id.large_image);
        ImageDisplayHelper.getInstance().displayImage(cameraLayout, imageUrl, largeImageView, false);
        dialog.setView(newView);
        largeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Maps state codes 1 to 6 to display labels. An empty code or an unknown number gives "". Any
     * other non-empty text makes Integer.parseInt throw NumberFormatException.
     */
    private String getStateLabel(String statecode) {
        String result = "";
        if (!"".equals(statecode)) {
            switch (Integer.parseInt(statecode)) {
                case 1:
                    result = "提交";
                    break;
                case 2:
                    result = "派单";
                    break;
                case 3:
                    result = "挂起";
                    break;
                case 4:
                    result = "维修中";
                    break;
                case 5:
                    result = "完成";
                    break;
                case 6:
                    result = "完成回访";
                    break;
                default:
                    break;
            }

        }

        return result;
    }

    /**
     * Every step 2 submit needs a non-empty note, whatever state is chosen.
     */
    private Boolean validateRepairInput() {
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            Toast.makeText(this, "请填写维修说明。", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A rating is always required, and the text is required only below 5 stars. For example, 3
     * stars with empty text is rejected, while 5 stars with empty text passes.
     */
    private Boolean validateEvaluation() {
        if (evaluationRatingBar.getRating() == 0) {
            Toast.makeText(this, "对不起，请先打分", Toast.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(evaluationEdit.getText().toString()) && evaluationRatingBar.getRating() < 5) {
            Toast.makeText(this, "您还没有填写评价内容", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Code 1 asks the picker to deliver its result directly,
        // code 2 crops with no source URI, and code 3 crops the URI returned in data.
        if (resultCode == Activity.RESULT_OK) {

            // request codes of the photo picker
            switch (requestCode) {

            case 1:
                photoPicker.deliverResult();
                break;

            case 2:
                photoPicker.cropImage(null);
                break;

            case 3:
                photoPicker.cropImage(data.getData());
                break;

            default:
                break;
            }
        }
    }

    /**
     * Created lazily and reused while it exists. After dismissProgressDialog sets it to null, the
     * next call builds a new one. Cancelling only dismisses it; nothing here stops the running
     * request.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                }
            });
        }
        progressDialog.setMessage(getString(R.string.loadingdetail));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        if (resultData.containsKey("bundle_extra_order_detail")) {
            dismissProgressDialog();
            if (resultData.getInt("bundle_extra_order_detail") == 0) {
                orderDetail = resultData.getParcelable("response_orderdetail_data");
                repairSteps = resultData.getParcelableArrayList("response_orderdetail_list_data");
                if (orderDetail != null) {
                    // The steps are drawn only when the detail parcel is present. Otherwise the
                    // dialog is simply dismissed and the screen keeps its static layout.
                    bindOrderDetail();
                }
            } else {
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_LONG)
                        .show();
            }
        }

        if (resultData.containsKey("bundle_extra_repair_update")) {
            dismissProgressDialog();
            if (resultData.getInt("bundle_extra_repair_update") == 0) {
                Toast.makeText(this, R.string.commit_success, Toast.LENGTH_LONG).show();
                // After a successful update the list screen opens with the same type and this
                // activity finishes, so no stale edit view stays on the back stack.
                Intent intent = new Intent();
                intent.setClass(this, XListViewActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_LONG)
                        .show();
            }
        }

        // Upload result. On success the progress dialog stays up because the update request
        // follows, and that request's result dismisses it. An empty name list counts as failure:
        // the dialog is closed and the submit button is re-enabled.
        if (resultData.containsKey("response_file_upload")) {

            uploadedFileNames = resultData.getCharSequenceArrayList("response_file_upload");

            if (uploadedFileNames.size() > 0) {
                Toast.makeText(this, "恭喜您，图片上传成功！", Toast.LENGTH_SHORT).show();
                orderDetail.repairstate = String.valueOf(stateCode);
                orderDetail.repairsnote = descriptionEdit.getText().toString();
                launchRequest(RequestFactory.createOrderUpdateRequest(orderDetail,
                        AppUtils.getUserId(OrderDetailNewActivity.this),
                        AppUtils.getChosenCommunityId(OrderDetailNewActivity.this), userRole, 3, "",
                        uploadedFileNames));
            } else {

                dismissProgressDialog();
                Toast.makeText(this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                submitButton.setEnabled(true);
            }
        }
    }

    /**
     * 绑定工单的基本信息
     */
    private void bindOrderDetail() {
        // Replaces the Intent state with the server state before the step choices below read it.
        repairState = orderDetail.repairstate;
        contentView.setText(orderDetail.repairperson);
        repairTypeView.setText(orderDetail.repairTypeName);
        ownerPhoneView.setText(orderDetail.repairtel);
        contentView.setText(orderDetail.repairreason);
        ownerAddressView.setText(orderDetail.repairaddress);
        ownerNameView.setText(orderDetail.repairperson);
        // Shows up to two order thumbnails; the full images open through the repairImage click
        // cases.
        if (orderDetail.pictureUrlList != null && orderDetail.pictureUrlList.size() > 0) {
            cameraLayout.setVisibility(View.VISIBLE);

            ImageUtils2.displayImageWithStub(repairImage1, orderDetail.pictureUrlList.get(0).entireSmallUrl,
                    R.color.white, true, true);
            if (orderDetail.pictureUrlList.size() > 1) {
                ImageUtils2.displayImageWithStub(repairImage2, orderDetail.pictureUrlList.get(1).entireSmallUrl,
                        R.color.white, true, true);
            }
        }
        // The equipment block appears when either the name or the address is non-empty.
        if ((orderDetail.equipmentAddress != null && !orderDetail.equipmentAddress.equals(""))
                || (orderDetail.equipmentName != null && !orderDetail.equipmentName.equals(""))) {
            equipmentLayout.setVisibility(View.VISIBLE);
            equipmentAddressView.setText(orderDetail.equipmentAddress);
            equipmentNameView.setText(orderDetail.equipmentName);
        }
        Log.v(TAG, "type-------->" + type + "-----state----->" + repairState);

        // Without a recorded step 1, nothing after the header is drawn.
        if (repairSteps.size() > 0 && !"0".equals(repairSteps.get(0).successFlag)) {

            addStep1View(repairSteps.get(0));
            Log.v(TAG, "assistflag-------------->" + assistFlag);
            // Step 2 is editable only for type "2", a state of 2, 3 or 4, and assistFlag "0". Any
            // other mix shows the recorded step 2 read-only.
            if ("2".equals(type)
                    && ("2".equals(repairState) || "3".equals(repairState) || "4".equals(repairState))
                    && assistFlag.equals("0")) {
                Log.v(TAG, "维修编辑...................");
                addStep2EditView();
            } else {
                // without a finished repair step there is no evaluation step to show
                if (repairSteps.size() <= 1 || "0".equals(repairSteps.get(1).successFlag)) {
                    return;
                }
                Log.v(TAG, "维修查看...................");
                addStep2CheckView(repairSteps.get(1));
            }
            // Type "1" with state "5" gets the editable evaluation. Otherwise a recorded step 3 is
            // shown read-only; for example, type "1" with state "6" and a third step flagged "1"
            // shows the read-only rating.
            if ("1".equals(type) && "5".equals(repairState)) {
                Log.v(TAG, "完成评价...................");
                addStep3EditView();
            } else if (repairSteps.size() > 2) {
                if (!"0".equals(repairSteps.get(2).successFlag)) {
                    Log.v(TAG, "评价查看...................");
                    addStep3CheckView(repairSteps.get(2));
                }
            }
        } else {
            Log.v(TAG, "return..............");
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown so it is not left attached to a
        // destroyed window.
        dismissProgressDialog();
        super.onDestroy();

        // Recycles every bitmap still held for the edit slots so their pixel memory is released
        // with the screen.
        for (Integer k : bitmapCache.keySet()) {
            Bitmap _bitmap = bitmapCache.get(k);
            if (!_bitmap.isRecycled()) {
                _bitmap.recycle();
                System.gc();
            }
        }

        bitmapCache.clear();
    }

    @Override
    public void setTime(String date, int time) {
        String fullTime = date + " " + time;
        estimateTimeView.setText(fullTime);
        estimateTimeText = fullTime;
    }

}
