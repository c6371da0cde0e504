/*
 * Collects a rating, ticked impression tags and text for the business passed as "bid", and submits
 * them. Saving runs validateInput, which captures the ticked ids and the text, and then
 * submitComment, which builds a CommentRequest. onRequestSucess chains responses: a type 1005
 * response with code "0000" launches a business first-page request, and a type 1004 response
 * carrying DetailInfo is returned as the activity result.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ImpressionView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CommentRequest;
import unnamed.CommonResponse;
import unnamed.DateUtils;
import unnamed.DetailInfo;
import unnamed.RequestFactory;

public class ConvenienceCommentActivity extends RequestActivity {

	private ImpressionView impressionView;
	private EditText commentEdit;
	private RatingBar ratingBar;

	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	private final int maxLength = 50;

	/**
	 * Filled by validateInput and read by submitComment, so submitting must always follow a
	 * successful validation.
	 */
	private List<Integer> checkedAppraiseIds;
	private String commentContent;
	private String businessId;
	private Context context = this;
	@Override
	public int getContentViewId() {
		return R.layout.activity_convenience_comment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("便民中评论界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("便民中评论界面");
		MobclickAgent.onPause(this);

	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		statusEnum = LoadStatus.COMMIT_FORM_DATA;

		titleText = (TextView) findViewById(R.id.title_text);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);

		submitButton = (Button) findViewById(R.id.btn_title_right);
		ViewGroup.LayoutParams params = submitButton.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		submitButton.setLayoutParams(params);
		submitButton.setText(getString(R.string.submit));
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundDrawable(null);
		submitButton.setVisibility(View.VISIBLE);

		titleText.setText(getString(R.string.comment));

		businessId = getIntent().getStringExtra("bid");
		// Without a "bid" the form views stay unbound; validateInput returns false before touching
		// them.
		if (businessId != null) {
			impressionView = (ImpressionView) findViewById(R.id.impression_view);

			commentEdit = (EditText) findViewById(R.id.et_comment_content);

			ratingBar = (RatingBar) findViewById(R.id.ratingbar);

			commentEdit = (EditText) findViewById(R.id.et_comment_content);
			List appraises = (List) getIntent()
					.getSerializableExtra("appraises");
			// Tags are shown, and made editable, only when a non-empty list is passed in.
			if (appraises != null && !appraises.isEmpty()) {
				impressionView.setEditable(true);
				impressionView.addImpression(appraises);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false when there is no business id or the trimmed text is empty, showing a toast in
	 * the empty case. Otherwise it stores the ticked ids and the text for submitComment.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (businessId == null) {
			return result;
		}

		int count = impressionView.getAppraiseCount();
		int mid = count / 2;
		if (count % 2 != 0) {
			mid += 1;
		}

		checkedAppraiseIds = impressionView.getCheckedList();

		commentContent = commentEdit.getText().toString().trim();
		if (commentContent.length() == 0) {
			Toast.makeText(this, getString(R.string.no_word), Toast.LENGTH_SHORT)
					.show();
		} else
			result = true;
		return result;
	}

	private void submitComment() {

		// Each ticked integer id becomes one item holding its string form, so ids 3 and 7 give two
		// items "3" and "7".
		List<CommentRequest.AppraiseItem> appraises = new ArrayList<CommentRequest.AppraiseItem>();
		for (Integer aid : checkedAppraiseIds) {
			CommentRequest.AppraiseItem item = new CommentRequest.AppraiseItem();
			item.setAppraiseId(aid + "");
			appraises.add(item);
		}

		CommentRequest request = new CommentRequest();
		// The rating is truncated to a whole number, so 3.5 stars is sent as "3".
		request.setScore((int) ratingBar.getRating() + "");
		String imei = AppUtils.getUserIdOrEmpty(this);
		request.setUdid(AppUtils.getDeviceImei(this));
		request.setUserId(imei);

		CommentRequest.ReviewInfo reviewInfo = new CommentRequest.ReviewInfo();
		reviewInfo.setbId(businessId);
		// The quoted user id is sent empty and the review time is the current time; the review
		// type is always "2".
		reviewInfo.setQuoteUserId("");
		reviewInfo.setReviewTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
		reviewInfo.setReview(commentContent);
		reviewInfo.setReviewType("2");

		request.setReview(reviewInfo);
		request.setAppraiseList(appraises);

		request.setVersionInfo(AppUtils.getVersionInfo(this));

		launchRequest(RequestFactory.createReviewPayloadRequest(request));

	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

		int type = request.getRequestType();
		if (type == 1005) {
			CommonResponse response = (CommonResponse) resultData.getSerializable("data");
			// A null response is dropped silently, with no toast.
			if (response == null) {

				return;
			}
			if (response.getResultCode().equals("0000")) {
				String userId = AppUtils.getUserIdOrEmpty(this);
				String imei = AppUtils.getDeviceImei(this);
				String gid = AppUtils.getChosenCommunityId(this);
				String cityId = AppUtils.getCityId(this);
				launchRequest(RequestFactory.createBusinessFirstPageRequest(userId,
						imei, businessId, gid, cityId,context));

			}
		}
		if (type == 1004) {

			// A null detail shows a toast and keeps the screen open; otherwise the detail goes
			// back to the caller as RESULT_OK.
			DetailInfo info = (DetailInfo) resultData.getSerializable("data");
			if (info == null) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("detailinfo", info);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_title_right:
			if (validateInput()) {
				submitComment();
			}
			break;
		default:
			break;
		}

	}
}
