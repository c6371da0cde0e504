/*
 * Shows the signed-in user's saved items in six tabs: businesses, goods, neighbourhood-circle
 * posts, group deals, coupons and station content. Only one XListView is visible at a time.
 * onClick switches tabs, resets that tab's paging and launches its request. onRefresh and
 * onLoadMore pick the visible list and request the first or next page. onRequestSucess branches on
 * the request type, fills the matching adapter and updates that tab's page counters and load-more
 * state. Business and circle details are opened for a result, and onActivityResult then removes or
 * updates the matching row in businessList or circleList.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.CollectionForCouponsAdapter;
import com.belnevio.tatacommunity.adapter.CollectionForGroupAdapter;
import com.belnevio.tatacommunity.adapter.CollectionForXqyzAdapter;
import com.belnevio.tatacommunity.adapter.GoodsCollectAdapter;
import com.belnevio.tatacommunity.adapter.LinliquanListAdapter;
import com.belnevio.tatacommunity.adapter.SearchBusinessAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.BusinessListInfo;
import unnamed.ChatListResult;
import unnamed.CouponCollectionData;
import unnamed.ContentCollectData;
import unnamed.DailySelectionFragment;
import unnamed.DebugLog;
import unnamed.DetailInfo;
import unnamed.GoodsInfo;
import unnamed.GroupBuyItem;
import unnamed.RequestFactory;

/**
 *
 * @brief 我的收藏 商品收藏
 * @details 该类包括6类收藏，分别是商户/商品/邻里圈/团购/优惠/小区驿站，每种收藏都有收藏列表，点击某个条目进入详情。
 */
public class MyCollectionActivity extends RequestActivity implements XListView.IXListViewListener {
	private TextView titleView;

	/**
	 * Tab buttons. The current tab's button is disabled and the other five are enabled, so the
	 * disabled state marks which list is showing.
	 */
	private Button shButton, llqButton, tgButton, yhButton,spButton,xqyzButton;

	/** 商家收藏列表 */
	private XListView shListView;
	/** 邻里收藏列表 */
	private XListView llqListView;
	/** 团购收藏列表 */
	private XListView tgListView;
	/** 优惠收藏列表 */
	private XListView yhListView;
	/** 商品收藏列表 */
	private XListView spListView;
	/** 小区驿站列表*/
	private XListView xqyzListView;

	/** 商家收藏数据 */
	private List<BusinessListInfo.BusinessInfo> businessList = new ArrayList<BusinessListInfo.BusinessInfo>();
	/** 邻里收藏数据 */
	private List<ChatListResult.ChatItem> circleList = new ArrayList<ChatListResult.ChatItem>();
	/** 商品收藏列表数据 */
	private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();

	/** 列表适配器们 */
	private SearchBusinessAdapter searchBusinessAdapter;

	/**
	 * Built over circleList. onActivityResult edits circleList directly and then calls
	 * notifyDataSetChanged on this adapter.
	 */
	private LinliquanListAdapter linliquanAdapter;
	/** 请求是否由'加载更多'或'下拉刷新'触发 */
	private boolean loading = false;
	/**
	 * 当前页
	 */
	private int tgPage = 1;
	/**
	 * Page to fall back to when a group-deal response fails. The success branch raises it together
	 * with tgPage, and the failure branch rolls both back to it.
	 */
	private int tgLastPage = 1;

	/**
	 * Next coupon page to request. It goes up by one on every coupon response, whether or not that
	 * response succeeds.
	 */
	private int yhPage = 1;
	/**
	 * Coupon counterpart of tgLastPage, used the same way to roll yhPage back after a failed
	 * response.
	 */
	private int yhLastPage = 1;
	/**
	 * 商品收藏列表页
	 */
	private int goodsPage = 1;

	/**
	 * Next station-content page to request. It goes up on every response, even an empty one, and
	 * is reset to 1 when the tab is opened or refreshed.
	 */
	private int xqyzPage = 1;
	/**
	 * 区分收藏的内容页，0为商户；1为商品；2为邻里圈；3为团购；4为优惠；5为小区驿站
	 */
	private int tabType = 0;

	/**
	 * 页面跳转时的请求码，用于在用户返回时回调定位并刷新对应条目的数据状态
	 */
	public static int REQUEST_CODE_DETAIL = 11;

	/**
	 * Filled in by requestPage. The group-deal, coupon and station requests read userId and
	 * regionId from here, so they depend on requestPage having run first, which initAllMembers
	 * does.
	 */
	private String userId, areaName, regionId;

	/**
	 * Business page last reported by the server. It is overwritten from each non-empty response
	 * and pre-incremented by onLoadMore.
	 */
	private int shPage = 1;

