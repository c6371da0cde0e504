/*
 * Shows a paged, pull-to-refresh list of point-auction items with the user's usable points, and
 * opens a detail screen or an HTML page when something is tapped. initAllMembers wires the views,
 * builds the adapter through setupListView and requests page 1. onRefresh and onLoadMore launch
 * the same list request, differing only in the page number and the isRefreshing flag.
 * onRequestSucess reads those two fields to decide whether new rows replace the list or extend it,
 * and stores the usable points that item taps forward.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.IntegralAuctionAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView.IXListViewListener;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DebugLog;
import unnamed.GiftRedeemItem;
import unnamed.RequestFactory;

/**
 * 积分拍卖页面
 */
public class IntegralMallActivity extends RequestActivity implements
		OnClickListener, IXListViewListener {

	private static final String TAG = IntegralMallActivity.class
			.getSimpleName();
	private TextView titleView;
	private Button rightButton;
	private TextView usableIntegralView, earnIntegralView;

	private IntegralAuctionAdapter adapter;
	private Context context;

	// 查看活动规则
	private String activityRuleUrl="http://203.0.113.10/htmls/integralshop/duihuan.html";
	private Intent intent;

	private XListView listView;
	private FrameLayout emptyLayout;
	/**
	 * Set by onRefresh and cleared by onLoadMore and setupListView; onRequestSucess reads it to
	 * choose between replacing and appending rows.
	 */
	private boolean isRefreshing;
	/**
	 * Next page to request. It starts at 1 and rises only after a response with rows, so a first
	 * load that returns rows leaves it at 2, and the next load-more asks for page 2.
	 */
	private int page = 1;

	/**
	 * Null until a successful response carries it; each item tap forwards it as an extra to the
	 * detail screen.
	 */
	private String availableIntegral;

	private String type;

	@Override
	public int getContentViewId() {

		return R.layout.activity_integral_mall;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		context = this;
		type = getIntent().getStringExtra("type");
		// A missing or empty "type" extra falls back to "1".
		if (type == null || type.equals("")) {
			type = "1";
		}
		titleView = (TextView) findViewById(R.id.title_text);

		titleView.setText("积分拍卖");
		context = this;
		rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setVisibility(View.VISIBLE);
		// The cast requires the button's parent to be a RelativeLayout. Wrap-content sizing lets
		// the text set the size once the background is removed.
		LayoutParams param = (LayoutParams) rightButton.getLayoutParams();
		param.width = LayoutParams.WRAP_CONTENT;
		param.height = LayoutParams.WRAP_CONTENT;
		rightButton.setBackground(null);
		rightButton.setText("活动规则");
		rightButton.setOnClickListener(this);

		usableIntegralView = (TextView) findViewById(R.id.activity_integral_mall_usableintegral);
		earnIntegralView = (TextView) findViewById(R.id.activity_integral_mall_earnintegral);
		earnIntegralView.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.lv_fragment_housing_record_listview);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		emptyLayout = (FrameLayout) findViewById(R.id.fl_emptylayout);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is offset by one for the list's header row, so position 1 maps
				// to adapter index 0.
				GiftRedeemItem data = (GiftRedeemItem) adapter
						.getItem(position - 1);
				String activityId = data.getActivityId();
				String giftId = data.getGiftId();
				DebugLog.logVerbose(TAG, "position---->" + position);
				Intent intent = new Intent(context,
						IntegralAuctionDetailActivity.class);
				intent.putExtra("activityId", activityId);
				intent.putExtra("giftId", giftId);
				intent.putExtra("availableIntegral",availableIntegral);
				startActivity(intent);
			}
		});
		// Runs before the first request so the adapter exists when the response arrives.
		setupListView();
		launchRequest(RequestFactory.createIntegralListRequest(AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), String.valueOf(page),"1"));
		onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	private void setupListView() {
		isRefreshing = false;
		// The empty view is added to emptyLayout but stays hidden until a response leaves the list
		// empty or fails.
		View mViewEmpty = View.inflate(context, R.layout.cart_emptylayout, null);
		/* 默认购物车空布局 */
		ImageView emptyImage = (ImageView) mViewEmpty
				.findViewById(R.id.iv_cartempty);
		TextView emptyContent = (TextView) mViewEmpty
				.findViewById(R.id.tv_textcontent);
		Button emptyButton = (Button) mViewEmpty
				.findViewById(R.id.btn_cartempty);
		TextView emptyCheckCheckContent = (TextView) mViewEmpty
				.findViewById(R.id.tv_sub_content);
		emptyLayout.addView(mViewEmpty);
		emptyLayout.setVisibility(View.GONE);
			
		
		// The adapter is only built when none exists, so existing rows are not replaced.
		if(adapter==null){
			adapter = new IntegralAuctionAdapter(context,1);
		}
		emptyImage.setImageDrawable(getResources()
				.getDrawable(R.drawable.wdpm));
		emptyContent.setText("暂时还没拍卖哦！");
		emptyButton.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Both indicators are stopped on every success, so whichever of refresh or load-more was
		// running ends.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
		// Only request type 2057 is handled here; other types go no further than the superclass.
		if (request.getRequestType() == 2057){
			int login = resultData.getInt("bundle_extra_login");
			// A login value of 0 is the success path. Any other value shows the empty layout and
			// the server's error message.
			if(login == 0){
				availableIntegral = (String) resultData.get("availableIntegral");
				if(availableIntegral != null){
					setUsableIntegral(availableIntegral);
				}
				List<GiftRedeemItem> queryGiftInfoList=resultData.getParcelableArrayList("queryExchangeList");
				if (queryGiftInfoList != null && queryGiftInfoList.size()>0) {
					emptyLayout.setVisibility(View.GONE);
					// On refresh the old rows are cleared before the new rows are added. An empty
					// refresh clears them as well and shows the empty layout.
					if (isRefreshing) {
						adapter.clear();
					}
					adapter.addItems(queryGiftInfoList);
					// The page advances only when rows were added, so an empty load-more asks for
					// the same page again next time.
					page++;
				} else {
					// An empty load-more only toasts and keeps the existing rows. An empty
					// refresh, or an empty first load with no rows yet, shows the empty layout
					// instead.
					if(!isRefreshing){
						Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
					}
					if(isRefreshing || adapter.getCount() == 0){
						emptyLayout.setVisibility(View.VISIBLE);
						adapter.clear();
					}
				}
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
				String message = resultData
						.getString("response_error_message");
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_title_right:// 活动规则
			DebugLog.logVerbose("TAG", "活动规则...."+activityRuleUrl);

			intent = new Intent(IntegralMallActivity.this,
					IntegralHtmlActivity.class);

			intent.putExtra("title", "活动规则");

			intent.putExtra("url", activityRuleUrl);
			startActivity(intent);
			break;
		case R.id.activity_integral_mall_earnintegral://赚积分
			intent = new Intent(IntegralMallActivity.this,
					IntegralHtmlActivity.class);

			intent.putExtra("title", "赚积分");

			intent.putExtra("url","http://203.0.113.10/htmls/integralshop/makemoney.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void setUsableIntegral(String usableIntegral) {
		usableIntegralView.setText(usableIntegral.toString());
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Resetting to page 1 together with isRefreshing makes the response clear the old rows
		// before adding the new ones.
		page = 1;
		launchRequest(RequestFactory.createIntegralListRequest(AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), String.valueOf(page),"1"));
		onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		// No increment here, because page already points at the next unloaded page after the last
		// non-empty response.
		launchRequest(RequestFactory.createIntegralListRequest(AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), String.valueOf(page),"1"));
		onLoadingIndicatorShow(LoadStatus.INIT_DATA);
		
	}

}
