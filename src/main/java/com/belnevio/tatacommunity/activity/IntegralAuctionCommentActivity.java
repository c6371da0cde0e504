/*
 * Shows the comment list for one activity and lets the user post a comment or reply to one.
 * Loading uses request type 2061 keyed by activityId and commentType. Posting sends type 2060, and
 * on success closes the dialog and reloads the list. A single SubmitCommentDialog is created
 * lazily and shared by two paths: the title button, which addresses giftName, and handler message
 * 65363, which addresses the author of a chosen comment.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.IntegralExchangeAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.SubmitCommentDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CommentItem;
import unnamed.RequestFactory;

public class IntegralAuctionCommentActivity extends RequestActivity implements View.OnClickListener {
	private TextView titleView;
	private Button rightButton;
	private XListView listView;
	private IntegralExchangeAdapter adapter;
	private String activityId;
	private String commentType;
	private String giftName;
	private SubmitCommentDialog commentDialog;
	private UserInfo loginData;

	@Override
	public int getContentViewId() {
		return R.layout.activity_integral_comment;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("评论列表");
		rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("写评论");
		rightButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.activity_integral_comment_listview);
		// Pull-to-refresh and load-more are off, so the list changes only through the reload
		// requests below.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// The adapter receives messageHandler, whose case 65363 reads a CommentItem stored under
		// "Details".
		adapter = new IntegralExchangeAdapter(this, messageHandler);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		commentType = intent.getStringExtra("commentType");
		giftName = intent.getStringExtra("giftName");
		loginData = AppUtils.getLoginData(this);
		launchRequest(RequestFactory.createCommentTypeRequest(activityId, commentType));
		onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 65363:
				CommentItem comment = msg.getData().getParcelable("Details");
				// Whichever of this path or onClick runs first creates the dialog. Both attach the
				// same submit listener, which posts with type "1" and the target user id typed
				// into the dialog.
				if (commentDialog == null) {
					commentDialog = new SubmitCommentDialog(IntegralAuctionCommentActivity.this);
					commentDialog.setDialogSubmitListener(new SubmitCommentDialog.DialogSubmitListener() {

						@Override
						public void submit(String extraText, String userId) {
							launchRequest(RequestFactory.createActivityCommentRequest(activityId,
									AppUtils.getUserId(IntegralAuctionCommentActivity.this), "1", extraText, userId));
							onLoadingIndicatorShow(LoadStatus.INIT_DATA);
						}
					});
				}
				// A reply targets the comment's author: toObject is the author's name and
				// reviewPersonId is the author's id. The title button instead uses giftName and an
				// empty id.
				Bundle bundle = new Bundle();
				bundle.putString("userName", loginData.username);
				bundle.putString("toObject", comment.getUserName());
				bundle.putString("imgUrl", loginData.newHeadimg);
				bundle.putString("reviewPersonId", comment.getUserId());
				commentDialog.setDialogInfo(bundle);
				commentDialog.show();

				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:
			// Same lazy creation as in the handler, so one dialog instance serves both replies and
			// top-level comments.
			if (commentDialog == null) {
				commentDialog = new SubmitCommentDialog(IntegralAuctionCommentActivity.this);
				commentDialog.setDialogSubmitListener(new SubmitCommentDialog.DialogSubmitListener() {

					@Override
					public void submit(String extraText, String userId) {
						launchRequest(RequestFactory.createActivityCommentRequest(activityId,
								AppUtils.getUserId(IntegralAuctionCommentActivity.this), "1", extraText, userId));
						onLoadingIndicatorShow(LoadStatus.INIT_DATA);
					}
				});
			}
			Bundle bundle = new Bundle();
			bundle.putString("userName", loginData.username);
			bundle.putString("toObject", giftName);
			bundle.putString("imgUrl", loginData.newHeadimg);
			bundle.putString("reviewPersonId", "");
			commentDialog.setDialogInfo(bundle);
			commentDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Hides the indicator first, because each request shows it with INIT_DATA when launched.
		onLoadingIndicatorHide();
		super.onRequestSucess(request, resultData);
		if (request.getRequestType() == 2061) {
			if (resultData.getInt("bundle_extra_login") == 0) {
				List<CommentItem> list = resultData
						.getParcelableArrayList("intergralauction_getcomment_data");
				// A null or empty result leaves the rows already on screen; only a non-empty list
				// replaces them.
				if (list != null && list.size() > 0) {
					adapter.clearData();
					adapter.addData(list);
				}
			}
		} else if (request.getRequestType() == 2060) {
			if (resultData.getInt("bundle_extra_login") == 0) {
				Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
				// After a successful post, the dialog is closed if still open and the list is
				// fetched again so the new comment appears.
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
				launchRequest(RequestFactory.createCommentTypeRequest(activityId, commentType));
				onLoadingIndicatorShow(LoadStatus.INIT_DATA);
			}
		}

	}

}
