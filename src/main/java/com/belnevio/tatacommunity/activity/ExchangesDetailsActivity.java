/*
 * Shows one gift from a points activity, with its cover, point cost, original price, remaining
 * stock and comments, and lets the user exchange it or comment. onResume posts messages 2 and 1 to
 * the handler, which launch the comment-list and gift-detail requests. onRequestSucess branches on
 * request type: it binds the gift, fills the comment list, or closes the dialog after a comment is
 * posted. The commenting flag and the detail field decide whether the shared dialog comments on
 * the gift or replies to a comment.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.IntegralExchangeAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.widget.FloatingActionButton;
import com.belnevio.easemob.chat.widget.photoview.NoScrollListView;
import com.belnevio.tatacommunity.utils.view.ReboundScrollView;
import com.belnevio.tatacommunity.utils.view.SubmitCommentDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CommentItem;
import unnamed.Gift;
import unnamed.ImageUtils2;
import unnamed.RequestFactory;

/**
 * 积分兑换详情
 */
public class ExchangesDetailsActivity extends RequestActivity {

	/** 页面标题 **/
	private TextView titleText;
	/** 滑动View **/
	private ReboundScrollView scrollView;
	/** 封面图片 **/
	private ImageView coverImage;
	/** 标题 **/
	private TextView titleView;
	/** 所需积分 **/
	private TextView numView;
	/** 价格 **/
	private TextView priceView;
	/** 剩余数量 **/
	private TextView surplusView;
	/** 礼品评论数 **/
	private TextView commentCountView;
	/** 礼品评论列表 **/
	private NoScrollListView commentList;
	/** 积分兑换适配器 **/
	private IntegralExchangeAdapter commentAdapter;
	/** 加号点击按钮 **/
	private FloatingActionButton commentButton;
	/** 提交评论对话框 **/
	private SubmitCommentDialog commentDialog;
	/** 兑换按钮 **/
	private Button exchangeButton;
	/** 当前登陆用户 **/
	private UserInfo loginData;
	/** 活动ID **/
	private String activityId;
	/** 礼品ID **/
	private String giftId;
	/** 要评论的对象 **/
	private CommentItem detail;
	/** 兑换的礼品 **/
	private Gift exchangeGift;
	/** 是否评论礼品本身 **/
	private boolean commenting;

