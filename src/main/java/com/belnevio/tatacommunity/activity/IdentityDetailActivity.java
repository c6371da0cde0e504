/*
 * Shows one submitted identity application, passed in the launching Intent under the extra "data",
 * as read-only text plus up to two photo thumbnails. initAllMembers fills the text fields from the
 * record and loads each thumbnail from its small URL, and a missing photo leaves its view
 * disabled. Tapping a thumbnail opens a dialog that loads the same picture from its full URL and
 * closes when the dialog's content is tapped.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.ApplyItem;
import unnamed.ImageDisplayHelper;

public class IdentityDetailActivity extends RequestActivity {

	/**
	 * The record shown on this screen. Its fields are read without a null check, so the launching
	 * Intent must carry it.
	 */
	private ApplyItem identityRecord;
	private Context context;

	RelativeLayout headerLayout = null;

	TextView submitTimeView = null;
	TextView submitTimeText = null;
	TextView applicantNameView = null;
	TextView addressView = null;
	TextView statusView = null;
	TextView reasonView = null;
	private RelativeLayout picturesLayout;
	private ImageView firstPhoto;
	private ImageView secondPhoto;

	public IdentityDetailActivity() {
		// Only a reference to the activity itself, used later to inflate and build the viewer
		// dialog.
		context = this;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("认证记录详情"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("认证记录详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		identityRecord = (ApplyItem) getIntent().getSerializableExtra("data");

		ActivityStack.addActivity(this);

		((TextView) findViewById(R.id.title_text)).setText("认证记录详情");
		((Button) findViewById(R.id.btn_title_right)).setVisibility(View.INVISIBLE);


		picturesLayout = (RelativeLayout) findViewById(R.id.rl_zhaopian);

		firstPhoto = (ImageView) findViewById(R.id.imageView1);
		firstPhoto.setOnClickListener(this);
		secondPhoto = (ImageView) findViewById(R.id.imageView2);
		secondPhoto.setOnClickListener(this);

		submitTimeText = (TextView) findViewById(R.id.text_sqsj);
		submitTimeText.setText(identityRecord.indbTime);
		applicantNameView = (TextView) findViewById(R.id.text_sqxm);
		applicantNameView.setText(identityRecord.userName);
		addressView = (TextView) findViewById(R.id.text_sqdz);
		addressView.setText(identityRecord.addr);
		statusView = (TextView) findViewById(R.id.text_sqzt);
		statusView.setText(identityRecord.checkName);
		reasonView = (TextView) findViewById(R.id.text_sbyy);
		reasonView.setText(identityRecord.reason);

		

		// The list is checked for null and length before each index, so zero, one or two pictures
		// all work. With one picture, only the first thumbnail loads, and the second view is
		// disabled so that taps on it do not open the viewer.
		if(identityRecord.pictureUrlList != null && identityRecord.pictureUrlList.size() >0){
			firstPhoto.setVisibility(View.VISIBLE);
			
			ImageDisplayHelper.getInstance().displayImage(picturesLayout, identityRecord.pictureUrlList.get(0).entireSmallUrl,
					firstPhoto, false);
			
		}else{
			firstPhoto.setEnabled(false);
		}
		
		if(identityRecord.pictureUrlList != null && identityRecord.pictureUrlList.size() >1){
			secondPhoto.setVisibility(View.VISIBLE);
			
			ImageDisplayHelper.getInstance().displayImage(picturesLayout, identityRecord.pictureUrlList.get(1).entireSmallUrl,
					secondPhoto, false);
		}else{
			secondPhoto.setEnabled(false);
		}
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the activity, and the key is still passed to the superclass afterwards.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_identitydetail;
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {
		// Ignores the given status and always shows the data-loading indicator.
		super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
	}

	@Override
	public void onClick(View v) {

		/*****************************************************
		 * dialog_photo_entry.xml布局大图显示 添加到 点击小图显示大图
		 *****************************************************/
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout and dialog are built on every click but shown only for the two thumbnails.
		// The large image loads from entireUrl, while the thumbnails use entireSmallUrl.
		View entryView = inflater.inflate(R.layout.dialog_photo_entry, null);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		
		ImageView photo = (ImageView) entryView
				.findViewById(R.id.large_image);

		switch (v.getId()) {

		// //////////////////////////照片//////////////////////
		case R.id.imageView1:
			if(identityRecord.pictureUrlList != null && identityRecord.pictureUrlList.size() >0){
				ImageDisplayHelper.getInstance().displayImage(
						picturesLayout,
						identityRecord.pictureUrlList.get(0).entireUrl,
						photo, false);
			}
			break;
		case R.id.imageView2:
			if(identityRecord.pictureUrlList != null && identityRecord.pictureUrlList.size() >1){
				ImageDisplayHelper.getInstance().displayImage(
						picturesLayout,
						identityRecord.pictureUrlList.get(1).entireUrl,
						photo, false);
			}
			break;

		}

		if (v.getId() == R.id.imageView1 || v.getId() == R.id.imageView2) {
			dialog.setView(entryView);
			dialog.show();
			// Tapping anywhere on the dialog's content view cancels it, so no close button is
			// needed.
			entryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}		

	}

}