	/**
	 * Circle page, kept the same way as shPage.
	 */
	private int llqPage = 1;
	/**
	 * Created lazily the first time a goods response arrives, and only then attached to
	 * spListView. Until that happens it is null, which is why the clear() calls check for null
	 * first.
	 */
	private GoodsCollectAdapter goodsCollectAdapter;
	/**
	 * Created lazily on the first group-deal response and then attached to tgListView.
	 */
	private CollectionForGroupAdapter groupCollectAdapter;
	/**
	 * Created lazily on the first coupon response and then attached to yhListView.
	 */
	private CollectionForCouponsAdapter couponsCollectAdapter;
	/**
	 * Created lazily on the first station response and then attached to xqyzListView.
	 */
	private CollectionForXqyzAdapter xqyzCollectAdapter;

	/**
	 * Captured at construction so that anonymous listeners can pass this activity as a Context.
	 */
	private Context context = this;

	/**
	 * Replaced with a new map on every tab click and sent as the parameters of that click's
	 * analytics event.
	 */
	private HashMap<String, String> eventParams;

	@Override
	public int getContentViewId() {
		return R.layout.activity_mycollection;
	}

	/**
	 * Besides recording analytics, this re-fetches goods page 1 every time the activity returns to
	 * the foreground while the goods tab (tabType 1) is selected. No other tab reloads here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟的页面跳转统计
		MobclickAgent.onPageStart("我的收藏页面");
		MobclickAgent.onResume(this);
		AIClickAgent.onResume(this);
		if(tabType==1){
			if(goodsCollectAdapter != null) {
				goodsCollectAdapter.clear();
			}
			this.goodsPage = 1;
			// Setting loading makes the goods response branch update the list's refresh time.
			this.loading = true;
			launchRequest(RequestFactory.createGoodsCollectListRequest(
					AppUtils.getUserIdOrEmpty(this), "1", String.valueOf(20)));
		}
	}

	/**
	 * Closes the page-statistics pairing that onResume opened.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟的页面跳转统计
		MobclickAgent.onPageEnd("我的收藏页面");
		MobclickAgent.onPause(this);
		AIClickAgent.onPause(this);
	}

	/**
	 * Wires the six tab buttons and lists, and sets the business tab as the initial selection.
	 */
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		/** 设置初始状态 */
		this.statusEnum = LoadStatus.GET_FORM_DATA;

		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("我的收藏");

		shButton = (Button) findViewById(R.id.frame_btn_collection_sh);
		llqButton = (Button) findViewById(R.id.frame_btn_collection_llq);
		tgButton = (Button) findViewById(R.id.frame_btn_collection_tg);
		yhButton = (Button) findViewById(R.id.frame_btn_collection_yh);
		spButton = (Button) findViewById(R.id.frame_btn_collection_sp);
		xqyzButton = (Button) findViewById(R.id.frame_btn_collection_xqyz);

		// 设置button的点击事件
		shButton.setOnClickListener(this);
		llqButton.setOnClickListener(this);
		tgButton.setOnClickListener(this);
		yhButton.setOnClickListener(this);
		spButton.setOnClickListener(this);
		xqyzButton.setOnClickListener(this);

		// The business tab is the initial selection, so its button starts disabled.
		shButton.setEnabled(false); // 默认首次显示的为 商户
		llqButton.setEnabled(true);
		tgButton.setEnabled(true);
		yhButton.setEnabled(true);
		spButton.setEnabled(true);
		xqyzButton.setEnabled(true);

		shListView = (XListView) findViewById(R.id.SHListView);
		// The business and circle lists start with load-more off. Their response branches turn it
		// on only when more pages remain. The other four lists allow load-more from the start.
		shListView.setPullRefreshEnable(true);
		shListView.setPullLoadEnable(false);
		shListView.setXListViewListener(this);
		shListView.setRefreshTime(formatCurrentTime());
		// The adapter is built over businessList, the same list that the response branch clears
		// and onActivityResult removes rows from.
		searchBusinessAdapter = new SearchBusinessAdapter(this, businessList);
		shListView.setAdapter(searchBusinessAdapter);

		llqListView = (XListView) findViewById(R.id.LLQListView);
		llqListView.setPullRefreshEnable(true);
		llqListView.setPullLoadEnable(false);
		llqListView.setXListViewListener(this);
		llqListView.setRefreshTime(formatCurrentTime());
		linliquanAdapter = new LinliquanListAdapter(this, circleList);
		llqListView.setAdapter(linliquanAdapter);

		tgListView = (XListView) findViewById(R.id.TGListView);
		tgListView.setPullRefreshEnable(true);
		tgListView.setPullLoadEnable(true);
		tgListView.setXListViewListener(this);
		tgListView.setRefreshTime(formatCurrentTime());

		yhListView = (XListView) findViewById(R.id.YHListView);
		yhListView.setPullRefreshEnable(true);
		yhListView.setPullLoadEnable(true);
		yhListView.setXListViewListener(this);
		yhListView.setRefreshTime(formatCurrentTime());