	@Override
	public int getContentViewId() {
		return R.layout.activity_exchanges_details;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		giftId = intent.getStringExtra("giftId");
		loginData = AppUtils.getLoginData(this);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("礼品兑换");
		
		scrollView = (ReboundScrollView) findViewById(R.id.reboundscroollview);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The floating button hides while a finger moves and comes back when it lifts.
					// Returning false lets the scroll view still handle the touch.
					commentButton.hide(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					commentButton.hide(false);
				}
				return false;
			}
		});
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		coverImage = (ImageView) findViewById(R.id.iv_exchanges_details_profile_bg);
		titleView = (TextView) findViewById(R.id.tv_activity_exchanges_details_title);
		numView = (TextView) findViewById(R.id.tv_activity_exchanges_details_num);
		priceView = (TextView) findViewById(R.id.tv_activity_exchanges_details_price);
		surplusView = (TextView) findViewById(R.id.tv_activity_exchanges_details_surplus);
		// The layout's original text is stored in the tag as a format pattern. bindGift formats
		// from the tag, so a refresh never formats text that was already formatted.
		surplusView.setTag(surplusView.getText().toString());
		commentCountView = (TextView) findViewById(R.id.tv_activity_exchanges_details_comment);
		// Same pattern-in-tag approach for the comment count, which onRequestSucess fills in.
		commentCountView.setTag(commentCountView.getText().toString());

		exchangeButton = (Button) findViewById(R.id.bt_activity_exchanges_details_ok);
		exchangeButton.setOnClickListener(this);

		commentList = (NoScrollListView) findViewById(R.id.lv_activity_exchanges_details_comment_list);
		// The adapter receives the handler. The reply case in the handler reads the CommentItem to
		// answer from a message's data.
		commentAdapter = new IntegralExchangeAdapter(ExchangesDetailsActivity.this, handler);
		commentList.setAdapter(commentAdapter);
		
		commentButton = (FloatingActionButton) findViewById(R.id.bt_activity_exchanges_details_comment_onclick);
		commentButton.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These run on every resume, so both requests reload after returning from another screen.
		// Message 2 is queued first, so the comment request is launched before the gift request.
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {

		super.onRequestSucess(request, data);

		// Responses are routed by request type. All three branches read their status from
		// "bundle_extra_login", where 0 means success.
		if (request.getRequestType() == 65351) {
			if (data.getInt("bundle_extra_login") == 0) {
				/**
				 * SUCCESS
				 */
				Gift gift = data.getParcelable("queryExchangeDetail");
				if (gift != null) {
					bindGift(gift);
				} else {
					Toast.makeText(this, "数据有误", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				/**
				 * Error
				 */
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();

			}

		} else if (request.getRequestType() == 2061) {
			if (data.getInt("bundle_extra_login") == 0) {
				/**
				 * SUCCESS
				 */
				String commentCount = data.getString("commentCount");
				// With a pattern containing one %s and a count of "3", the view shows the pattern
				// with 3 in that slot.
				commentCountView.setText(String.format((String) commentCountView.getTag(), commentCount));
				
				List<CommentItem> data_comments = data.getParcelableArrayList("intergralauction_getcomment_data");
				// A null or empty list leaves the comments already shown in place. Otherwise the
				// old items are cleared before the new ones are added.
				if (null != data_comments && data_comments.size() > 0) {
					// 设置ListView评论详细
					commentAdapter.clearItems();
					commentAdapter.addItems(data_comments);
					
					scrollView.smoothScrollTo(0, 20);
				}

			} else {
				/**
				 * Error
				 */
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
			
		} else if (request.getRequestType() == 2060) {
			if (data.getInt("bundle_extra_login") == 0) {
				/**
				 * SUCCESS
				 */
				if (null != commentDialog && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
				
				Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
				
			} else {
				/**
				 * Error
				 */
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
			
		}

	}

	private void bindGift(Gift gift) {

		this.exchangeGift = gift;
		
		ImageUtils2.displayImageWithStub(coverImage, gift.getGiftPicture(), R.drawable.loadimg, true, true);
		titleView.setText(null != gift.getGiftTitle() ? gift.getGiftTitle() : "");
		numView.setText(null != gift.getCostIntegral() ? gift.getCostIntegral() : "");
		// ORing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and strikes through
		// the price.
		priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Prefixes the formatted price with "￥", or leaves the view empty when the gift has no
		// price.
		priceView.setText(null != gift.getGiftPrice() ? "￥" + AppUtils.formatPrice(gift.getGiftPrice()) : "");
		String surplus = (String) surplusView.getTag();
		// The remaining count fills the stored pattern. A null count is replaced by an empty
		// string.
		surplusView.setText(String.format(surplus, null != gift.getGiftRemain() ? gift.getGiftRemain() : ""));

	}

	// 事件开关

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.bt_activity_exchanges_details_ok:{
			
			// exchangeGift is set only in bindGift, so until gift details arrive this button shows
			// an error toast.
			if (exchangeGift != null) {
				Intent intent = new Intent(ExchangesDetailsActivity.this, ExchangesDetailsOrderActivity.class);
				intent.putExtra("data", exchangeGift);
				intent.putExtra("mIndex", 0);
				intent.putExtra("activityId", activityId);
				intent.putExtra("giftId", giftId);
				startActivity(intent);
			} else {
				Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			}
			break;
			
		}
		case R.id.bt_activity_exchanges_details_comment_onclick:{
			
			// true means the dialog targets the gift itself, not an existing comment.
			commenting = true;
			showCommentDialog();
			break;
			
		}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {

			case 1: {// 请求礼品详情

				launchRequest(RequestFactory.createActivityGiftRequest(activityId, giftId));
				// The loading indicator is shown for the gift request only. Case 2 launches the
				// comment request without it.
				onLoadingIndicatorShow(LoadStatus.INIT_DATA);

				break;
			}
			case 2: {// 获取评论列表

				launchRequest(RequestFactory.createCommentTypeRequest(activityId, "0"));

				break;
			}
			case 65363: {// 回复某条评论

				// Switches to reply mode and stores the comment from the message before
				// showCommentDialog reads detail.
				commenting = false;
				
				detail = msg.getData().getParcelable("Details");
				showCommentDialog();

				break;
			}
			default:
				break;
			}
		}

	};

	/** 显示评论对话框 **/
	private void showCommentDialog() {
		
		// A new dialog is built on every open, and this field always holds the latest one, which
		// the success branch dismisses.
		commentDialog = new SubmitCommentDialog(ExchangesDetailsActivity.this);

		commentDialog.setDialogSubmitListener(new SubmitCommentDialog.DialogSubmitListener() {

			@Override
			public void submit(String toObject, String content) { // the dialog hands on (reviewPersonId, commentContent)
				// Sends type "0" with the target id the dialog hands back. A null content is sent
				// as an empty string.
				launchRequest(RequestFactory.createActivityCommentRequest(activityId, AppUtils.getUserId(ExchangesDetailsActivity.this), "0", toObject, content == null ? "" : content));
				onLoadingIndicatorShow(LoadStatus.INIT_DATA);
			}

		});

		String toObject = "";
		String reviewPersonId = "";
		// In reply mode the target id and name come from detail, and a null becomes "". When
		// commenting on the gift, reviewPersonId stays "".
		if (!commenting) {
			reviewPersonId = null != detail.getUserId() ? detail.getUserId() : ""; // the reply goes to the comment's author
			toObject = null != detail.getUserName() ? detail.getUserName() : "";
		} else {
			if (!titleView.getText().toString().equals("")) {
				// Titles longer than 7 characters become their first 6 characters plus "..."; a
				// 10-character title shows 6 characters and "...", while a title of 7 or fewer
				// characters is shown whole.
				toObject = titleView.getText().toString().length() > 7 ? (titleView.getText().toString().substring(0, 6) + "...") : titleView.getText().toString();
			}
		}
		
		Bundle bundle = new Bundle();
		// The commenter's name and avatar come from the login data read in initAllMembers.
		bundle.putString("userName", loginData.username);
		bundle.putString("toObject", toObject);
		bundle.putString("imgUrl", loginData.newHeadimg);
		bundle.putString("reviewPersonId", reviewPersonId);
		commentDialog.setDialogInfo(bundle);
		
		commentDialog.show();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
