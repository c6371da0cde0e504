/*
 * Shows one points-auction gift and lets the user bid on it. A detail request is launched on every
 * resume, on pull-to-refresh, when the pre-start countdown finishes, after a bid result and after
 * a successful comment. Its result fills the call-record list, rebinds the header (image, price
 * label, bid stepper) and restarts a CountDownTimer. The isActive/isEnded flags, derived from the
 * server's times, decide which controls updateButtonState enables. The activityId and giftId read
 * from the Intent in initAllMembers are reused by every request and by the comment screen.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.ui.widget.FloatingActionButton;
import com.belnevio.tatacommunity.utils.view.SubmitCommentDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestFactory;
import unnamed.ImageUtils2;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.ViewFinder;
import unnamed.IntegralCallRecord;
import unnamed.GiftActivity;
import unnamed.OperationResult;
import unnamed.LoadStatus;
import unnamed.DebugLog;

public class IntegralAuctionDetailActivity extends RequestActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView historyButton, countDownText, titleText, commentButton;
	private ImageView giftImage;
	private TextView giftTitleText, priceText, nowIntegralText, reduceButton,
			addButton, bidButton, publishButton;
	private XListView listView;
	private AuctionHistoryAdapter adapter;
	private LayoutInflater inflater;
	private Button rightTitleButton;
	private FloatingActionButton floatingButton;
	private CountDownTimer countDownTimer;

	private SubmitCommentDialog commentDialog;
	private UserInfo loginData;

	/**
	 * plusIntegral is the server's bid step. currentIntegral is the floor the reduce button may
	 * not go below. historyCount feeds the history label and changes only when a non-empty record
	 * list arrives.
	 */
	private int plusIntegral, currentIntegral, historyCount;
	private String activityId, giftId, availableIntegral, currentUserId,
			giftName;
	/**
	 * Times are in milliseconds, converted from server seconds in bindDetail. They stay 0 until a
	 * parse succeeds.
	 */
	private long systemTime, startTime, endTime;
	/**
	 * Set together in startCountDown and onFinish; isEnded takes priority over isActive in
	 * updateButtonState.
	 */
	private boolean isEnded = false, isActive = false;

	@Override
	public int getContentViewId() {
		return R.layout.activity_integralauction_detail;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("礼品拍卖");

		rightTitleButton = (Button) findViewById(R.id.btn_title_right);
		rightTitleButton.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTitleButton
				.getLayoutParams();
		layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// setBackground needs API 16, which is why initAllMembers carries the TargetApi
		// annotation.
		rightTitleButton.setBackground(null);
		rightTitleButton.setText("评论");
		rightTitleButton.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.activity_integralauction_detail_listview);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Hides the floating button while the finger drags and shows it on release. Returning
		// false lets the list still receive the event, so scrolling keeps working.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					floatingButton.hide(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					floatingButton.hide(false);
				}
				return false;
			}
		});

		adapter = new AuctionHistoryAdapter(this);

		publishButton = (TextView) findViewById(R.id.activity_integralauction_detail_publish);
		commentButton = (TextView) findViewById(R.id.activity_integralauction_detail_comment);
		floatingButton = (FloatingActionButton) findViewById(R.id.activity_integralauction_detail_publish_onclick);
		floatingButton.setOnClickListener(this);

		inflater = LayoutInflater.from(this);
		// initViews adds the header view before setAdapter runs, an order older ListView versions
		// require.
		initViews();

		listView.setAdapter(adapter);

		// If these extras are absent, null ids are passed into every request built below.
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		giftId = intent.getStringExtra("giftId");
		availableIntegral = intent.getStringExtra("availableIntegral");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than once at creation means returning from the comment screen
		// refreshes the auction state.
		launchRequest(RequestFactory.createGiftExchangeRequest(activityId,
				giftId));
		onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	private void initViews() {
		// The header scrolls with the list, so the gift details sit above the call records.
		View headView = inflater.inflate(
				R.layout.integralauction_detail_listview_head, null);
		listView.addHeaderView(headView);

		giftImage = (ImageView) headView
				.findViewById(R.id.integralauction_detail_listview_head_giftimage);
		giftTitleText = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_gifttitle);
		countDownText = (TextView) findViewById(R.id.integralauction_detail_listview_head_countdowntime);
		priceText = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_startintegral);
		reduceButton = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_reduce);
		addButton = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_add);
		nowIntegralText = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_nowintegral);
		bidButton = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_bid);
		historyButton = (TextView) headView
				.findViewById(R.id.integralauction_detail_listview_head_historyauction);

		reduceButton.setOnClickListener(this);
		reduceButton.setSelected(false);

		addButton.setOnClickListener(this);
		addButton.setSelected(false);

		bidButton.setOnClickListener(this);
		bidButton.setSelected(false);

		publishButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);

		// Login data is read once here and used later to fill the comment dialog.
		loginData = AppUtils.getLoginData(this);

	}

	private void bindDetail(GiftActivity result) {

		ImageUtils2.displayImage2(giftImage, result.getGiftPicture(), true,
				true);
		giftTitleText.setText(result.getGiftTitle());
		priceText.setText(Html.fromHtml("起拍价： <font color=#fe6582>"
				+ result.getStartIntegral() + "积分</font>"));

		// Unlike the time fields, these parseInt calls are not inside a try block. A non-integer
		// value throws NumberFormatException out of the request callback.
		plusIntegral = Integer.parseInt(result.getPlusIntegral());
		reduceButton.setText("-" + result.getPlusIntegral());
		addButton.setText("+" + result.getPlusIntegral());
		// Only the states "3" and "2" are singled out. Example for state "2": current "120" and
		// step 10 give a price label of 120, a stepper starting at 130 and a floor of 120. A
		// missing, empty or "0" current value falls back to the start integral.
		if ("3".equals(result.getActivityState())) {
			if (result.getCurrentIntegral() != null
					&& !"".equals(result.getCurrentIntegral())
					&& !"0".equals(result.getCurrentIntegral())) {
				priceText.setText(Html.fromHtml("成交价： <font color=#fe6582>"
						+ result.getCurrentIntegral() + "积分</font>"));
				currentIntegral = Integer.parseInt(result.getCurrentIntegral());
				nowIntegralText.setText(String.valueOf(Integer
						.parseInt(result.getCurrentIntegral())));
			} else {
				priceText.setText(Html.fromHtml("起拍价： <font color=#fe6582>"
						+ result.getStartIntegral() + "积分</font>"));
				nowIntegralText.setText(String.valueOf(Integer.parseInt(result
						.getStartIntegral())));
			}
		} else if ("2".equals(result.getActivityState())) {
			if (result.getCurrentIntegral() != null
					&& !"".equals(result.getCurrentIntegral())
					&& !"0".equals(result.getCurrentIntegral())) {
				priceText.setText(Html.fromHtml("当前价： <font color=#fe6582>"
						+ result.getCurrentIntegral() + "积分</font>"));
				currentIntegral = Integer.parseInt(result.getCurrentIntegral());
				nowIntegralText.setText(String.valueOf(Integer
						.parseInt(result.getCurrentIntegral()) + plusIntegral));
			} else {
				priceText.setText(Html.fromHtml("当前价： <font color=#fe6582>"
						+ result.getStartIntegral() + "积分</font>"));
				nowIntegralText.setText(String.valueOf(Integer.parseInt(result
						.getStartIntegral())));
			}
		} else {
			priceText.setText(Html.fromHtml("起拍价： <font color=#fe6582>"
					+ result.getStartIntegral() + "积分</font>"));
			nowIntegralText.setText(String.valueOf(Integer.parseInt(result
					.getStartIntegral())));
			// In the remaining states, the floor for the reduce button is the start integral.
			currentIntegral = Integer.parseInt(result.getStartIntegral());
		}

		// historyCount has already been updated by onRequestSucess before bindDetail is called.
		historyButton.setText(Html.fromHtml("拍卖纪录  (<font color=#b4b4b4>"
				+ historyCount + "</font>)"));

		// Null is mapped to "" so the bid check's equals call compares against a real string.
		currentUserId = result.getCurrentUserId() == null ? "" : result
				.getCurrentUserId();
		giftName = result.getGiftTitle();

		try {
			// The server times are multiplied by 1000, so 1700 seconds become 1,700,000 ms. A
			// parse failure leaves the previous values in place.
			systemTime = Long.parseLong(result.getSystemTime()) * 1000;
			startTime = Long.parseLong(result.getStartTime()) * 1000;
			endTime = Long.parseLong(result.getEndTime()) * 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// startCountDown sets the flags first, so updateButtonState must run after it.
		startCountDown();
		updateButtonState();
	}

	private void updateButtonState() {
		// Exactly one of the three branches runs, since the last condition always holds once the
		// first two have failed.
		if (isEnded) {
			reduceButton.setSelected(false);
			reduceButton.setEnabled(false);
			reduceButton.setTextColor(Color.parseColor("#c8c8c8"));
			nowIntegralText.setSelected(false);
			nowIntegralText.setEnabled(false);
			nowIntegralText.setTextColor(Color.parseColor("#c8c8c8"));
			addButton.setSelected(false);
			addButton.setEnabled(false);
			addButton.setTextColor(Color.parseColor("#c8c8c8"));
			bidButton.setSelected(false);
			bidButton.setEnabled(false);
			bidButton.setText("活动结束");
		} else if (isActive) {
			reduceButton.setSelected(true);
			reduceButton.setEnabled(true);
			reduceButton.setTextColor(getResources().getColor(
					R.color.themeColor));
			nowIntegralText.setSelected(true);
			nowIntegralText.setEnabled(true);
			nowIntegralText.setTextColor(getResources().getColor(
					R.color.auction_nowintegral));
			addButton.setSelected(true);
			addButton.setEnabled(true);
			addButton.setTextColor(getResources().getColor(R.color.themeColor));
			bidButton.setSelected(true);
			bidButton.setEnabled(true);
			bidButton.setText("确认出价");
		} else if (!isActive) {
			reduceButton.setSelected(false);
			reduceButton.setEnabled(false);
			reduceButton.setTextColor(Color.parseColor("#c8c8c8"));
			nowIntegralText.setSelected(false);
			nowIntegralText.setEnabled(false);
			nowIntegralText.setTextColor(Color.parseColor("#c8c8c8"));
			addButton.setSelected(false);
			addButton.setEnabled(false);
			addButton.setTextColor(Color.parseColor("#c8c8c8"));
			bidButton.setSelected(false);
			bidButton.setEnabled(false);
			bidButton.setText("活动未开始");
		}
	}

	/**
	 * This is the timer's starting duration, either up to the start time or up to the end time.
	 */
	private long remainingTime;

	private void startCountDown() {

		// Example: system 1,000,000 and start 1,060,000 give an inactive 60,000 ms countdown to
		// the start. With start 990,000 and end 1,090,000 it is an active 90,000 ms countdown to
		// the end. If all three times are 0 because parsing failed, the auction counts as ended
		// and remainingTime is 0.
		if (systemTime < startTime) {
			isActive = false;
			isEnded = false;
			remainingTime = startTime - systemTime;
		} else if ((systemTime > startTime && systemTime < endTime)
				|| (systemTime == startTime && systemTime != 0 && startTime != 0)) {
			isActive = true;
			isEnded = false;
			remainingTime = endTime - systemTime;
		} else {
			remainingTime = 0;
			isActive = false;
			isEnded = true;
		}

		// The timer ticks every 1000 ms. onTick passes isActive so the text is formatted
		// differently before the start and during the auction.
		countDownTimer = new CountDownTimer(remainingTime, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isActive) {
					countDownText.setText(DateUtils.formatCountdown(
							millisUntilFinished, true));
				} else {
					countDownText.setText(DateUtils.formatCountdown(
							millisUntilFinished, false));
				}
			}

			@Override
			public void onFinish() {
				// When an active auction runs out, it is ended locally without asking the server.
				if (!isEnded && isActive) {
					DebugLog.logVerbose(TAG, "活动结束。。。。。。。。。。。。");
					isEnded = true;
					isActive = false;
					countDownText
							.setText(DateUtils.formatCountdown(0, false));
					// This clears the field, so the later call from onDestroy does nothing.
					cancelCountDown();
					updateButtonState();
				} else if (!isActive && !isEnded) {
					DebugLog.logVerbose(TAG, "活动开始。。。。。。。。。。。。");
					launchRequest(RequestFactory.createGiftExchangeRequest(
							activityId, giftId));
				} else {
					DebugLog.logVerbose(TAG, "活动早已结束。。。。。。。。。。。。");
					countDownText
							.setText(DateUtils.formatCountdown(0, false));
				}
			}
		};
		countDownTimer.start();

	}

	/**
	 * Nulling the field makes repeated calls harmless.
	 */
	private void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_integralauction_detail_publish:
		case R.id.activity_integralauction_detail_publish_onclick:
			// The dialog is built once. Its user name, avatar and gift name are taken from the
			// first time it is opened.
			if (commentDialog == null) {
				commentDialog = new SubmitCommentDialog(this);
				commentDialog
						.setDialogSubmitListener(new SubmitCommentDialog.DialogSubmitListener() {

							@Override
							public void submit(String content, String imgUrl) {
								// The "1" type matches the commentType extra sent to the comment
								// list screen.
								launchRequest(RequestFactory
										.createActivityCommentRequest(
												activityId,
												AppUtils.getUserId(IntegralAuctionDetailActivity.this),
												"1", content, imgUrl));
								onLoadingIndicatorShow(LoadStatus.INIT_DATA);
							}
						});
				Bundle bundle = new Bundle();
				bundle.putString("userName", loginData.username);
				bundle.putString("toObject", giftName);
				bundle.putString("imgUrl", loginData.newHeadimg);
				bundle.putString("reviewPersonId", "");
				commentDialog.setDialogInfo(bundle);
			}
			commentDialog.show();
			break;

		case R.id.integralauction_detail_listview_head_reduce:
			// Example with step 10 and floor 140: a stepper value of 150 becomes 140 because 140
			// >= 140. If the floor is 145, 140 is below it, so a toast is shown and the value
			// stays at 150.
			int nowLastCount = Integer.parseInt(nowIntegralText.getText()
					.toString());
			if ((nowLastCount - plusIntegral) > currentIntegral
					|| (nowLastCount - plusIntegral) == currentIntegral) {
				nowIntegralText
						.setText(String.valueOf(nowLastCount - plusIntegral));
			} else {
				Toast.makeText(this, "不能低于当前出价！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.integralauction_detail_listview_head_add:
			// There is no upper bound, so each tap adds one step.
			int nowLastCount2 = Integer.parseInt(nowIntegralText.getText()
					.toString());
			nowIntegralText
					.setText(String.valueOf(nowLastCount2 + plusIntegral));
			break;
		case R.id.integralauction_detail_listview_head_bid:
			// A bid is sent only when the current top bidder differs from the logged-in user. The
			// amount sent is the stepper text as shown.
			if (currentUserId != null
					&& !currentUserId.equals(AppUtils
							.getUserId(IntegralAuctionDetailActivity.this))) {
				launchRequest(RequestFactory.createIntegralCallRequest(
						activityId,
						AppUtils.getUserId(IntegralAuctionDetailActivity.this),
						nowIntegralText.getText().toString()));
				onLoadingIndicatorShow(LoadStatus.INIT_DATA);
			} else {
				Toast.makeText(this, "您当前最高价！", Toast.LENGTH_SHORT).show();
			}

			break;
		// The title-bar button and the comment text both open the same comment list.
		case R.id.activity_integralauction_detail_comment:
		case R.id.btn_title_right:
			Intent intent = new Intent(IntegralAuctionDetailActivity.this,
					IntegralAuctionCommentActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("commentType", "1");
			intent.putExtra("giftName", giftName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer keeps its callbacks from touching views after the activity is
		// destroyed.
		cancelCountDown();
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// The loading indicator and the list's refresh state are reset for every request type
		// before the result is dispatched.
		onLoadingIndicatorHide();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
		super.onRequestSucess(request, resultData);

		// Results are handled only when bundle_extra_login is 0. For the detail type, an empty or
		// missing record list leaves the previous rows and count unchanged.
		if (request.getRequestType() == 2058) {
			int loginStatus = resultData.getInt("bundle_extra_login");
			if (loginStatus == 0) {
				List<IntegralCallRecord> callRecords = resultData
						.getParcelableArrayList("intergralauction_detail_list_data");
				if (callRecords != null && callRecords.size() > 0) {
					adapter.clearItems();
					adapter.addItems(callRecords);
					historyCount = callRecords.size();
				}

				GiftActivity result = resultData
						.getParcelable("intergralauction_detail_data");
				if (result != null) {
					// The old timer is cancelled before bindDetail creates a new one, so two
					// timers never update the same text.
					cancelCountDown();
					bindDetail(result);
				}
			}
		} else if (request.getRequestType() == 2059) {
			int loginStatus = resultData.getInt("bundle_extra_login");
			if (loginStatus == 0) {
				OperationResult result = resultData
						.getParcelable("intergralauction_submit_data");
				if (result.getResultFlag() != null
						&& "0".equals(result.getResultFlag())) {

				}
				// The server's message is shown whatever the flag is, and a refetch follows so the
				// price and records reflect the bid.
				Toast.makeText(this, result.getResultMess(), Toast.LENGTH_SHORT)
						.show();
				launchRequest(RequestFactory.createGiftExchangeRequest(
						activityId, giftId));
				onLoadingIndicatorShow(LoadStatus.INIT_DATA);
			}
		} else if (request.getRequestType() == 2060) {
			int loginStatus = resultData.getInt("bundle_extra_login");
			if (loginStatus == 0) {
				Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
				// A refetch happens only if the dialog is still showing when the result arrives.
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
					launchRequest(RequestFactory.createGiftExchangeRequest(
							activityId, giftId));
					onLoadingIndicatorShow(LoadStatus.INIT_DATA);
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		launchRequest(RequestFactory.createGiftExchangeRequest(activityId,
				giftId));
		onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	/**
	 * Load-more is disabled in initAllMembers, so this callback has nothing to do.
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * The adapter holds its own list. A refresh calls clearItems and then addItems to replace the
	 * rows, and each call notifies the list.
	 */
	class AuctionHistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<IntegralCallRecord> items;

		public AuctionHistoryAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = new ArrayList<IntegralCallRecord>();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IntegralCallRecord item = items.get(position);
			// Recycled rows are reused and only their three text fields are overwritten.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.integralauction_detail_listview_item, null);
			}
			TextView nowIntegral = (TextView) ViewFinder
					.findView(
							convertView,
							R.id.integralauction_detail_listview_item_integral);
			TextView userName = (TextView) ViewFinder
					.findView(
							convertView,
							R.id.integralauction_detail_listview_item_username);
			TextView timeText = (TextView) ViewFinder
					.findView(
							convertView,
							R.id.integralauction_detail_listview_item_time);
			nowIntegral.setText(item.getCallIntegral());
			userName.setText(item.getUserName());
			timeText.setText(item.getCallTime());

			return convertView;
		}

		public void addItems(List<IntegralCallRecord> perItems) {
			items.addAll(perItems);
			notifyDataSetChanged();
		}

		public void clearItems() {
			items.clear();
			notifyDataSetChanged();
		}
	}

}