		spListView = (XListView) findViewById(R.id.SPListView);
		spListView.setPullRefreshEnable(true);
		spListView.setPullLoadEnable(true);
		spListView.setXListViewListener(this);
		spListView.setRefreshTime(formatCurrentTime());

		xqyzListView = (XListView)findViewById(R.id.XQYZListView);
		xqyzListView.setPullRefreshEnable(true);
		xqyzListView.setPullLoadEnable(true);
		xqyzListView.setXListViewListener(this);
		xqyzListView.setRefreshTime(formatCurrentTime());


		// Does not open a screen directly. It reads businessId from the row view's tag holder and
		// launches a request. A detail screen is opened only when a DetailInfo response comes
		// back.
		shListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SearchBusinessAdapter.SearchBusinessViewHolder holder=(SearchBusinessAdapter.SearchBusinessViewHolder) view.getTag();
				String userId = AppUtils.getUserIdOrEmpty(MyCollectionActivity.this);
				String areaName = AppUtils.getDeviceImei(MyCollectionActivity.this);
                String regionId = AppUtils.getChosenCommunityId(MyCollectionActivity.this);
				String cityId = AppUtils.getCityId(MyCollectionActivity.this);
				launchRequest(RequestFactory.createBusinessFirstPageRequest(userId, areaName, holder.businessId, regionId, cityId, context));
			}
		});

		llqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String name = AppUtils.getUserIdOrEmpty(MyCollectionActivity.this);
				String imei = AppUtils.getDeviceImei(MyCollectionActivity.this);
				// Uses the row id passed to the listener as the index into circleList.
				String circleId = circleList.get((int)l).getCircleId();
				launchRequest(RequestFactory.createCircleFirstPageRequest(name, imei, circleId, context));
			}
		});
		
        //注册tuangoulist的点击事件
		tgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long arg3) {
				// Opens the group-deal detail screen straight from the clicked row's business and
				// deal ids, without any extra request.
				GroupBuyItem groupBuyItem = (GroupBuyItem) parent.getItemAtPosition(position);
				DebugLog.logDebug("onItem", groupBuyItem.getTitle());
				DebugLog.logDebug("dealId", groupBuyItem.getDealId());
				DebugLog.logDebug("businessId", groupBuyItem.getBusinessId());
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this, GroudDetailActivity.class);
				intent.putExtra("businessId", groupBuyItem.getBusinessId());
				intent.putExtra("dealId", groupBuyItem.getDealId());
				startActivity(intent);
			}
		});
		//注册yhlist的点击事件
		yhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long arg3) {
				// Coupon rows likewise open their detail screen directly, passing the business and
				// coupon ids.
				CouponCollectionData couponsData = (CouponCollectionData) parent.getItemAtPosition(position);
				DebugLog.logDebug("onItem", couponsData.getTitle());
				DebugLog.logDebug("couponId", couponsData.getCouponId());
				DebugLog.logDebug("businessId", couponsData.getBusinessId());
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this,PreferentialDetailActivity.class);
				intent.putExtra("businessId", couponsData.getBusinessId());
				intent.putExtra("couponId", couponsData.getCouponId());
				startActivity(intent);
			}
		});

		spListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Reads four fields from the clicked GoodsInfo. Navigation happens only when
				// goodsId is not null, and a row without it does nothing.
				String goodsId = ((GoodsInfo) adapterView.getItemAtPosition(i)).goodsId;
				String goodsPublish = ((GoodsInfo) adapterView.getItemAtPosition(i)).publishId;
				String goodsName = ((GoodsInfo) adapterView.getItemAtPosition(i)).subTitle;
				String goodsImg = ((GoodsInfo) adapterView.getItemAtPosition(i)).goodsSmallPic;
				if (goodsId != null) {
					// 点击条目跳转，带上商品参数
					Intent intent = new Intent(MyCollectionActivity.this, GoodIntroduceActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("publishId", goodsPublish);
					intent.putExtra("goodsName", goodsName);
					intent.putExtra("imageUrl", goodsImg);

					startActivity(intent);
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("商品ID",goodsPublish);
				}

			}
		});

		xqyzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentCollectData contentCollectData = (ContentCollectData)parent.getItemAtPosition(position);
				// Picks the detail screen by collectType: "1" and "2" each open their own HTML
				// detail activity with the same six extras. Any other value is ignored.
				if ("1".equals(contentCollectData.collectType)) {
					// Sets a static flag on DailySelectionFragment before opening that kind of
					// content.
					DailySelectionFragment.isCollected = true;
					// 点击条跳转带上参数
					Intent intent1 = new Intent(context, DailySelectionDetailHtml.class);
					intent1.putExtra("url",contentCollectData.contentUrl);
					intent1.putExtra("contentId", contentCollectData.contentId);
					intent1.putExtra("contentTitle", contentCollectData.contentTitle);
					intent1.putExtra("imageUrl", contentCollectData.contentPic);
					intent1.putExtra("collectFlag", contentCollectData.collectFlag);
					intent1.putExtra("complaintFlag", contentCollectData.complaintFlag);
					context.startActivity(intent1);
				} else if ("2".equals(contentCollectData.collectType)) {
					Intent intent = new Intent(context, ActiveNoticeDetailHtml.class);
					intent.putExtra("url",contentCollectData.contentUrl);
					intent.putExtra("contentId", contentCollectData.contentId);
					intent.putExtra("contentTitle", contentCollectData.contentTitle);
					intent.putExtra("imageUrl", contentCollectData.contentPic);
					intent.putExtra("collectFlag", contentCollectData.collectFlag);
					intent.putExtra("complaintFlag", contentCollectData.complaintFlag);
					context.startActivity(intent);
				}
			}
		});

		// 初始化数据
		requestPage("1", this.shPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 格式化当前时间用于展示-MM-dd HH:mm */
	private String formatCurrentTime() {
		// Formats the current time as month-day hour:minute with the Chinese locale, creating a
		// new formatter on each call. The result is shown as a list's last refresh time.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * Each request type has its own independent if-block. The business, goods and station blocks
	 * return early on empty or null data, which ends the whole method.
	 */
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Handles a response carrying a BusinessListInfo. Both stop calls run first so the list's
		// refresh or load-more indicator closes even when no data arrived.
		if (request.getRequestType() == 1041) {
			shListView.stopLoadMore();
			shListView.stopRefresh();

			BusinessListInfo businesslist = (BusinessListInfo) resultData.getSerializable("data");
			if (businesslist == null) {
				Toast.makeText(MyCollectionActivity.this, R.string.query_no_data,
						Toast.LENGTH_SHORT).show();
				return;
			}
			List<BusinessListInfo.BusinessInfo> list = businesslist.getCompanyList();
			if (list != null && !list.isEmpty()) {
				// The current page is taken from the server's reply rather than from the requested
				// value.
				this.shPage = businesslist.getPage();
				if (this.shPage == 1) {
					// On page 1, businessList is cleared before the new rows are added, so a
					// refresh replaces the old rows. Later pages are appended.
					businessList.clear();
					searchBusinessAdapter.addItems(list);
				} else {
					searchBusinessAdapter.addItems(list);
				}
				/*** 加载更多 */
				if (businesslist.getTotal() > this.shPage) {
					// Load-more stays on while the reported total exceeds the current page. For
					// example, total 3 at page 2 keeps it on, and total 3 at page 3 turns it off.
					this.shListView.setPullLoadEnable(true);
				} else {
					this.shListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyCollectionActivity.this, R.string.query_no_data,
						Toast.LENGTH_SHORT).show();
			}
		}

		// Circle version of the business branch. It clears circleList on page 1 and uses the same
		// total-versus-page load-more rule.
		if (request.getRequestType() == 1042) {
			llqListView.stopLoadMore();
			llqListView.stopRefresh();
			ChatListResult result = (ChatListResult) resultData.getSerializable("data");
			List<ChatListResult.ChatItem> list = result.getDetailList();
			if (list != null && !list.isEmpty()) {
				this.llqPage = result.getPage();
				if (this.llqPage == 1) {
					// 清空结果列表
					circleList.clear();
					linliquanAdapter.addItems(list);
				} else {
					linliquanAdapter.addItems(list);
				}
				// 加载更多
				if (result.getTotal() > this.llqPage) {
					this.llqListView.setPullLoadEnable(true);
				} else {
					this.llqListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyCollectionActivity.this, R.string.query_no_data,
						Toast.LENGTH_SHORT).show();
			}
		}

		// A DetailInfo response opens the business detail screen with REQUEST_CODE_DETAIL and
		// from_collection set, so that onActivityResult can sync the list when the user returns.
		if (request.getRequestType() == 1004) {
			DetailInfo detailinfo = (DetailInfo) resultData
					.getSerializable("data");
			if (detailinfo == null) {
				Toast.makeText(MyCollectionActivity.this,
						R.string.query_no_data, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this,
						ConvenientDetailInfoActivity.class);
				intent.putExtra("detailinfo", detailinfo);
				intent.putExtra("from_collection", true);
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
			}
		}
		// A ChatListResult response opens the circle detail screen for a result in the same way.
		if (request.getRequestType() == 1023) {
			ChatListResult detailinfo = (ChatListResult) resultData
					.getSerializable("data");
			if (detailinfo == null) {
				Toast.makeText(MyCollectionActivity.this,
						R.string.query_no_data, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this,
						LinliquanDetailActivity.class);
				intent.putExtra("detailinfo", detailinfo);
				intent.putExtra("from_collection", true);
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
			}
		}

		// 团购收藏
		if (request.getRequestType() == 1051) {
			// Both counters go up before the result is checked. A successful page-1 load leaves
			// tgPage at 2, which the next onLoadMore requests.
			tgPage++;
			tgLastPage++;
            if (loading) {
                tgListView.stopRefresh();
                tgListView.stopLoadMore();
                tgListView.setRefreshTime(formatCurrentTime());
            }
			// Under bundle_extra_login, 0 means rows were returned. 1 rolls back paging silently,
			// and any other value also shows the server's error message.
			int result = resultData
					.getInt("bundle_extra_login");
			if (result == 0) {
				List<GroupBuyItem> list = (List<GroupBuyItem>) resultData.getSerializable("tuangoucollect");
				if (groupCollectAdapter == null) {
					groupCollectAdapter = new CollectionForGroupAdapter(
							MyCollectionActivity.this);
					tgListView.setAdapter(groupCollectAdapter);
				}
				int listsize = list.size();
				for (int i = 0; i < listsize; i++) {
					// Rows with a null title are skipped and never reach the adapter.
					if (list.get(i).getTitle() != null) {
						groupCollectAdapter.addGroup(list.get(i));
					}
				}
			} else {
				if (loading) {
					tgListView.stopRefresh();
					tgListView.stopLoadMore();
					tgListView.setRefreshTime(formatCurrentTime());
				}
				// Rolls paging back after a failure. For example, after a failed page-1 response
				// both counters were raised to 2, so tgLastPage drops back to 1 and tgPage is set
				// to 1, and the same page is requested again. tgLastPage is never lowered below 1.
				if (tgLastPage != 1) {
					tgLastPage--;
				}
				tgPage = tgLastPage;
				if (result != 1) {
					Toast.makeText(
							MyCollectionActivity.this,
							resultData
									.getString("response_error_message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		// 优惠券收藏
		if (request.getRequestType() == 1052) {
			// Coupon branch. It mirrors the group-deal branch: both counters are raised, 0 fills
			// the adapter, rows with null titles are skipped, and other results roll yhPage back
			// to yhLastPage.
			yhPage++;
			yhLastPage++;
            if (loading) {
                yhListView.stopRefresh();
                yhListView.stopLoadMore();
                yhListView.setRefreshTime(formatCurrentTime());
            }
			int result = resultData
					.getInt("bundle_extra_login");
			if (result == 0) {
				List<CouponCollectionData> list = (List<CouponCollectionData>) resultData
						.getSerializable("couponscollect");
				if (couponsCollectAdapter == null) {
					couponsCollectAdapter = new CollectionForCouponsAdapter(
							MyCollectionActivity.this);
					yhListView.setAdapter(couponsCollectAdapter);
				}
				int listsize = list.size();
				for (int i = 0; i < listsize; i++) {
					if (list.get(i).getTitle() != null) {
						couponsCollectAdapter
								.addCoupon(list.get(i));
					}
				}
			} else {
				if (loading) {
					yhListView.stopRefresh();
					yhListView.stopLoadMore();
					yhListView.setRefreshTime(formatCurrentTime());
				}
				if (yhLastPage != 1) {
					yhLastPage--;
				}
				yhPage = yhLastPage;
				if (result != 1) {
					Toast.makeText(
							MyCollectionActivity.this,
							resultData
									.getString("response_error_message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		/** 商品收藏列表 */
		if (request.getRequestType() == 2027) {
			// The goods list is cleared only when page 1 comes back, so that page replaces the
			// old rows instead of being appended to them.
			if(goodsPage == 1) {
				// goodsPage is still 1 only when this is the reply to a first-page request.
				goodsList.clear();
			}
			// Raised on every goods response, including empty ones, so the next onLoadMore asks
			// for the following page.
			goodsPage++;
			spListView.stopRefresh();
			spListView.stopLoadMore();
			if(loading) {
				// The stop calls run every time, but the refresh time is only stamped when loading
				// is set.
				spListView.setRefreshTime(formatCurrentTime());// 不管列表数据如何都应该更新刷新时间
			}
			if(goodsCollectAdapter == null){
				goodsCollectAdapter = new GoodsCollectAdapter(this);
				spListView.setAdapter(goodsCollectAdapter);
			}

			// An empty or missing list shows a toast and returns. On page 1 goodsList has already
			// been cleared by that point.
			List<GoodsInfo> goodslist = resultData.getParcelableArrayList("response_get_goods_collection_list");
			if(goodslist == null || goodslist.size() == 0){
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// goodsList accumulates every page. The adapter receives the whole list each time
			// instead of just the new page.
			goodsList.addAll(goodslist);
			goodsCollectAdapter.replaceItems(goodsList);

		}

		if (request.getRequestType() == 1053) {
			// Raised before the data is checked, so an empty reply still moves the next load-more
			// request forward by one page.
			xqyzPage++;
			xqyzListView.stopRefresh();
			xqyzListView.stopLoadMore();
			if(loading) {
				xqyzListView.setRefreshTime(formatCurrentTime());
			}

			if(xqyzCollectAdapter == null){
				xqyzCollectAdapter = new CollectionForXqyzAdapter(this);
				xqyzListView.setAdapter(xqyzCollectAdapter);
			}

			List<ContentCollectData> contentCollectDatas = resultData.getParcelableArrayList("xqyzcollect");
			if((contentCollectDatas == null) || (contentCollectDatas.size() == 0)){
				Toast.makeText(this,R.string.query_no_data,Toast.LENGTH_SHORT).show();
				return;
			}
			// Rows are appended. Clearing happens only on tab entry and refresh.
			xqyzCollectAdapter.addItems(contentCollectDatas);
		}
	}

	/**
	 * Every tab case logs an analytics event, records tabType, disables its own button and shows
	 * only its own list, then decides whether to fetch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) { // title上按钮的点击事件
		case R.id.frame_btn_collection_sh: // 商户收藏
			eventParams = new HashMap<String,String>();
			eventParams.put("类型","商户");
			AIClickAgent.onEvent(this, "商品收藏 - 点击商户", "2", eventParams);
			this.tabType = 0;
			shButton.setEnabled(false);
			llqButton.setEnabled(true);
			tgButton.setEnabled(true);
			yhButton.setEnabled(true);
			spButton.setEnabled(true);
			xqyzButton.setEnabled(true);
			spListView.setVisibility(View.GONE);
			shListView.setVisibility(View.VISIBLE);
			llqListView.setVisibility(View.GONE);
			tgListView.setVisibility(View.GONE);
			yhListView.setVisibility(View.GONE);
			xqyzListView.setVisibility(View.GONE);

			// 仅第一次会刷新
			if (businessList.isEmpty()) {
				// Business and circle data are fetched only while their lists are empty. Returning
				// to one of these tabs after a load shows the cached rows.
				this.shPage = 1;
				requestPage("1", this.shPage);
			}
			break;

		case R.id.frame_btn_collection_sp: //商品收藏
			eventParams = new HashMap<String,String>();
			eventParams.put("类型","商品");
			AIClickAgent.onEvent(this, "商品收藏 - 点击商品", "2", eventParams);
			this.tabType = 1;
			shButton.setEnabled(true);
			llqButton.setEnabled(true);
			tgButton.setEnabled(true);
			yhButton.setEnabled(true);
			xqyzButton.setEnabled(true);
			spButton.setEnabled(false);
			spListView.setVisibility(View.VISIBLE);
			shListView.setVisibility(View.GONE);
			llqListView.setVisibility(View.GONE);
			tgListView.setVisibility(View.GONE);
			yhListView.setVisibility(View.GONE);
			xqyzListView.setVisibility(View.GONE);
			//每次切换可以都刷新
			if(goodsCollectAdapter != null) {
				// The goods tab always reloads from page 1. The adapter is cleared here, and
				// goodsList is cleared when the page-1 reply arrives.
				goodsCollectAdapter.clear();
			}
			this.goodsPage = 1;
			this.loading = true;
			launchRequest(RequestFactory.createGoodsCollectListRequest(
					AppUtils.getUserIdOrEmpty(this), "1", String.valueOf(20)));
			break;

		case R.id.frame_btn_collection_llq: //邻里圈收藏
			eventParams = new HashMap<String,String>();
			eventParams.put("类型","邻里圈");
			AIClickAgent.onEvent(this, "商品收藏 - 点击邻里圈", "2", eventParams);
			this.tabType = 2;
			shButton.setEnabled(true);
			llqButton.setEnabled(false);
			tgButton.setEnabled(true);
			yhButton.setEnabled(true);
			spButton.setEnabled(true);
			xqyzButton.setEnabled(true);
			spListView.setVisibility(View.GONE);
			shListView.setVisibility(View.GONE);
			llqListView.setVisibility(View.VISIBLE);
			tgListView.setVisibility(View.GONE);
			yhListView.setVisibility(View.GONE);
			xqyzListView.setVisibility(View.GONE);
			// 仅第一次会刷新
			if (circleList.isEmpty()) {
				// Circle tab, loaded only when circleList is empty, like the business tab.
				this.llqPage = 1;
				requestPage("2", this.llqPage);
			}
			break;

		case R.id.frame_btn_collection_tg: // 团购收藏
			eventParams = new HashMap<String,String>();
			eventParams.put("类型","团购");
			AIClickAgent.onEvent(this, "商品收藏 - 点击团购", "2", eventParams);
			this.tabType = 3;
			llqButton.setEnabled(true);
			shButton.setEnabled(true);
			tgButton.setEnabled(false);
			yhButton.setEnabled(true);
			spButton.setEnabled(true);
			xqyzButton.setEnabled(true);
			spListView.setVisibility(View.GONE);
			shListView.setVisibility(View.GONE);
			llqListView.setVisibility(View.GONE);
			tgListView.setVisibility(View.VISIBLE);
			yhListView.setVisibility(View.GONE);
			xqyzListView.setVisibility(View.GONE);

			// Group deals are always reloaded. The adapter is emptied and both page counters are
			// reset before page 1 is requested.
			if(groupCollectAdapter != null) {
				groupCollectAdapter.clearGroups();
			}

			this.tgPage = 1;
			this.tgLastPage = 1;
			// Uses the userId cached by requestPage.
			launchRequest(RequestFactory.createTuangouCollectRequest(userId, "0", tgPage+"", "20", this));

			break;

		case R.id.frame_btn_collection_yh: // 优惠收藏
			eventParams = new HashMap<String,String>();
			eventParams.put("类型","优惠");
			AIClickAgent.onEvent(this, "商品收藏 - 点击优惠", "2", eventParams);
			this.tabType = 4;
			llqButton.setEnabled(true);
			shButton.setEnabled(true);
			tgButton.setEnabled(true);
			yhButton.setEnabled(false);
			spButton.setEnabled(true);
			xqyzButton.setEnabled(true);
			spListView.setVisibility(View.GONE);
			shListView.setVisibility(View.GONE);
			llqListView.setVisibility(View.GONE);
			tgListView.setVisibility(View.GONE);
			yhListView.setVisibility(View.VISIBLE);
			xqyzListView.setVisibility(View.GONE);
			// Coupons are reloaded the same way as group deals, with their own type argument.
			if(couponsCollectAdapter != null)
				couponsCollectAdapter.clearCoupons();
			this.yhPage = 1;
			this.yhLastPage = 1;
			launchRequest(RequestFactory.createCouponsCollectRequest(userId, "1", yhPage+"", "20", this));

			break;

		case R.id.frame_btn_collection_xqyz: //小区驿站收藏
			eventParams = new HashMap<String,String>();
			eventParams.put("类型","小区驿站");
			AIClickAgent.onEvent(this, "商品收藏 - 点击小区驿站", "2", eventParams);
			this.tabType = 5;
			llqButton.setEnabled(true);
			shButton.setEnabled(true);
			tgButton.setEnabled(true);
			yhButton.setEnabled(true);
			spButton.setEnabled(true);
			xqyzButton.setEnabled(false);
			spListView.setVisibility(View.GONE);
			shListView.setVisibility(View.GONE);
			llqListView.setVisibility(View.GONE);
			tgListView.setVisibility(View.GONE);
			yhListView.setVisibility(View.GONE);
			xqyzListView.setVisibility(View.VISIBLE);

			if(xqyzCollectAdapter != null)
				xqyzCollectAdapter.clearItems();
			this.xqyzPage = 1;
			// This case has no break, but it only falls through to the default break and has no
			// further effect.
			launchRequest(RequestFactory.createStationCollectRequest(regionId, userId, "", ""+xqyzPage, this));
		default:
			break;
		}
	}

	/**
	 * The first visible list in this order decides what reloads: group deals, coupons, businesses,
	 * circles, goods, then station content. loading is set so that response branches stamp the
	 * refresh time.
	 */
	@Override
	public void onRefresh() {//加载最新数据
		loading = true;
			// Group deals and coupons reset both counters and empty their adapter before
			// requesting page 1.
			if(tgListView.getVisibility() == View.VISIBLE){
				this.tgPage = 1;
				this.tgLastPage = 1;
				if(groupCollectAdapter != null)
					groupCollectAdapter.clearGroups();
				DebugLog.logDebug("团购list", tgListView.getVisibility() + "");
				DebugLog.logDebug("currentPage", tgPage + "");
				launchRequest(RequestFactory.createTuangouCollectRequest(userId, "0", tgPage+"", "20", this));
			} else if (yhListView.getVisibility() == View.VISIBLE) {
				this.yhPage = 1;
				this.yhLastPage = 1;
				if(couponsCollectAdapter != null)
					couponsCollectAdapter.clearCoupons();
				DebugLog.logDebug("优惠list", tgListView.getVisibility() + "");
				DebugLog.logDebug("currentPage", yhPage + "");
				launchRequest(RequestFactory.createCouponsCollectRequest(userId, "1", yhPage+"", "20", this));
			} else if(shListView.getVisibility() == View.VISIBLE){
				// Business and circle stamp the refresh time here and request page 1. Their
				// response branches clear the old rows when page 1 arrives.
				this.shPage = 1;
				shListView.setRefreshTime(formatCurrentTime());
				requestPage("1", shPage);
			}else if(llqListView.getVisibility() == View.VISIBLE){
				this.llqPage = 1;
				llqListView.setRefreshTime(formatCurrentTime());
				requestPage("2", this.llqPage);
			}else if(spListView.getVisibility() == View.VISIBLE){
			    /** 获取最新数据 */
			    goodsPage = 1;
				// goodsPage was reset to 1 just above, so the response branch clears goodsList
				// when this reply arrives. The adapter is not cleared here.
				launchRequest(RequestFactory.createGoodsCollectListRequest(
						AppUtils.getUserIdOrEmpty(this), "1", String.valueOf(20)));
			}else if(xqyzListView.getVisibility() == View.VISIBLE){
				this.xqyzPage = 1;
				if(xqyzCollectAdapter != null){
					xqyzCollectAdapter.clearItems();
				}
				// Station content empties its adapter and requests page 1.
				launchRequest(RequestFactory.createStationCollectRequest(regionId, userId, "", ""+xqyzPage, this));
			}
	}

	/**
	 * Requests the next page of the visible list. Where the page number comes from differs by tab.
	 */
	@Override
	public void onLoadMore() {
		loading = true;
			if(tgListView.getVisibility() == View.VISIBLE){
				DebugLog.logDebug("团购list", tgListView.getVisibility()+"");
				DebugLog.logDebug("currentPage", tgPage + "");
				// Group deals, coupons, goods and station content request their stored page
				// directly, because the previous response has already advanced it.
				launchRequest(RequestFactory.createTuangouCollectRequest(userId, "0", tgPage+"", "20", this));
			} else if (yhListView.getVisibility() == View.VISIBLE) {
				DebugLog.logDebug("优惠list", tgListView.getVisibility()+"");
				DebugLog.logDebug("currentPage", yhPage + "");
				launchRequest(RequestFactory.createCouponsCollectRequest(userId, "1", yhPage+"", "20", this));
		} else if(shListView.getVisibility() == View.VISIBLE){
			// Business and circle pre-increment here, because their response branches store the
			// page the server reports rather than the next one.
			requestPage("1", ++shPage);
		}else if(llqListView.getVisibility() == View.VISIBLE){
			requestPage("2", ++llqPage);
		}else if(spListView.getVisibility() == View.VISIBLE){
			launchRequest(RequestFactory.createGoodsCollectListRequest(
					AppUtils.getUserIdOrEmpty(this), String.valueOf(goodsPage), String.valueOf(20)));
		}else if(xqyzListView.getVisibility() == View.VISIBLE){
			launchRequest(RequestFactory.createStationCollectRequest(regionId, userId, "", ""+xqyzPage, this));
		}
	}

	/** @param type 类型 */
	private void requestPage(String type, int page) {
		// Refreshes the cached userId, areaName and regionId on every call. Other tabs read these
		// fields later.
		userId = AppUtils.getUserIdOrEmpty(this);
		areaName = AppUtils.getDeviceImei(this);
		regionId = AppUtils.getChosenCommunityId(this);
		String cityId = AppUtils.getCityId(this);
		// Type "1" requests business collections and "2" requests circle collections. Any other
		// type sends nothing.
		if (type.equals("1")) // 商户收藏
			launchRequest(RequestFactory.createCollectListRequest(type, userId,
					areaName, page, cityId, AppUtils.getChosenCommunityId(this), context));
		else if (type.equals("2")) { // 邻里圈收藏
			launchRequest(RequestFactory.createCollectListSecondaryRequest(type,
					userId, areaName, page, cityId, AppUtils.getChosenCommunityId(this), context));
		}
	}

	/**
	 * Handles the return from a detail screen opened with REQUEST_CODE_DETAIL. If there is no
	 * serializable "data" extra, nothing changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_DETAIL) {
				int i;
				Serializable serializable = data.getSerializableExtra("data");
				if (serializable == null) {
					return;
				}
				if (serializable instanceof BusinessListInfo.BusinessInfo) {
					BusinessListInfo.BusinessInfo temp = (BusinessListInfo.BusinessInfo) serializable;
					// Linear search with equals. If no element matches, i ends equal to the size
					// and is turned into -1. For example, with 4 rows and no match, i reaches 4
					// and becomes -1.
					for (i = 0; i < businessList.size(); i++) {
						if (temp.equals(businessList.get(i))) {
							break;
						}
					}
					if (i == businessList.size()) {
						i = -1;
					}
					if (i != -1) {
						// Any returned business that matches a row is removed from the list,
						// whatever its state.
						businessList.remove(i);
						searchBusinessAdapter.notifyDataSetChanged();
					}
				} else if (serializable instanceof ChatListResult.ChatItem) {
					ChatListResult.ChatItem temp = (ChatListResult.ChatItem) serializable;
					int delflag = -1;// 是否删除
					for (i = 0; i < circleList.size(); i++) {
						if (temp.equals(circleList.get(i))) {
							// A circle row is removed only if the returned item is no longer
							// collected. Otherwise only its review and like counts are copied onto
							// the row, which stays in place.
							if (!temp.isCollection()) {
								delflag = i;
							}
							circleList.get(i).setReviewCount(
									temp.getReviewCount());
							circleList.get(i).setLikesCount(
									temp.getLikesCount());
							break;
						}
					}
					if (delflag != -1) {
						circleList.remove(delflag);
					}
					this.linliquanAdapter.notifyDataSetChanged();
				}
			}
		}
		// super is called after the list updates, including for result codes and request codes
		// this method ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
