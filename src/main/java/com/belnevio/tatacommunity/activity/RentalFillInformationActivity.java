/*
 * Drives a form for listing a property for rent or sale. It loads the user's houses for the chosen
 * community, lets the user fill each field through a chooser screen started for a result, and
 * collects up to eight cropped photos in a horizontal strip. Control passes through a main-thread
 * Handler: the submit button posts an upload message, the upload response posts a release message,
 * and that calls submit(), which checks the fields and launches the final request. photoPaths is
 * shared by the adapter, the picker callback and the preview array, and keeps the "onClick"
 * add-button placeholder at its end while fewer than eight photos are held.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.image.ImagePreviewActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HouseUser;
import unnamed.ImageUtils2;
import unnamed.AppUtils;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

/**
 * Description: 出租房源 -> 填写资料 Activity
 */
public class RentalFillInformationActivity extends RequestActivity {
    private static final String TAG = RentalFillInformationActivity.class.getSimpleName();
    /**
     * Request code for the house chooser. The other form rows use the literal codes 17 and 19 to
     * 25, and onActivityResult hands codes 1 to 3 to the photo picker, so any new code must avoid
     * all of these.
     */
    private static final int INTENT_REQUEST_HOUSE_INFO = 18;
    /**
     * Message codes handled in the handler's switch, so each step runs in turn on the main thread.
     */
    private static final int MSG_REQUEST_ROOM_LIST = 1;
    private static final int MSG_REQUEST_UPLOAD_IMAGE = 2;
    private static final int MSG_REQUEST_RELEASE = 3;
    private static final int MSG_HIDE_TIP = 4;
    private static final int MSG_EXIT = 5;

    // UI references.
    private TextView titleText;
    /**
     * Horizontal strip of photo cells whose height is set to photoSize, so exactly one row of
     * square cells fits.
     */
    private RecyclerView photoRecyclerView;
    /* 选取图片 */
    private PhotoPicker photoPicker;
    /* 图片url数组 */
    private String[] previewUrls;
    /* 点击的图片位置 */
    private int clickedIndex;
    /* 房产信息 用户选择按钮  TableRow */
    private TableRow selectHouseRow;
    /* 房产信息 用户选择按钮 文本 TextView */
    private TextView selectHouseText;
    /**
     * Rows that each open a chooser screen; their values come back through onActivityResult into
     * the matching TextView below.
     */
    private TableRow modelRow;
    private TableRow areaRow;
    private TableRow towardRow;
    private TableRow decorateRow;
    private TableRow rentWayRow;
    private TableRow contactRow;
    private TableRow callRow;
    private TableRow phoneNumRow;
    private Button submitButton;
    /**
     * Each of these TextViews holds the chosen value, and submit() reads every one of them back as
     * the form data.
     */
    private TextView modelText;
    private TextView areaText;
    private TextView towardText;
    private TextView decorateText;
    private TextView rentWayText;
    private TextView contactText;
    private TextView callText;
    private TextView phoneNumText;
    private TextView tipText;
    /* 请稍后... */
    private ProgressDialog progressDialog;
    /* 照片的大小 */
    private int photoSize;
    /* 照片框的间隔 */
    private int photoPadding;
    /**
     * Adapter over photoPaths; it is notified through refreshPhotos() after every change to the
     * list.
     */
    private PhotoAdapter adapter;
    /* 照片路径列表 */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Filled by the room-list response; its size decides whether tapping the house row opens a
     * chooser or queries again.
     */
    private List<HouseUser> houseList = new ArrayList<>();
    /**
     * Maps the displayed house text to its id. submit() looks up the id by the text shown in
     * selectHouseText, so text that did not come from the list, e.g. "未查询到任何房产", yields null and
     * stops the submit.
     */
    private Map<String, String> houseIdMap = new HashMap<>();
    /**
     * Turns a decoration label into the code that is sent, e.g. "精装修" becomes "3". It is filled
     * only when the decoration row is tapped, which is also the only path that sets decorateText.
     */
    private HashMap<String, String> decorateValueMap = new HashMap<>();
    /**
     * Vertical slides of the tip banner by its own height, used to show it and to hide it.
     */
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    /**
     * Reused by every row click; each case replaces it before starting the chooser.
     */
    private Intent intent;
    /**
     * Makes the "up to 8 photos" tip appear only once, after the first photo is added.
     */
    private boolean firstPhotoTip = true;
    /**
     * File names returned by the upload. The list stays empty when no photo exists, so the picture
     * JSON becomes "[]".
     */
    private ArrayList<CharSequence> uploadedNames = new ArrayList<>();

