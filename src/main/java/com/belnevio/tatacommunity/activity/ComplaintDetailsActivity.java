/*
 * Shows one complaint passed in as the Serializable "Complaint" extra and lets the user rate and
 * evaluate how it was handled. initAllMembers binds the views, reads the complaint and shows or
 * hides sections according to its state string. It also loads up to two thumbnails, which onClick
 * opens full-size in a dialog. The commit button sends the rating and text through launchRequest.
 * onRequestSucess handles only request type 625 and returns to HistoryComplaintActivity on
 * success. The rating listener reads the complaint field, so it relies on that field being
 * assigned before anything changes the rating.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import unnamed.Complaint;
import unnamed.ImageDisplayHelper;
import unnamed.RequestFactory;

public class ComplaintDetailsActivity extends RequestActivity {

	private TextView complaintContentView, complaintDateView, replyContentView, replyDateView;
	private EditTextWithDelete evaluationEdit;
	private RatingBar satisfactionRating;
	private Button commitButton;
	private Complaint complaint;
	private ImageView statusImage , imageView1 , imageView2 ;
	private RelativeLayout layoutContent01 , propertyLayout , editLayout , layoutContent03 , contentLayout;
	private View divider2 , divider3 ;
	private TextView titleView, visitTimeView;
	/**
	 * Captured at construction and used by onClick to inflate the photo dialog and build the
	 * AlertDialog.
	 */
	private Context context = this;
	private TextView typeView;

	@Override
	public int getContentViewId() {
		return R.layout.activity_complaint_details;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause for the analytics page
		// timing to pair up.
		MobclickAgent.onPageStart("投诉详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("投诉详情");
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleView = (TextView)findViewById(R.id.title_text);
		complaintContentView = (TextView)findViewById(R.id.tv_complaint_content);
		complaintDateView = (TextView)findViewById(R.id.tv_complaint_date);
		statusImage = (ImageView)findViewById(R.id.iv_slz);
		replyContentView = (TextView)findViewById(R.id.tv_complaint_back_content);
		replyDateView = (TextView)findViewById(R.id.tv_complaint_back_date);
		evaluationEdit = (EditTextWithDelete)findViewById(R.id.edit_complaint_pj);
		evaluationEdit.setContsSize(50);
		satisfactionRating = (RatingBar)findViewById(R.id.rb_complaint_st);
		satisfactionRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A 5-star rating fills in default evaluation text unless the state is "3". For
				// example, visitScore "5" with state "3" fires this listener through setRating
				// further down, and the stored visitContent is kept.
				if (rating == 5 && !"3".equals(complaint.state)) {
					evaluationEdit.setText("非常满意");
				}
			}
		});
		commitButton = (Button)findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		
		layoutContent01 = (RelativeLayout) findViewById(R.id.rl_content01);
		propertyLayout = (RelativeLayout)findViewById(R.id.complaint_wuyeban_layout);
		editLayout = (RelativeLayout)findViewById(R.id.complaint_detail_edit_layout); 
		layoutContent03 = (RelativeLayout)findViewById(R.id.rl_content03);
		contentLayout = (RelativeLayout)findViewById(R.id.rl_content);
		visitTimeView = (TextView)findViewById(R.id.tv_complaint_visitTime);
		divider2 = findViewById(R.id.complaint_detail_line_2);
		divider3 = findViewById(R.id.complaint_detail_line_3);

		// getExtras() is used directly, so the intent has to carry extras.
		complaint = (Complaint)getIntent().getExtras().getSerializable("Complaint");
		titleView.setText("投诉详情");
		if( complaint !=null ){
			complaintContentView.setText(complaint.complainContent);
			complaintDateView.setText(complaint.complaintTime);
			replyContentView.setText((complaint.dealRes != null ? complaint.dealRes : ""));
			replyDateView.setText((complaint.dealTime != null ? complaint.dealTime : ""));
			evaluationEdit.setText((complaint.visitContent != null ? complaint.visitContent : ""));
			// A null or empty score leaves the bar at its layout default. Otherwise the string is
			// parsed as a float, so "4" gives 4 stars.
			if (complaint.visitScore != null && complaint.visitScore.equals("") == false) 
				satisfactionRating.setRating(Float.parseFloat(complaint.visitScore));
			
			String state = complaint.state;
			// State "0" or "1" hides the reply and evaluation sections and only changes the status
			// icon. "2" keeps everything visible and editable. "3" keeps everything visible but
			// read-only. Any other non-empty value changes nothing here. A null or empty state
			// hides all sections and shows an error toast.
			if( state != null && !state.equals("")){
				if( state.equals("0") || state.equals("1")){
					layoutContent01.setVisibility(View.GONE);
					propertyLayout.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
					layoutContent03.setVisibility(View.GONE);
					divider3.setVisibility(View.GONE);
					if(state.equals("0")){
						statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ts_dsl));
					}else{
						statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ts_slz));
					}
				}
				if( state.equals("2")){
					statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ts_ysl2));
				}
				// Shows an already submitted evaluation read-only, so it cannot be sent again.
				if( state.equals("3") ){
					commitButton.setVisibility(View.GONE);
					evaluationEdit.setHint("");
					evaluationEdit.setEnabled(false);
					evaluationEdit.setDrawableFlag(false);
					satisfactionRating.setEnabled(false);
					statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ts_ysl2));
				}
			} else {
				contentLayout.setVisibility(View.GONE);
				layoutContent01.setVisibility(View.GONE);
				propertyLayout.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				layoutContent03.setVisibility(View.GONE);
				Toast.makeText(this, "此信息错误", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		imageView1 = (ImageView) findViewById(R.id.complaint_detail_image1);
		imageView1.setOnClickListener(this);
		imageView2 = (ImageView) findViewById(R.id.complaint_detail_image2);
		imageView2.setOnClickListener(this);
		
		typeView = (TextView) findViewById(R.id.complaint_detail_type);
		typeView.setText(complaint.complainTypeName);
		
		visitTimeView.setText(complaint.visitTime);

		// The first picture's small URL is shown in imageView1. With no pictures the view is
		// disabled, so onClick never opens a dialog for it.
		if (complaint.pictureUrlList != null && complaint.pictureUrlList.size() > 0) {
			imageView1.setVisibility(View.VISIBLE);
			
			ImageDisplayHelper.getInstance().displayImage(contentLayout, complaint.pictureUrlList.get(0).entireSmallUrl, imageView1, false);
		} else {
			imageView1.setEnabled(false);
		}
		
		// The second thumbnail needs at least two pictures; a list of size 1 disables imageView2.
		if (!(complaint.pictureUrlList == null || complaint.pictureUrlList == null || complaint.pictureUrlList.size() <= 1)) {
			imageView2.setVisibility(View.VISIBLE);
			
			ImageDisplayHelper.getInstance().displayImage(contentLayout, complaint.pictureUrlList.get(1).entireSmallUrl, imageView2, false);		} else {
			imageView2.setEnabled(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The dialog view is inflated on every click, but it is shown only for the two image ids,
		// further down.
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		final ImageView largeImage = (ImageView) dialogView.findViewById(R.id.large_image);
		
		switch (v.getId()) {
		case R.id.complaint_detail_image1:
			// The full-size entireUrl is loaded into the dialog's image, while the thumbnails used
			// entireSmallUrl.
			if (!(complaint.pictureUrlList == null || complaint.pictureUrlList == null || complaint.pictureUrlList.size() <= 0)) {
				
				ImageDisplayHelper.getInstance().displayImage(contentLayout, complaint.pictureUrlList.get(0).entireUrl, largeImage, false);				
			}
			break;
		case R.id.complaint_detail_image2:
			if (!(complaint.pictureUrlList == null || complaint.pictureUrlList == null || complaint.pictureUrlList.size() <= 1)) {
				ImageDisplayHelper.getInstance().displayImage(contentLayout, complaint.pictureUrlList.get(1).entireUrl, largeImage, false);				
			}
			break;
		case R.id.btn_commit:
			if( evaluationEdit.getText().toString() != null){
				// Empty text is accepted only with a full 5-star rating. For example, rating 4
				// with no text shows a toast, and rating 5 with no text submits.
				if (evaluationEdit.getText().toString().equals("") && satisfactionRating.getRating() < 5) {
					Toast.makeText(this, "您还没有填写评价内容", Toast.LENGTH_SHORT).show();
				} else {
					// The float rating is truncated to an int before being sent, so 3.5 is sent as
					// "3".
					Request realRequest = RequestFactory.createComplaintRealRequest(complaint.id, "" + (int) satisfactionRating.getRating(), evaluationEdit.getText().toString(), this);
					launchRequest(realRequest);
				}
			}
			
			break;
		default:
			break;
		}
		
		// The dialog is shown and the tap-to-close listener attached only after the switch has
		// started loading the large image.
		if (v.getId() == R.id.complaint_detail_image1 || v.getId() == R.id.complaint_detail_image2) {
			dialog.setView(dialogView);
			dialog.show();
			dialogView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (request.getRequestType() == 625) {
			// Only bundle_extra_login equal to 0 counts as success; any other value shows the
			// server's error message.
			if( resultData.getInt("bundle_extra_login") == 0 ){
				Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, HistoryComplaintActivity.class);
				// CLEAR_TOP brings back an existing HistoryComplaintActivity and closes the
				// activities above it, including this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		}
		// The superclass handler runs after the result has been handled here.
		super.onRequestSucess(request, resultData);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
