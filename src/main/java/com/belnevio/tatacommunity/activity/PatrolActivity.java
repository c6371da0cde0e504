/*
 * Runs the site patrol form: the user scans a QR code, takes up to four cropped photos, and
 * submits. Each photo-slot click sets imageIndex before launching the camera through PhotoPicker.
 * The picker's listeners then file the bitmap and path under that index in bitmapMap and
 * imagePathMap. Submitting with photos first sends an upload request built from imagePathMap; its
 * success handler keeps the returned file names and then sends the inspection request. Submitting
 * with no photos sends the inspection request at once, and a success status on that response shows
 * a toast and closes the screen.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.model.ViewItem;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

public class PatrolActivity extends RequestActivity {

    private final int cameraRequestCode = 100;
    /**
     * Passed to startActivityForResult when the scanner opens; onActivityResult compares it
     * against the result code to spot a scan.
     */
    public final int scanRequestCode = 200; // 扫描二维码请求
    private View imageButton1; // 图片选择钮
    private View imageButton2; // 图片选择钮
    private View imageButton3; // 图片选择钮
    private View imageButton4; // 图片选择钮
    private View imageButton5; // 图片选择钮
    private View imageButton6; // 图片选择钮
    private View imageButton7; // 图片选择钮
    private ImageView thumbnail1; // 图标预览
    private ImageView thumbnail2; // 图标预览
    private ImageView thumbnail3; // 图标预览
    private ImageView thumbnail4; // 图标预览
    private Button scanQrButton; // 扫二维码
    private Button submitButton; // 提交
    private RelativeLayout infoLayout;
    private TextView qrInfoText; //展示扫描结果
    private FrameLayout loadingFrame;
    /**
     * Photo folder under the external storage DCIM directory; initAllMembers creates it if it does
     * not exist yet.
     */
    private File photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/");
    private PhotoPicker imagePicker;// 裁剪等
    private FrameLayout loadingFrame1;
    private FrameLayout loadingFrame2;
    /**
     * File names returned by the upload response, passed along in the inspection request.
     */
    private ArrayList<CharSequence> uploadedFileNames;
    private boolean active = true;
    Context context = this;
    /**
     * Slot of the photo being taken, 0 to 3. The picker listeners read it when the result arrives,
     * so it must be set before openImagePicker is called.
     */
    private int imageIndex = 0; //当前选择图片下标
    /**
     * One bitmap per slot. A slot's previous bitmap is recycled before it is replaced, and a
     * non-empty map is what makes submit upload photos first.
     */
    private Map<Integer,Bitmap> bitmapMap = new HashMap<>(); // 存图片 bitmap
    private static Map<Integer,File> photoFileMap = new HashMap<>();
    private static List<File> photoFileList = new ArrayList<>();
    /**
     * File path per slot as reported by the picker; the upload request is built from this map.
     */
    private Map<Integer,String> imagePathMap = new HashMap<>();// 存图片 path
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("现场巡检");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("现场巡检");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText("巡检");
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoLayout = (RelativeLayout) inflater.inflate(R.layout.site_inspection_info, null);
        new ViewItem(infoLayout);
        scanQrButton = (Button) findViewById(R.id.goScanQR);
        scanQrButton.setOnClickListener(clickListener);
        imageButton1 = findViewById(R.id.imgBtn1);
        imageButton2 = findViewById(R.id.imgBtn2);
        imageButton3 = findViewById(R.id.imgBtn3);
        imageButton4 = findViewById(R.id.imgBtn4);
        imageButton5 = findViewById(R.id.imgBtn5);
        imageButton6 = findViewById(R.id.imgBtn6);
        imageButton7 = findViewById(R.id.imgBtn7);
        thumbnail1 = (ImageView) imageButton1.findViewById(R.id.mImage);
        thumbnail2 = (ImageView) imageButton2.findViewById(R.id.mImage);
        thumbnail3 = (ImageView) imageButton3.findViewById(R.id.mImage);
        thumbnail4 = (ImageView) imageButton4.findViewById(R.id.mImage);
        qrInfoText = (TextView) findViewById(R.id.mQRInfoContent); //qr信息
        submitButton = (Button) findViewById(R.id.goSubmit); //提交按钮
        imageButton1.setOnClickListener(clickListener);
        imageButton2.setOnClickListener(clickListener);
        imageButton3.setOnClickListener(clickListener);
        imageButton4.setOnClickListener(clickListener);
        imageButton5.setOnClickListener(clickListener);
        imageButton6.setOnClickListener(clickListener);
        imageButton7.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        loadingFrame = (FrameLayout) findViewById(R.id.loading_layout);
        loadingFrame1 = (FrameLayout) findViewById(R.id.loading_layout1);
        loadingFrame2 = (FrameLayout) findViewById(R.id.loading_layout2);
        if (!photoDir.exists()) {
            photoDir.mkdir();
        }
        imagePicker = new PhotoPicker(this);
        // Runs with the processed photo for the slot in imageIndex. Any older bitmap in that slot
        // is recycled first, so replacing a photo does not keep both in memory. The thumbnail is
        // then set and the next slot's button is shown: a photo in slot 0 shows buttons 1 and 2,
        // slot 1 shows button 3, slot 2 shows button 4, and slot 3 reveals nothing.
        imagePicker.setBitmapListener(new PhotoPicker.BitmapListener() {
            @Override
            public void onBitmapSelected(Bitmap bitmap) {
                Log.v(TAG, "imageIndex----->" + imageIndex);
                if (bitmapMap.containsKey(imageIndex)) {
                    Bitmap photo = bitmapMap.get(imageIndex);
                    if (!photo.isRecycled()) {
                        photo.recycle();
                        System.gc();
                    }
                    bitmapMap.remove(imageIndex);
                }
                // Hides both loading overlays now that a result has arrived.
                loadingFrame2.setVisibility(View.GONE);
                loadingFrame1.setVisibility(View.GONE);
                switch (imageIndex) {
                    case 0:
                        imageButton1.setVisibility(View.VISIBLE);
                        imageButton2.setVisibility(View.VISIBLE);
                        thumbnail1.setImageBitmap(bitmap);
                        break;
                    case 1:
                        imageButton3.setVisibility(View.VISIBLE);
                        thumbnail2.setImageBitmap(bitmap);
                        break;
                    case 2:
                        imageButton4.setVisibility(View.VISIBLE);
                        thumbnail3.setImageBitmap(bitmap);
                        break;
                    case 3:
                        thumbnail4.setImageBitmap(bitmap);
                        break;
                    default:
                        break;
                }
                // Stored after display so that onDestroy can recycle it and submit can tell that
                // photos exist.
                bitmapMap.put(imageIndex, bitmap);
            }
        });
        // Records the photo's file path for the same slot, replacing any earlier path so that each
        // slot uploads only its latest photo.
        imagePicker.setPathListener(new PhotoPicker.PathListener() {
            @Override
            public void onPathSelected(String path) {
                if (imagePathMap.containsKey(imageIndex)) {
                    imagePathMap.remove(imageIndex);
                }
                imagePathMap.put(imageIndex, path);
            }
        });
    }

    /**
     * Handles every click registered in initAllMembers. Photo buttons map to slots: imgBtn1 to 0,
     * imgBtn2 to 1, imgBtn3 to 2, imgBtn4 to 3, and imgBtn7 also to 0. Any other registered view
     * with no case falls to default and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn1:
                    imageIndex = 0;
                    openImagePicker();
                    break;
                case R.id.imgBtn2:
                    imageIndex = 1;
                    openImagePicker();
                    break;
                case R.id.imgBtn3:
                    imageIndex = 2;
                    openImagePicker();
                    break;
                case R.id.imgBtn4:
                    imageIndex = 3;
                    openImagePicker();
                    break;
                case R.id.imgBtn7:
                    imageIndex = 0;
                    openImagePicker();
                    break;
                case R.id.goScanQR: // 跳到扫码活动
                    Intent openCameraIntent = new Intent(
                            PatrolActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, scanRequestCode);
                    break;
                case R.id.goSubmit:
                    // A QR result is required; submitting while the result text is empty only
                    // shows a toast.
                    if (TextUtils.isEmpty(qrInfoText.getText().toString())) {
                        Toast.makeText(PatrolActivity.this, R.string.site_inspection_no_qr, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // With photos, the upload goes first and onRequestSucess sends the inspection
                    // request once the file names come back. Without photos, the inspection
                    // request goes out directly with the current uploadedFileNames.
                    if (bitmapMap.size() > 0) {
                        launchRequest(RequestFactory.createFileUploadPathRequest(imagePathMap));
                    } else {
                        launchRequest(RequestFactory.createSiteInspectionRequest(qrInfoText.getText().toString(),
                                AppUtils.getUserId(context), AppUtils.getChosenCommunityId(context), uploadedFileNames));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees every stored photo bitmap when the activity is destroyed; the isRecycled check
        // keeps a bitmap from being recycled twice.
        for (Integer key : bitmapMap.keySet()) {
            Bitmap bitmap = bitmapMap.get(key);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        bitmapMap.clear();
    }

    @Override
    public int getContentViewId() {
        return R.layout.patrolactivity_left_layout;

    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus) {
        // Ignores the status passed in and always shows the form-commit indicator.
        super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
    }

    // Turns a JSON scan result with id, name and address into "name-address"
    private String formatScanResult(String result) {
        // Input that lacks any of the three keys as a substring is returned unchanged. Otherwise
        // it is parsed: {"id":1,"name":"Gate","address":"North"} gives "Gate-North". Text that
        // mentions the words but is not valid JSON, or lacks one of the fields, lands in the catch
        // and is also returned as is.
        StringBuilder sb = new StringBuilder();
        if (!result.contains("id") || !result.contains("name") || !result.contains("address")) {
            return result;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            sb.append(jsonObject.get("name"));
            sb.append("-");
            sb.append(jsonObject.get("address"));
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        return sb.toString();
    }

    private void openImagePicker() {
        // Each launch sets the crop to a 1:1 aspect with 500 by 500 output before the camera
        // opens.
        imagePicker.getCropConfig().setCropEnabled(true);
        imagePicker.getCropConfig().setAspectX(1);
        imagePicker.getCropConfig().setAspectY(1);
        imagePicker.getCropConfig().setOutputX(500);
        imagePicker.getCropConfig().setOutputY(500);
        imagePicker.launchCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A scan is recognised by comparing resultCode with scanRequestCode. The scanned text,
            // reformatted by formatScanResult, fills qrInfoText, and the label and content views
            // are made visible.
            if (scanRequestCode == resultCode) {
                if (data.hasExtra("result")) {
                    String photo = data.getStringExtra("result");
                    ((TextView) findViewById(R.id.textView2)).setVisibility(View.VISIBLE);
                    qrInfoText.setText(formatScanResult(photo));
                    ((TextView) findViewById(R.id.mQRInfoContent)).setVisibility(View.VISIBLE);
                }
            } else if (resultCode == RESULT_OK) {
                // Other successful results are routed by request code to PhotoPicker: 1 delivers
                // the result, 2 crops with a null Uri, and 3 crops the Uri returned in data.
                switch (requestCode) {
                    case 1:
                        imagePicker.deliverResult();
                        break;
                    case 2:
                        imagePicker.cropImage((Uri) null);
                        break;
                    case 3:
                        imagePicker.cropImage(data.getData());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.siteinpection_no_pic),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle result) {
        super.onRequestSucess(request, result);
        // Type 6 responses carry the uploaded file names and trigger the inspection request. Type
        // 7 responses carry the submit status.
        switch (request.getRequestType()) {
            case 6:
                if (result.containsKey("response_file_upload")) {
                    // Kept so the follow-up inspection request can reference the uploaded photos.
                    uploadedFileNames = result.getCharSequenceArrayList("response_file_upload");
                    launchRequest(RequestFactory.createSiteInspectionRequest(((TextView) findViewById(R.id.mQRInfoContent)).getText()
                            .toString(), AppUtils
                            .getUserId(this), AppUtils.getChosenCommunityId(this), uploadedFileNames));
                }
                break;
            case 7:
                if (result.containsKey("bundle_extra_login")) {
                    int status = result.getInt("bundle_extra_login");
                    // Status 0 means success, so a toast is shown and the screen closes; any other
                    // status shows the server's error message.
                    if (status == 0) {
                        Toast.makeText(this, R.string.commit_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String messge = result.getString("response_error_message");
                        Toast.makeText(context, messge, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