    /**
     * Created on the thread that builds the activity, so all messages, including the delayed tip
     * hide, run on the UI thread. Overriding dispatchMessage routes every message through this
     * switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_ROOM_LIST:
                    // Asks for the user's houses in the chosen community; the answer arrives in
                    // onRequestSucess under "bundle_extra_room_list".
                    launchRequest(RequestFactory.createRoomUserRequest(
                            AppUtils.getUserId(RentalFillInformationActivity.this),
                            AppUtils.getChosenCommunityId(RentalFillInformationActivity.this)));
                    break;
                case MSG_REQUEST_UPLOAD_IMAGE:
                    // The size includes the placeholder, so a size above 1 means at least one real
                    // photo. [S] has size 1 and submits with no names; [p1, S] has size 2 and
                    // uploads. Eight photos leave no placeholder and give size 8.
                    if (photoPaths.size() > 1) {
                        showProgressDialog();
                        // The upload response stores the returned names and posts
                        // MSG_REQUEST_RELEASE, which continues to submit().
                        launchRequest(RequestFactory.createUrlListRequest(photoPaths));
                    } else {
                        submit();
                    }
                    break;
                case MSG_REQUEST_RELEASE:
                    submit();
                    break;
                case MSG_HIDE_TIP:
                    // Starts the slide-up, then removes the banner from layout.
                    tipText.startAnimation(slideOutAnimation);
                    tipText.setVisibility(View.GONE);
                    break;
                case MSG_EXIT:
                    // Confirm-leave dialog shared by the title back button and the system back
                    // key; only the positive button finishes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(RentalFillInformationActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要离开？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RentalFillInformationActivity.this.finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_rental_information;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        // 填写资料
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("填写申请资料");
        // 返回
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_EXIT);
            }
        });
        // Gap used around each photo cell; createPhotoViewHolder splits it between the sides.
        photoPadding = AppUtils.dpToPx(this, 10.0F);
        // 获取屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Seeds the list with the add-button placeholder, so the strip shows one tappable cell
        // before any photo exists.
        photoPaths.add("onClick");
        // 计算照片大小
        photoSize = (int) (screenWidth / 3.5);
        photoPicker = new PhotoPicker(this);
        photoPicker.setPathListener(new PhotoPicker.PathListener() {
            @Override
            public void onPathSelected(String path) {
                // Replaces the tapped placeholder with the new path and appends a fresh
                // placeholder only while the list stays under 8 entries. [p1..p6, S] becomes
                // [p1..p7, S] (size 8); the next pick gives [p1..p8] with no placeholder.
                photoPaths.remove(clickedIndex);
                photoPaths.add(path);
                if (photoPaths.size() < 8) {
                    photoPaths.add("onClick");
                }
                // A size of 2 here means the list is [p1, S], so this was the first photo.
                if (photoPaths.size() == 2 && firstPhotoTip) {
                    firstPhotoTip = false;
                    tipText.setText("友情提示：最多可选取8张图片，长按可移除图片。");
                    tipText.startAnimation(slideInAnimation);
                    tipText.setVisibility(View.VISIBLE);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_HIDE_TIP;
                    handler.sendMessageDelayed(msg, 3000);
                }
                refreshPhotos();
            }
        });
        // Slide-in moves from one own height above the view to rest, and slide-out does the
        // reverse; each takes 500 ms.
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(500);
        slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        slideOutAnimation.setDuration(500);
        photoRecyclerView = (RecyclerView) findViewById(R.id.activity_rental_information_recycler_view);
        modelRow = (TableRow) findViewById(R.id.tr_activity_rental_information_model_onclick);
        areaRow = (TableRow) findViewById(R.id.tr_activity_rental_information_area_onclick);
        towardRow = (TableRow) findViewById(R.id.tr_activity_rental_information_toward_onclick);
        decorateRow = (TableRow) findViewById(R.id.tr_activity_rental_information_decorate_onclick);
        rentWayRow = (TableRow) findViewById(R.id.tr_activity_rental_information_Rentway_onclick);
        contactRow = (TableRow) findViewById(R.id.tr_activity_rental_information_contact_onclick);
        callRow = (TableRow) findViewById(R.id.tr_activity_rental_information_call_onclick);
        phoneNumRow = (TableRow) findViewById(R.id.tr_activity_rental_information_phonenum_onclick);
        // 用户选择房产
        selectHouseRow = (TableRow) findViewById(R.id.tr_activity_rental_information_select_house_onclick);
        submitButton = (Button) findViewById(R.id.tv_activity_rental_information_submit_onclick);
        modelRow.setOnClickListener(this);
        areaRow.setOnClickListener(this);
        towardRow.setOnClickListener(this);
        decorateRow.setOnClickListener(this);
        rentWayRow.setOnClickListener(this);
        contactRow.setOnClickListener(this);
        callRow.setOnClickListener(this);
        phoneNumRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        selectHouseRow.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv_tishiqi);
        // The banner first shows whatever text the layout gives it, and MSG_HIDE_TIP hides it 3
        // seconds later.
        tipText.startAnimation(slideInAnimation);
        tipText.setVisibility(View.VISIBLE);
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE_TIP;
        handler.sendMessageDelayed(msg, 3000);
        // 用户选择房产
        selectHouseText = (TextView) findViewById(R.id.tr_activity_rental_information_select_house);
        modelText = (TextView) findViewById(R.id.tv_activity_rental_information_model);
        areaText = (TextView) findViewById(R.id.tv_activity_rental_information_area);
        towardText = (TextView) findViewById(R.id.tv_activity_rental_information_toward);
        decorateText = (TextView) findViewById(R.id.tv_activity_rental_information_decorate);
        rentWayText = (TextView) findViewById(R.id.tv_activity_rental_information_Rentway);
        contactText = (TextView) findViewById(R.id.tv_activity_rental_information_contact);
        callText = (TextView) findViewById(R.id.tv_activity_rental_information_call);
        phoneNumText = (TextView) findViewById(R.id.tv_activity_rental_information_phonenum);
        // 默认称呼
        callText.setText("先生");
        // Fixes the strip height to one cell so the horizontal list does not resize as items
        // change.
        photoRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, photoSize));
        photoRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 横向
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(linearLayoutManager);
        // 激活照片列表
        adapter = new PhotoAdapter();
        photoRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A tap on the placeholder records its position and opens the picker with 500 by
                // 500 cropping. A tap on a photo opens the preview, and its position indexes
                // previewUrls directly because photos always come before the placeholder.
                if (photoPaths.get(position).equals("onClick")) {
                    clickedIndex = position;
                    photoPicker.getCropConfig().setCropEnabled(true);
                    photoPicker.getCropConfig().setOutputX(500);
                    photoPicker.getCropConfig().setOutputY(500);
                    photoPicker.showSourceDialog();
                } else if (previewUrls != null) {
                    ImagePreviewActivity.start(RentalFillInformationActivity.this, position, previewUrls);
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // A long press on the placeholder does nothing; only real photos can be removed.
                if (!photoPaths.get(position).equals("onClick")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RentalFillInformationActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要移除此张照片？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The image is passed to AppUtils.deleteMediaImage before its path
                            // leaves the list, because position still points at it here.
                            AppUtils.deleteMediaImage(RentalFillInformationActivity.this, photoPaths.get(position));
                            photoPaths.remove(position);
                            // Only a full strip of eight photos lacks a placeholder. Removing one
                            // leaves 7 entries, so a placeholder is appended to allow another
                            // pick. When a placeholder is already present, size 7 means 6 photos
                            // and nothing is added.
                            if (photoPaths.size() == 7 && !hasAddButton()) {
                                photoPaths.add("onClick");
                            }
                            refreshPhotos();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // 发送查询用户已有房源的数据
        handler.sendEmptyMessage(MSG_REQUEST_ROOM_LIST);
    }

    /**
     * 提交请求时的提示
     */
    private void showProgressDialog() {
        // Created lazily. dismissProgressDialog() sets the field to null, so each show after a
        // dismiss builds a new dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A back-key cancel closes the dialog but leaves any running request going.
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
            // Clearing the reference lets the next showProgressDialog() create a fresh instance.
            progressDialog = null;
        }
    }

    /**
     * 重新刷新图片
     */
    private void refreshPhotos() {
        // Redraws the strip, then rebuilds previewUrls so it matches the new list.
        adapter.notifyDataSetChanged();
        if (hasAddButton()) {
            previewUrls = new String[photoPaths.size() - 1];
        } else {
            previewUrls = new String[photoPaths.size()];
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            if (!photoPaths.get(i).equals("onClick")) {
                previewUrls[i] = "file://" + photoPaths.get(i);
            }
        }
    }

    /**
     * 列表中是否包含添加图片按钮
     */
    private boolean hasAddButton() {
        // Linear scan; at most one placeholder exists, and it sits at the end when present.
        boolean ret = false;
        for (int i = 0; i < photoPaths.size(); i++) {
            if (photoPaths.get(i).equals("onClick")) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 提交
     */
    private void submit() {
        // Looks up the house id from the displayed text through houseIdMap.
        String houseId = houseIdMap.get(selectHouseText.getText().toString());
        String model = modelText.getText().toString();
        String area = areaText.getText().toString();
        // The area text carries the unit that onActivityResult appends, and cutting at "㎡" sends
        // only the number, e.g. "85㎡" becomes "85".
        if (area != null && !area.equals("")) {
            area = area.substring(0, area.indexOf("㎡"));
        }
        String toward = towardText.getText().toString();
        String decorate = decorateText.getText().toString();
        // Replaces the label with its numeric code from decorateValueMap.
        decorate = decorateValueMap.get(decorate);
        String rentWay = rentWayText.getText().toString();
        String contact = contactText.getText().toString();
        String phoneNum = phoneNumText.getText().toString();
        String call = callText.getText().toString();
        // picture
        List<Map<String, CharSequence>> params = new ArrayList<>();
        // Each uploaded name becomes an object, giving JSON such as [{"pictureName":"a.jpg"}], or
        // "[]" when nothing was uploaded.
        for (int i = 0; i < uploadedNames.size(); i++) {
            Map<String, CharSequence> map = new HashMap<>();
            map.put("pictureName", uploadedNames.get(i));
            params.add(map);
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String picture = gson.toJson(params);
        // 本地数据的校验
        // 选取房产ID
        if (houseId == null || houseId.equals("")) {
            // Fields are checked in form order, and only the first missing one is reported. The
            // title defaults to "先生", so that check fails only if the user clears it.
            Toast.makeText(this, "请选择房产！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(model)) {
            // 户型
            Toast.makeText(this, "请选择户型！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(area)) {
            // 面积
            Toast.makeText(this, "请填写房产面积！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(toward)) {
            // 朝向
            Toast.makeText(this, "请选择朝向！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(decorate)) {
            // 装修类型
            Toast.makeText(this, "请选择装修类型！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(rentWay)) {
            // 出租方式
            Toast.makeText(this, "请选择出租方式！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contact)) {
            // 联系人
            Toast.makeText(this, "请填写联系人！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneNum)) {
            // 手机号
            Toast.makeText(this, "请填写手机号！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(call)) {
            // 称呼
            Toast.makeText(this, "请选择称呼！", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up until the delegation response or an error arrives.
            showProgressDialog();
            launchRequest(RequestFactory.createDelegationRequest(this,
                    AppUtils.getUserId(this),
                    houseId, model, area, toward, decorate,
                    rentWay, contact, phoneNum, call,
                    picture));
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the row id picks which chooser to open.
        super.onClick(v);
        switch (v.getId()) {
            // 选择房产
            case R.id.tr_activity_rental_information_select_house_onclick:
                // 有多个房产时才进入选择，否则重新查询房产
                if (houseList != null && houseList.size() > 1) {
                    // With one house the room-list response has already selected it, so only more
                    // than one house opens the chooser; otherwise the list is fetched again.
                    intent = new Intent(this, RentalSecondaryActivity.class);
                    String[] mData = new String[houseList.size()];
                    for (int i = 0; i < houseList.size(); i++) {
                        mData[i] = houseList.get(i).houseinfo;
                    }
                    intent.putExtra("mData", mData);
                    intent.putExtra("mTitle", "选择房产");
                    intent.putExtra("currentData", selectHouseText.getText().toString());
                    startActivityForResult(intent, INTENT_REQUEST_HOUSE_INFO);
                } else {
                    handler.sendEmptyMessage(MSG_REQUEST_ROOM_LIST);
                }
                break;
            case R.id.tr_activity_rental_information_model_onclick:
                // Each chooser gets its options in "mData", a title in "mTitle" and the current
                // value in "currentData". The choice returns under "Data" with this request code.
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] modelArray = new String[] { "一室一厅", "二室一厅", "三室一厅", "三室两厅", "四室两厅", "其它" };
                intent.putExtra("mData", modelArray);
                intent.putExtra("mTitle", "户型");
                intent.putExtra("currentData", modelText.getText().toString());
                startActivityForResult(intent, 17);
                break;
            case R.id.tr_activity_rental_information_area_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                // Free-text rows pass a single empty option together with "isGONE" and an
                // "inputType".
                String[] areaArray = new String[] { "" };
                intent.putExtra("mData", areaArray);
                intent.putExtra("mTitle", "面积");
                intent.putExtra("isGONE", true);
                intent.putExtra("inputType", 2);
                intent.putExtra("currentData", areaText.getText().toString());
                startActivityForResult(intent, 23);
                break;
            case R.id.tr_activity_rental_information_toward_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] towardArray = new String[] { "南", "南北", "东南", "东", "西南", "北", "西", "东西", "东北", "西北" };
                intent.putExtra("mData", towardArray);
                intent.putExtra("mTitle", "朝向");
                intent.putExtra("currentData", towardText.getText().toString());
                startActivityForResult(intent, 19);
                break;
            case R.id.tr_activity_rental_information_decorate_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] decorateArray = new String[] { "精装修", "简装修", "豪华装修", "毛坯" };
                // Filled on each tap; repeated puts store the same values, so the map never grows
                // beyond four entries.
                decorateValueMap.put("简装修", "2");
                decorateValueMap.put("精装修", "3");
                decorateValueMap.put("豪华装修", "4");
                decorateValueMap.put("毛坯", "1");
                intent.putExtra("mData", decorateArray);
                intent.putExtra("mTitle", "装修");
                intent.putExtra("currentData", decorateText.getText().toString());
                startActivityForResult(intent, 20);
                break;
            case R.id.tr_activity_rental_information_Rentway_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] rentWayArray = new String[] { "整租", "合租", "出售" };
                intent.putExtra("mData", rentWayArray);
                intent.putExtra("mTitle", "租售方式");
                intent.putExtra("currentData", rentWayText.getText().toString());
                startActivityForResult(intent, 21);
                break;
            case R.id.tr_activity_rental_information_contact_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] contactArray = new String[] { "" };
                intent.putExtra("mData", contactArray);
                intent.putExtra("mTitle", "联系人");
                intent.putExtra("isGONE", true);
                intent.putExtra("inputType", 1);
                intent.putExtra("currentData", contactText.getText().toString());
                startActivityForResult(intent, 22);
                break;
            case R.id.tr_activity_rental_information_call_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] callArray = new String[] { "" };
                intent.putExtra("mData", callArray);
                intent.putExtra("mTitle", "称呼");
                intent.putExtra("isGONE", true);
                intent.putExtra("inputType", 3);
                intent.putExtra("currentData", callText.getText().toString());
                startActivityForResult(intent, 25);
                break;
            case R.id.tr_activity_rental_information_phonenum_onclick:
                intent = new Intent(this, RentalSecondaryActivity.class);
                String[] phoneNumArray = new String[] { "" };
                intent.putExtra("mData", phoneNumArray);
                intent.putExtra("mTitle", "手机号");
                intent.putExtra("isGONE", true);
                intent.putExtra("inputType", 0);
                intent.putExtra("currentData", phoneNumText.getText().toString());
                startActivityForResult(intent, 24);
                break;
            case R.id.tv_activity_rental_information_submit_onclick:
                // 提交
                handler.sendEmptyMessage(MSG_REQUEST_UPLOAD_IMAGE);
                break;
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle data) {
        // The room-list response is recognised by its bundle key; the other responses are told
        // apart by request type.
        if (data.containsKey("bundle_extra_room_list")) {
            // A status of 0 means the list was returned; any other value shows the server's error
            // message.
            if (data.getInt("bundle_extra_room_list") == 0) {
                houseList = data.getParcelableArrayList("response_room_list");
                for (HouseUser houseUser : houseList) {
                    // Keyed by the display text, because that text is all the form keeps after
                    // selection.
                    houseIdMap.put(houseUser.houseinfo, houseUser.houseid);
                }
                // Preselects the first house, so a user with a single house never needs the
                // chooser.
                if (houseList != null && houseList.size() != 0) {
                    selectHouseText.setText(houseList.get(0).houseinfo);
                } else {
                    selectHouseText.setText("未查询到任何房产");
                }
            } else {
                Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_LONG).show();
            }
        } else if (request.getRequestType() == 65347) {
            // This request type answers the photo upload; its returned names replace
            // uploadedNames, and the release message then runs submit().
            dismissProgressDialog();
            uploadedNames = data.getCharSequenceArrayList("response_file_upload");
            handler.sendEmptyMessage(MSG_REQUEST_RELEASE);
        } else if (request.getRequestType() == 65348) {
            // This request type answers the final submit; 0 in "bundle_extra_login" means it was
            // accepted, and the activity closes.
            dismissProgressDialog();
            if (data.getInt("bundle_extra_login") == 0) {
                Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
                // 提交成功，关闭当前界面
                finish();
            } else {
                Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
        }
        // The base class is called after the local handling, whatever the branch.
        super.onRequestSucess(request, data);
    }

    @Override
    public void onRequestError(int errorCode) {
        super.onRequestError(errorCode);
        // Any failure closes the progress dialog so the form can be used again.
        dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm dialog instead of closing at once.
        handler.sendEmptyMessage(MSG_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are applied; a cancelled chooser leaves its field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 1 to 3 belong to the photo picker's capture and crop steps; the final step
                // ends in its PathListener.
                case 1:
                    photoPicker.deliverResult();
                    break;
                case 2:
                    photoPicker.cropImage((Uri) null);
                    break;
                case 3:
                    photoPicker.cropImage(data.getData());
                    break;
                case INTENT_REQUEST_HOUSE_INFO:
                    String s1 = data.getStringExtra("Data");
                    selectHouseText.setText(s1);
                    break;
                case 20:
                    String s2 = data.getStringExtra("Data");
                    decorateText.setText(s2);
                    break;
                case 21:
                    String s3 = data.getStringExtra("Data");
                    rentWayText.setText(s3);
                    break;
                case 22:
                    String s4 = data.getStringExtra("Data");
                    contactText.setText(s4);
                    break;
                case 17:
                    String s5 = data.getStringExtra("Data");
                    modelText.setText(s5);
                    break;
                case 23:
                    String s6 = data.getStringExtra("Data");
                    // Adds the unit for display; submit() removes it again before sending.
                    areaText.setText(s6 + "㎡");
                    break;
                case 19:
                    String s7 = data.getStringExtra("Data");
                    towardText.setText(s7);
                    break;
                case 24:
                    String s8 = data.getStringExtra("Data");
                    phoneNumText.setText(s8);
                    break;
                case 25:
                    String s9 = data.getStringExtra("Data");
                    callText.setText(s9);
                    break;
            }
        }
    }

    /**
     * Adapter reading the activity's photoPaths directly, so every change to that list must be
     * followed by a notify, as refreshPhotos() does.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {
        private ItemClickListener listener;

        public PhotoAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindPhoto((PhotoViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createPhotoViewHolder(viewGroup, i);
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder, so the strip shows one more cell than there are
            // photos until eight are held.
            return photoPaths.size();
        }

        public void bindPhoto(PhotoViewHolder holder, int position) {
            // The file URL is built for every entry but used only for real photos; the placeholder
            // gets the add-photo drawable.
            String mediaUrl = "file://" + photoPaths.get(position);
            if (!photoPaths.get(position).equals("onClick")) {
                ImageUtils2.displayImageWithStub(holder.photoView, mediaUrl,
                        R.drawable.loadimg,
                        true, true);
            } else {
                holder.photoView.setImageResource(R.drawable.cz_btn_photo);
            }
        }

        public PhotoViewHolder createPhotoViewHolder(ViewGroup viewGroup, int i) {
            // Image view
            ImageView imageView = new ImageView(RentalFillInformationActivity.this);
            // Square cells of photoSize. Half the gap on the left and right puts neighbouring
            // photos a full photoPadding apart, with the full gap above and below.
            imageView.setLayoutParams(new AbsListView.LayoutParams(photoSize, photoSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Padding
            imageView.setPadding(photoPadding >> 1, photoPadding, photoPadding >> 1, photoPadding);
            // Holder
            PhotoViewHolder holder = new PhotoViewHolder(imageView);
            return holder;
        }

        /**
         * Forwards taps and long presses to the listener with the holder's current adapter
         * position.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView photoView;

            public PhotoViewHolder(View view) {
                super(view);
                photoView = (ImageView) view;
                photoView.setOnClickListener(this);
                photoView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Callback
                    listener.onItemClick(v, getPosition());
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // Callback
                    listener.onItemLongClick(v, getPosition());
                }
                // Returning true consumes the long press, so the same touch does not also trigger
                // onClick.
                return true;
            }
        }
    }

    /**
     * Callback set on PhotoAdapter; the activity uses it to open the picker, open the preview or
     * confirm removal, based on the tapped position.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
}
