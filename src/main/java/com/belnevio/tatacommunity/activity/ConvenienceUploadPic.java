/*
 * Lets the user pick photos for one business and upload them in a single request. The business id
 * arrives in the "bid" extra. Picked file paths collect in imagePaths, which both the grid adapter
 * shows and the title-bar button sends. The PhotoPicker acts as the adapter's callback and reports
 * each chosen path through its path listener, while onActivityResult hands camera, gallery and
 * crop results back to the picker. A response code of "0000" counts as success and closes the
 * screen.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.AddImageAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.CommonResponse;
import unnamed.DebugLog;
import unnamed.ImageUtils2;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

public class ConvenienceUploadPic extends RequestActivity {
	private AddImageAdapter imageAdapter;
	private Button submitButton;
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * imagePaths is the one list behind both the adapter and the upload request; only the path
	 * listener adds to it, and nothing here removes entries.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private String businessId;
	private GridView imageGrid;
	private List<String> selectedPaths;
	private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private Map<Integer, String> imageUrls = new HashMap<Integer, String>();
	private PhotoPicker imagePicker;

	@Override
	public int getContentViewId() {
		return R.layout.activity_convenience_upload_pic;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("上传商户图片");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("上传商户图片");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		statusEnum = LoadStatus.COMMIT_FORM_DATA;
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		titleText.setText(getString(R.string.upload_picture));
		submitButton = (Button) findViewById(R.id.btn_title_right);
		// The right title button is resized to wrap its text and has its background removed, so it
		// shows as a plain text label.
		ViewGroup.LayoutParams params = submitButton.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		submitButton.setLayoutParams(params);
		submitButton.setText("上传");
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundDrawable(null);
		submitButton.setVisibility(View.VISIBLE);
		selectedPaths = new ArrayList<String>();
		imageAdapter = new AddImageAdapter(this, imagePaths);
		imageGrid = (GridView) findViewById(R.id.gv_image);
		imageGrid.setAdapter(imageAdapter);
		// businessId comes from the "bid" extra set by the caller and goes unchanged into the
		// upload request.
		businessId = getIntent().getStringExtra("bid");
		imagePicker = new PhotoPicker(this);
		imagePicker.setBitmapListener(new PhotoPicker.BitmapListener() {
			
			@Override
			public void onBitmapSelected(Bitmap bitmap) {
				
			}
		});
		imagePicker.setPathListener(new PhotoPicker.PathListener() {

			@Override
			public void onPathSelected(String photoPath) {
				// Each chosen path is appended and the adapter refreshed, so the grid grows by one
				// cell per pick; picking the same path twice adds it twice.
				imagePaths.add(photoPath);
				DebugLog.logVerbose(TAG, "newImagePaths.size()---->" + imagePaths.size());
				imageAdapter.setImages(imagePaths);
				imageAdapter.notifyDataSetChanged();
			}
		});
		// The adapter forwards its add-image action to the picker, which later reports back
		// through the path listener above.
		imageAdapter.setCallback(imagePicker);
		imageGrid.setAdapter(imageAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every bitmap still held in bitmaps that is not already recycled, then empties
		// the map.
		for (Integer key : bitmaps.keySet()) {
			Bitmap b = bitmaps.get(key);
			if (!b.isRecycled()) {
				b.recycle();
				System.gc();
			}
		}
		bitmaps.clear();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			String userId = AppUtils.getUserIdOrEmpty(this);
			String imei = AppUtils.getDeviceImei(this);
			// An empty selection only shows a toast and sends no request; with three picked
			// photos, all three paths go in one upload request.
			if (imagePaths != null && !imagePaths.isEmpty()) {
				launchRequest(RequestFactory.createUploadFilesRequest(
						userId, imei, businessId, imagePaths, this));
			} else {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		CommonResponse response = (CommonResponse)resultData.get("data");
		// A null response or any code other than "0000" counts as failure and keeps the screen
		// open, so the user can try again.
		if (response == null || !(response.getResultCode().equals("0000"))) {
			Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so a cancelled camera or gallery screen skips all handling below.
		if (0 != resultCode) {
			Uri originalUri = null;
			if (requestCode == 1001 && data != null){
				originalUri = data.getData();
			} else if (requestCode == 1000) {
				String path = ApiUrls.getDcimPath() + "/" + ImageUtils2.imagePath +".jpg";
				File file = new File(path);
				try {
					String uriStr = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), null, null);
					originalUri = Uri.parse(uriStr);
				} catch (Exception e) {
					DebugLog.logDebug(TAG, e.toString());
					Toast.makeText(this, "选择图片失败，请重新选择", Toast.LENGTH_SHORT).show();
				}
			}
			DebugLog.logVerbose(TAG, "onActivity.......");
			// Only RESULT_OK results reach the picker; other nonzero codes stop after the URI step
			// above.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// Request code 1 hands the finished result to the picker, which ends in the path
				// listener.
				case 1:
					imagePicker.deliverResult();
					break;
				case 2://拍照裁剪~~
					DebugLog.logVerbose(TAG, "拍照后裁剪.......");
					imagePicker.cropImage(null);
					break;
				case 3://选择图片裁剪~~
					imagePicker.cropImage(data.getData());
					break;
				default:
					break;
				}
			}
		}
	}

}
