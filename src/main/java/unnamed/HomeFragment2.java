/*
 * Builds and runs a community home screen: a title bar that fades in as the page scrolls, an
 * auto-rotating banner pager with dot indicators, a channel list, a grid menu, the latest
 * community notice, and shortcut buttons. initAllMembers wires the views. When the network is
 * available it launches several requests, and onRequestSucess caches each reply under a key built
 * from the chosen community id before handing it to a parse method. Without a network, the same
 * parse methods replay those caches, so cache keys must match on both sides. One background loop
 * at a time sends banner indexes through bannerHandler, and bannerLoopId stops older loops.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.CommunityInnActivity;
import com.belnevio.tatacommunity.activity.CommunityServiceActivity;
import com.belnevio.tatacommunity.activity.ComplaintsActivity;
import com.belnevio.tatacommunity.activity.IdentityActivity;
import com.belnevio.tatacommunity.activity.IntelligentDeviceActivity;
import com.belnevio.tatacommunity.activity.LifeServiceActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MeituanHtml;
import com.belnevio.tatacommunity.activity.MessageHtmlDetail;
import com.belnevio.tatacommunity.activity.MessageListActivity;
import com.belnevio.tatacommunity.activity.NeighborhoodringActivity;
import com.belnevio.tatacommunity.activity.OpenDoorActivity;
import com.belnevio.tatacommunity.activity.PropertyFeeTypeActivity;
import com.belnevio.tatacommunity.activity.QueryCitiesActivity;
import com.belnevio.tatacommunity.activity.RentalCommissionedActivity;
import com.belnevio.tatacommunity.activity.SurpriseHtmlDetail;
import com.belnevio.tatacommunity.activity.TelephoneNumActivity;
import com.belnevio.tatacommunity.activity.XListViewActivity;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadmorerecyclerview.WrapLinearLayoutManager;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.MyViewPager;
import com.belnevio.tatacommunity.utils.view.OwnerIdentifyDialog;
import com.belnevio.tatacommunity.utils.view.ReboundScrollView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeFragment2 extends RequestFragment implements View.OnClickListener,
		HomeMenuAdapter.OnMenuClickListener {
	private static final String TAG = HomeFragment.class.getSimpleName();
	private TextView rightButton;// 常用号码
	private ViewGroup dotContainer;// 指示图片容器
	/** 指引图片指示 */
	private ImageView[] dotViews = null;
	/**
	 * Holds only the most recently created dot; parseBannerBlocks keeps every dot in dotViews,
	 * which the page listener and the rotation loop both index.
	 */
	private ImageView currentDot = null;
	/** 创建广告条显示的view */
	private ArrayList<View> bannerViews = null;
	/** viewPager适配器 */
	private BannerPagerAdapter bannerAdapter = null;
	/** 图片滚动自动切换 视图页的 */
	private MyViewPager bannerPager = null;
	private TextView titleText;// 标题栏,显示当前小区名称
	/** 图片滚动当前图片下标 */
	private AtomicInteger currentPage = new AtomicInteger(0);
	/** 当前轮播线程编号，变化后旧线程退出 */
	private final AtomicInteger bannerLoopId = new AtomicInteger(0);
	private LayoutInflater inflater = null;
	/** 首页广告轮播数据类 */
	private List<BlockList> blockList;
	private ChannelAdapter blockAdapter;
	private RecyclerView columnRecycler;// 首页频道列表

	/** 加载时的加载界面 */
	private ImageView loadingImage, logoImage;
	private AnimationDrawable loadingDrawable;
	/**
	 * Taken from the same first sub list as blockList; its strategyId is attached to every banner
	 * click event.
	 */
	private BlockData blockData;
	/** 控制轮播图自动轮播 */
	private boolean autoScrollEnabled = true;
	/* 小区公告点击区域 */
	private RelativeLayout titleClickArea;
	private TextView dayText, monthText, weekText;// 日期
	private RecyclerView menuRecycler;// 首页菜单
	private HomeMenuAdapter menuAdapter;
	private List<MenuItem> homeMenus;
	/**
	 * userId holds what AppUtils.getChosenCommunityId returns, and ownerId holds getUserIdOrEmpty.
	 * Both are refreshed in onResume, and together they form the telephone cache key, so writes
	 * and reads must join them in the same order.
	 */
	private String userId, ownerId;
	/**
	 * Assigned in onResume from AppUtils.getUserRole. Menu clicks test its positions with
	 * AppUtils.isFlagSet to decide which screens a user may open.
	 */
	String role;
	/**是否开通小区IM服务**/
	private String isSupport;
	// 动态
	private CellDynamicItem dynamicItem;
	private TextView noticeTitle, noticeContent;
	private ImageView dynamicImage, ownerRedDot;
	/**小区IM服务的el号**/
	private String serviceImNumber;
	private String buildingId;
	private String dynamicItemId;
	/**
	 * Filled from the "list" part of the appointment service body in parseServiceBody.
	 */
	private List<TempletInfo> communityNotices;
	private RelativeLayout titleBar;
	private TextView hotText;
	// 滑动渐变
	private ReboundScrollView scrollView;
	/** Banner的高度 */
	private int scrollHeight = 0;
	private TextView listTitle;
	/**
	 * Maps each param code to its value from the last block of the banner response. It is never
	 * cleared between parses, so a code missing from a newer response keeps its older value;
	 * "listTitle" is read from it to set the list heading.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * Set in onResume to the value AppUtils.getTelNumber returns for the chosen community id.
	 */
	String communityId;
	/** 常用号码数据 */
	private List<OrgData> telephoneNums;
	private TextView appointmentText;// 预约，文本
	private ImageView appointmentIcon;// 预约，图像
	private TextView dynamicHeader;
	private TextView dynamicMoreButton;
	private ImageView unreadDot;
	String[] placeholders = { "" };

	/** 是否支持开门 */
	private String gateSupport = "1";
	/** 开门请求码 */
	private int openDoorRequestCode = 5;

	/* 投诉建议请求码 */
	private final int complaintRequestCode = 1001;


	/**
	 * Supplies the layout whose views initAllMembers looks up through mRootView.
	 */
	@Override
	public int getContentViewId() {
		return R.layout.fragment_shouye_new;
	}

	/**
	 * Looks up and wires every view first, because the parse methods called at the end, and the
	 * request replies that arrive later, write into these fields. It then either launches the
	 * network requests or replays the cached replies.
	 */
	@Override
	@SuppressLint("NewApi")
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		buildingId = AppUtils.getCityId(getActivity());
		userId = AppUtils.getChosenCommunityId(getActivity());
		ownerId = AppUtils.getUserIdOrEmpty(getActivity());

		// Asks for the shopping count only when a user id is stored; an empty id means nobody is
		// logged in.
		if (!AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
			launchRequest(RequestFactory
					.createShoppingCountRequest(AppUtils.getUserIdOrEmpty(getActivity()),
							getActivity()));
		}
		// 小区和右侧按钮
		titleText = (TextView) mRootView.findViewById(R.id.title_text);
		titleText.setCompoundDrawablePadding(10);
		Drawable drawableRight = this.getResources().getDrawable(
				R.drawable.selector_home_bar);
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
				drawableRight.getMinimumHeight());
		// An empty stored community name shows the prompt to choose a community instead of a blank
		// title.
		if ("".equals(AppUtils.getChosenCommunityName(getActivity()))) {
			titleText.setText("选择小区");
		} else {
			titleText.setText(AppUtils.getChosenCommunityName(getActivity()));
		}
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Image loading is paused before the community picker opens, so pending banner
				// loads do not keep running behind it.
				ImageLoader3.with((Context) getActivity()).pauseRequests();

				Intent intent = new Intent(getActivity(),
						QueryCitiesActivity.class);
				getActivity().startActivity(intent);
			}
		});

		loadingImage = (ImageView) mRootView.findViewById(R.id.iv_anim);
		logoImage = (ImageView) mRootView.findViewById(R.id.iv_logo);
		// The full-screen loading animation runs until parseBannerBlocks has built the banner
		// pages, where it is stopped and hidden.
		loadingImage.setVisibility(View.VISIBLE);
		logoImage.setVisibility(View.VISIBLE);
		loadingDrawable = (AnimationDrawable) loadingImage.getDrawable();
		loadingDrawable.start();

		rightButton = (TextView) mRootView
				.findViewById(R.id.btn_title_right);
		rightButton.setOnClickListener(this);
		BackButton leftButton = (BackButton) mRootView
				.findViewById(R.id.btn_title_left);
		leftButton.setVisibility(View.GONE);

		hotText = (TextView) mRootView.findViewById(R.id.tv_xiaoqurenq);

		// 服务轮播列表
		blockList = new ArrayList<BlockList>();

		columnRecycler = (RecyclerView) mRootView.findViewById(R.id.lv_Column);
		WrapLinearLayoutManager manager = new WrapLinearLayoutManager(
				getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		columnRecycler.setLayoutManager(manager);
		blockAdapter = new ChannelAdapter(getActivity());
		columnRecycler.setAdapter(blockAdapter);

		// 轮播广告条创建自定义的适配器
		inflater = getActivity().getLayoutInflater();
		// bannerViews backs BannerPagerAdapter directly. It must exist before the adapter is
		// attached and before any parse runs, since getCount reads its size.
		bannerViews = new ArrayList<View>();
		bannerAdapter = new BannerPagerAdapter();

		scrollView = (ReboundScrollView) mRootView
				.findViewById(R.id.fragment_shouye_reboundscrollview);
		titleBar = (RelativeLayout) mRootView
				.findViewById(R.id.title_bar_center);
		// 设置标题头的背景色为透明
		titleBar.getBackground().mutate().setAlpha(0);

		scrollView.setScrollViewListener(new ReboundScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ReboundScrollView scrollView, int x,
										int y, int oldx, int oldy) {
				// The banner height is taken on the first scroll, when the pager has already been
				// measured, and reused after that.
				if (scrollHeight == 0)
					scrollHeight = bannerPager.getMeasuredHeight();
				// Rebound overscroll can report a negative offset. Clamping it to 0 keeps the
				// alpha from going negative.
				if (y < 0) {
					y = 0;
				}
				// Example with a banner 400 px high: y=300 gives f1=0.75 and alpha
				// (int)(0.75*255)=191. y=600 gives 1.5, which is capped to 1 and yields alpha 255.
				float f1 = (float) y / scrollHeight;
				float f2 = (float) oldy / scrollHeight;
				if (f1 > 1) {
					f1 = 1;
				}

				// The text style changes only when the ratio crosses 0.6. Scrolling from oldy=200
				// to y=300 on a 400 px banner (0.5 to 0.75) applies the dark style once. Scrolling
				// back from 300 to 100 (0.75 to 0.25) restores the light style. Alpha is updated
				// on every event either way.
				if (f1 >= 0.6 && f1 <= 1) {
					if (f2 >= 0 && f2 <= 0.6) {
						applyDarkTitleStyle();
					}
					titleBar.getBackground().mutate()
							.setAlpha((int) (f1 * 255));
				} else {
					if (f2 >= 0.6 && f2 <= 1) {
						applyLightTitleStyle();
					}
					titleBar.getBackground().mutate()
							.setAlpha((int) (f1 * 255));
				}

				DebugLog.logInfo("scrollview", "x=" + x + ", y=" + y
						+ " ,oldx=" + oldx + " ,oldy=" + oldy + ",height="
						+ scrollHeight + ",f=" + f1 + ",f1=" + f2);
			}
		});

		// bannerPager is assigned after the scroll listener is registered. That is enough, because
		// the listener reads it only when a scroll happens later.
		bannerPager = (MyViewPager) mRootView.findViewById(R.id.adv_pager);
		bannerPager.setAdapter(bannerAdapter);

		dotContainer = (ViewGroup) mRootView.findViewById(R.id.viewGroup);
		bannerPager.setOnPageChangeListener(new BannerPageListener());

		bannerPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN leaves autoScrollEnabled alone, and every other action sets it true.
				// Returning false lets the pager still receive the touch, so swiping keeps
				// working.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				case MotionEvent.ACTION_MOVE:
					autoScrollEnabled = true;
					break;
				case MotionEvent.ACTION_UP:
					autoScrollEnabled = true;
					break;
				default:
					autoScrollEnabled = true;
					break;
				}
				return false;
			}
		});

		/** 小区公告 */
		titleClickArea = (RelativeLayout) mRootView
				.findViewById(R.id.ll_onclick_xqgg);
		dayText = (TextView) mRootView.findViewById(R.id.fragment_shouye_day_txt);
		monthText = (TextView) mRootView
				.findViewById(R.id.fragment_shouye_month_txt);
		weekText = (TextView) mRootView
				.findViewById(R.id.fragment_shouye_week_txt);
		appointmentIcon = (ImageView) mRootView
				.findViewById(R.id.iv_shouye_gxd);
		appointmentText = (TextView) mRootView
				.findViewById(R.id.tv_shouye_gxd);
		unreadDot = (ImageView) mRootView.findViewById(R.id.iv_shouye_gxd_redpoint);
		// 动态效果
		dynamicImage = (ImageView) mRootView.findViewById(R.id.iv_xqgg_default);
		noticeTitle = (TextView) mRootView.findViewById(R.id.tv_xqgg_title);
		noticeContent = (TextView) mRootView.findViewById(R.id.tv_xqgg_f);
		listTitle = (TextView) mRootView.findViewById(R.id.tv_mth_title);
		dynamicHeader = (TextView) mRootView.findViewById(R.id.tv_dynamicTitle);
		dynamicMoreButton = (TextView) mRootView
				.findViewById(R.id.tv_dynamic_more);
		ownerRedDot = (ImageView) mRootView.findViewById(R.id.iv_xqyz_point);
			/** 点击跳转至详情 */
		titleClickArea.setOnClickListener(this);
		/** 跳转至动态列表页 */
		dynamicMoreButton.setOnClickListener(this);

		// recyclerview
		menuRecycler = (RecyclerView) mRootView
				.findViewById(R.id.menu_recyclerview);
		// A four-column grid that starts with the ServiceCatalog shortcuts. Those are replaced by
		// parseHomeMenu offline, or by the menu request reply online.
		menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
		menuAdapter = new HomeMenuAdapter(getContext(),
				ServiceCatalog.getShortcuts());
		menuAdapter.setOnMenuClickListener(this);
		menuRecycler.setAdapter(menuAdapter);

		// 读取是否开通预约服务
		isSupport = AppUtils.getImSupport(getActivity(), userId);
		if (isSupport.equals("0")) {
			appointmentIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_btn_im_appointment));
			appointmentText.setText("预约");
		}



		/**
		 * 有网络时请求数据，否则读取本地缓存
		 */
		if (AppUtils.isNetworkAvailable(getActivity())) {
			launchRequest(RequestFactory.createHomeImageRequest(AppUtils.getCityId(getActivity()),AppUtils.getChosenCommunityId(getActivity())));

			launchRequest(RequestFactory.createStrategyRequest(buildingId, userId));
			launchRequest(RequestFactory.createCellDynamicRequest(getActivity(), userId));
			launchRequest(RequestFactory.createCityCellRequest(buildingId, userId));
			launchRequest(RequestFactory.createMiaodouKeyRequest(userId));
			// The last ad time is stored per community, under a key that adds the chosen community
			// id to a fixed prefix.
			String time = AppUtils.getAdTime(getActivity(), "AdvertisementPage" + AppUtils.getChosenCommunityId(getActivity()));
			launchRequest(RequestFactory.createCityDdnsPlaceholderRequest(userId, buildingId, time));
			launchRequest(RequestFactory.createAdUserRequest(userId, buildingId, ownerId));
			launchRequest(RequestFactory.createCellRequest(userId));

		} else {
			/** 加载本地缓存 */
			try {
				parseStrategyList(CacheUtil.readFreshCache("shouyeFragment_strategy_list"+AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseBannerBlocks(CacheUtil.readFreshCache("shouyeFragment_blockBody"+AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseCellDynamic(CacheUtil.readFreshCache("shouyeFragment_celldynamicdata_list"+AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseDoorSupport(CacheUtil.readFreshCache("shouyeFragment_opendoor"+AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseServiceBody(CacheUtil.readFreshCache("shouyeFragment_appointment_service_body"+AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// This is the same userId+ownerId key that the telephone branch of onRequestSucess
				// writes.
				parseTelephoneNums(CacheUtil.readFreshCache("response_telephone_num_list"+userId+ownerId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Replays the menu JSON that the menu reply branch saved through
				// AppUtils.saveHomepageMenuCode for this userId.
				parseHomeMenu(AppUtils.getHomepageMenuCode(getContext(),userId));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 当上拉时为浅色，字体为深色
	 */
	private void applyDarkTitleStyle() {
		// Called once when the scroll ratio rises past 0.6, as the title bar becomes mostly
		// opaque.
		hotText.setTextColor(Color.parseColor("#666666"));
		hotText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.sy_icon_fire_2), null, null);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.sy_icon_add2), null, null, null);
		rightButton.setTextColor(Color.parseColor("#666666"));
		rightButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.sy_icon_phone_2), null, null);
	}

	/**
	 * 当下拉时，为深色，字体为浅色
	 */
	private void applyLightTitleStyle() {
		// Called once when the scroll ratio falls back below 0.6, so white text and icons show
		// over the banner again.
		hotText.setTextColor(Color.parseColor("#ffffff"));
		hotText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.sy_icon_fire), null, null);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		titleText.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.sy_icon_add), null, null, null);
		rightButton.setTextColor(Color.parseColor("#ffffff"));
		rightButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.sy_icon_phone), null, null);
	}


	@Override
	public void onPause() {
		super.onPause();
		// The page name passed to onPageEnd must match the one passed to onPageStart in onResume,
		// for both analytics agents.
		MobclickAgent.onPageEnd("首页"); // 统计页面
		//离开Activity时，统计时间
		MobclickAgent.onPause(getActivity());
		AIClickAgent.onPageEnd("首页");
		AIClickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// fragment中开启计时
		MobclickAgent.onPageStart("首页"); // 统计页面
		MobclickAgent.onResume(getActivity());// 统计时长
		AIClickAgent.onPageStart("首页");
		AIClickAgent.onResume(getActivity());
		// The ids and role are read again on every resume, so the checks below and later menu
		// clicks use the currently stored values.
		role = AppUtils.getUserRole(getActivity());
		userId = AppUtils.getChosenCommunityId(getActivity());
		ownerId = AppUtils.getUserIdOrEmpty(getActivity());
		// 读取小区电话
		String chosenCommunityId = AppUtils.getChosenCommunityId(getActivity());
		communityId = AppUtils.getTelNumber(getActivity(),
				chosenCommunityId);

		DebugLog.logDebug("onresume", "===============onresume====================");
		// 日期星期
		dayText.setText(DateUtils.getCurrentDayOfMonth());
		weekText.setText(DateUtils.getChineseWeekdayName());
		monthText.setText(DateUtils.getCurrentMonthName());
		// The unread dot is shown from the stored flag only for communities with the "0"
		// appointment mode. Nothing here hides it again.
		if("0".equals(isSupport)){
			SharedPreferences isHXMessagesp = getActivity().getSharedPreferences("notifaction_massge", Context.MODE_PRIVATE);
			boolean isHXMessage = isHXMessagesp.getBoolean("isHXMessage", false);
			if(isHXMessage){
				unreadDot.setVisibility(View.VISIBLE);
			}
		}
		// 小区
		titleText.setText(AppUtils.getChosenCommunityName(getActivity()));
		/** 小区真假老板 */
		if (AppUtils.isXqyzFlagSet(getActivity())) {
			ownerRedDot.setVisibility(View.VISIBLE);
		} else {
			ownerRedDot.setVisibility(View.GONE);
		}

		// Replaying the cached telephone list on each resume keeps the right-hand button in step
		// with the last stored list, even offline.
		try {
			parseTelephoneNums(CacheUtil.readFreshCache("response_telephone_num_list" + userId + ownerId));
		} catch (Exception e) {
			e.printStackTrace();
		}



		/** 查看业主是否登录查看 */
		if (!TextUtils.isEmpty(AppUtils.getUserIdOrEmpty(getActivity()))) {
			checkOwnerIdentity();
		}

	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Presence of "response_polling_figure" selects this branch, but the body string is read
		// from "response_patro_body".
		if (resultData.containsKey("response_polling_figure")) {
			String data = resultData.getString("response_patro_body");
			// 缓存轮播图
			CacheUtil.writeCache("shouyeFragment_blockBody"+AppUtils.getChosenCommunityId(getActivity()), data);
			parseBannerBlocks(data);

		} else if (resultData.containsKey("bundle_extra_obtain_strategy")) {
			int bundleCode = resultData.getInt("bundle_extra_obtain_strategy");
			// A code of 0 means success; any other code shows the server's error message.
			if (bundleCode == 0) {
				String strategyList = resultData
						.getString("response_strategy_data");
				CacheUtil.writeCache("shouyeFragment_strategy_list"+AppUtils.getChosenCommunityId(getActivity()), strategyList);
				parseStrategyList(strategyList);
			} else {
				String errorMessage = resultData.getString("response_error_message");
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
			}
		} else if (request.getRequestType() == 65329) {
			int bundleCode = resultData.getInt("bundle_extra_login");
			if (bundleCode == 0) {
				String cellDynamicList = resultData
						.getString("obtainCellDynamicData");
				CacheUtil.writeCache("shouyeFragment_celldynamicdata_list"+AppUtils.getChosenCommunityId(getActivity()), cellDynamicList);
				parseCellDynamic(cellDynamicList);
			} else {
				String errorMessage = resultData
						.getString("response_error_message");
				if (noticeTitle.getText().toString() == null || "".equals(noticeTitle.getText().toString())) {
					noticeTitle.setText("暂无小区动态");
				}
				if (noticeContent.getText().toString() == null || "".equals(noticeContent.getText().toString())) {
					noticeContent.setText("当前所在的小区暂未发布任何公告");
				}
			}
		} else if (request.getRequestType() == 65360) {
			int bundleCode = resultData.getInt("bundle_extra_login");
			if (bundleCode == 0) {
				String obtainServiceBody = resultData
						.getString("appointmentService");
				CacheUtil.writeCache("shouyeFragment_appointment_service_body"+AppUtils.getChosenCommunityId(getActivity()), obtainServiceBody);
				parseServiceBody(obtainServiceBody);
			} else {
				String errorMessage = resultData
						.getString("response_error_message");
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		}  else if (request.getRequestType() == 65378) {
			String miaodouKeyIsSupportData = resultData.getString("response_miaodou_key_is_support_data");
			if (!TextUtils.isEmpty(miaodouKeyIsSupportData)) {
				// 缓存下数据
				CacheUtil.writeCache("shouyeFragment_opendoor"+AppUtils.getChosenCommunityId(getActivity()), miaodouKeyIsSupportData);
				parseDoorSupport(miaodouKeyIsSupportData);
			}
		}else if (request.getRequestType() == 65394 && resultData.containsKey("response_telephone_num_data")) {
			String data = resultData.getString("response_telephone_num_string");
			// 缓存
			CacheUtil.writeCache("response_telephone_num_list" + userId +
					ownerId, data);
			telephoneNums =resultData.getParcelableArrayList("response_telephone_num_data");
			refreshRightButton();
		}else if (request.getRequestType() == 65428) {
			// The JSON is saved for offline replay. If the parcelable is null, homeMenus keeps its
			// previous list, and the adapter is updated only when a list is present.
			String menuJson = resultData.getString("response_homepagetata_json");
			AppUtils.saveHomepageMenuCode(getActivity(),userId,menuJson);
			MenuData menuData = resultData.getParcelable("response_homepagetata_list");
			if(menuData!=null){
				homeMenus = menuData.getHomemenu();
			}
			if(homeMenus != null && homeMenus != null ){
				menuAdapter.setItems(homeMenus);
			}

		}

	}

	/**
	 * Shows the common-numbers button when at least one group whose class type is "1" or "2" has a
	 * non-empty sub list. For example, groups of types "1" with 0 entries and "2" with 3 entries
	 * show it; a single type "3" group with entries hides it.
	 */
	private void refreshRightButton() {
		boolean flag = false;
		for (OrgData orgData : telephoneNums) {
			if (orgData.getSubData().getClassType().equals("1")) {
				if (orgData.getSubList().size() > 0) {
					flag = true;
				}
			} else if (orgData.getSubData().getClassType().equals("2")) {
				if (orgData.getSubList().size() > 0) {
					flag = true;
				}
			}
		}
		if (flag == true) {// 有小区电话
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}

	}

	/**
	 * The reply holds a "data" string that is itself JSON carrying isSupport and an optional
	 * serviceImNumber, plus a "list" of notices. JSONException is caught here, but errors Gson
	 * raises while reading the list are not.
	 */
	public void parseServiceBody(String data) {
		Gson gson = new Gson();
		try {
			JSONObject object = new JSONObject(data);
			String serviceBody = object.getString("data");
			String listTemplet = object.getString("list");
			JSONObject dataJSON = new JSONObject(serviceBody);
			isSupport = dataJSON.getString("isSupport");
			if (dataJSON.has("serviceImNumber")) {
				serviceImNumber = dataJSON.getString("serviceImNumber");
			}

			if("0".equals(isSupport)){
				appointmentIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_btn_im_appointment));
				appointmentText.setText("预约");
				// The listener is registered on the CallSettings singleton, and onDestroy clears
				// it again. runOnUiThread moves the visibility change onto the main thread,
				// whatever thread calls onUnread.
				CallSettings.getInstance().setUnreadListener(new CallSettings.UnreadListener() {
					@Override
					public void onUnread() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								unreadDot.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				SharedPreferences isHXMessagesp = getActivity().getSharedPreferences("notifaction_massge", Context.MODE_PRIVATE);
				boolean isHXMessage = isHXMessagesp.getBoolean("isHXMessage", false);
				if(isHXMessage){
					unreadDot.setVisibility(View.VISIBLE);
				}
			}
			communityNotices = gson.fromJson(listTemplet,
					new TypeToken<List<TempletInfo>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gson builds the list from the cached or received JSON, and refreshRightButton then reads it
	 * at once, so the list must be set first.
	 */
	public void parseTelephoneNums(String data) {
		Gson gson = new Gson();
		telephoneNums = gson.fromJson(data, new TypeToken<List<OrgData>>() {
		}.getType());
		// 有一个小区电话，则显示发号码的按钮
		refreshRightButton();
	}

	/**
	 * Replaces homeMenus and the grid items with the menu list read from the stored MenuData JSON.
	 */
	public void parseHomeMenu(String data) {
		Gson gson = new Gson();
		MenuData menuData = gson.fromJson(data, new TypeToken<MenuData>() {}.getType());
		homeMenus = menuData.getHomemenu();
		menuAdapter.setItems(homeMenus);
	}

	/**
	 * 响应开门功能的解析
	 */
	public void parseDoorSupport(String data) {
		// Door support values go to their own preferences file, so other code can read the support
		// flag and the manager phone number.
		SharedPreferences.Editor editor = getActivity()
				.getSharedPreferences("shared_prefs_miaodou_file",
						Context.MODE_PRIVATE).edit();
		try {
			JSONObject json = new JSONObject(data);
			// getString throws when "isSupportGate" is missing, which skips commit so nothing is
			// written. gateSupport itself has already been updated only if the read succeeded.
			gateSupport = json.getString("isSupportGate");
			editor.putString("is_support_gate", gateSupport);
			if (json.has("managerTel")) {
				editor.putString("manager_Tel", json.getString("managerTel"));
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 响应首页频道列表解析
	 */
	public void parseStrategyList(String data) {
		// The channel adapter is replaced only when the list is non-empty, so an empty or null
		// reply keeps the channels already shown.
		Gson gson = new Gson();
		List<StrategyData> strategyData = gson.fromJson(data,
				new TypeToken<List<StrategyData>>() {
				}.getType());
		if (strategyData != null && strategyData.size() > 0) {
			blockAdapter.setData(strategyData);
		}
	}

	/**
	 * 响应小区动态解析
	 */
	public void parseCellDynamic(String data) {
		// Only the first notice is displayed, and its id becomes the target when the notice area
		// is clicked.
		Gson gson = new Gson();
		List<CellDynamicItem> dynamicDataList = gson.fromJson(data,
				new TypeToken<List<CellDynamicItem>>() {
				}.getType());
		if (dynamicDataList != null && dynamicDataList.size() > 0 && dynamicDataList.get(0) != null) {
			dynamicItem = dynamicDataList.get(0);
			dynamicHeader.setText(dynamicItem.getDynamicTitle());
			dynamicItemId = dynamicItem.getItemId();
			noticeTitle.setText(dynamicItem.getItemTitle()+"");
			noticeContent.setText(dynamicItem.getItemContent());
			if(dynamicItem.getDynamicUrl()!=null){
				ImageUtils2.loadImage(getActivity(),dynamicImage,dynamicItem.getDynamicUrl());
			}
		}
		// Runs whether or not a notice was parsed, so an empty reply still leaves readable
		// placeholder text.
		if (noticeTitle.getText().toString() == null || "".equals(noticeTitle.getText().toString())) {
			noticeTitle.setText("暂无小区动态");
		}
		if (noticeContent.getText().toString() == null || "".equals(noticeContent.getText().toString())) {
			noticeContent.setText("当前所在的小区暂未发布任何公告");
		}

	}

	/**
	 * 处理banner图
	 * @param data
	 */
	public void parseBannerBlocks(String data) {

		// Uses only the first strategy's first sub list. Its last block carries display
		// parameters, and every block before it becomes one banner page with its own image load,
		// click handler and dot. The method then restarts the rotation loop and stores the
		// community's user count and location values.
		Gson gson = new Gson();
		try {
			JSONObject object = new JSONObject(data);
			String blocks = object.getString("list");
			List<StrategyData> strategyData = new ArrayList<StrategyData>();
			strategyData = gson.fromJson(blocks,
					new TypeToken<List<StrategyData>>() {
					}.getType());
			if (strategyData != null && !strategyData.isEmpty()
					&& !strategyData.get(0).subList.isEmpty()) {
				// Only the first strategy's first subList is used. Empty lists are skipped.
				blockList = strategyData.get(0).subList.get(0).blockList;
				blockData = strategyData.get(0).subList.get(0).blockData;

				// The last block is read only for its param list, which feeds paramMap and the
				// list heading.
				if (blockList.size() > 0 && blockList.get(blockList.size() - 1) != null) {
					List<ParamList> paramList=blockList.get(blockList.size() - 1).getParamList();
					for (int i = 0; i < paramList.size(); i++) {
						paramMap.put(paramList.get(i).paramCode,paramList.get(i).paramValue);
					}
				}
				String titlePEPP = paramMap.get("listTitle");
				if (titlePEPP != null && !"".equals(titlePEPP)) {
					System.out.println("" + titlePEPP);
					listTitle.setText(titlePEPP);
				}

				// 清空列表，删除控件组
				bannerViews.clear();
				// Old pages and dots are removed before rebuilding, so repeated replies do not
				// stack duplicates.
				dotContainer.removeAllViews();
				if (blockList.size() > 0) {

				}
				// The loop stops one short of the end because the last block is not a page. For
				// example, 4 blocks give 3 pages and 3 dots, and a single block gives none.
				for (int i = 0; i < blockList.size() - 1; i++) {
					// 1、滚动页面，动态加载
					DebugLog.logError(TAG, "图片地址"+ blockList.get(i).paramData.scImg);
					// Each page has its own loading animation, which stops only when the image
					// loader delivers a non-null drawable.
					View viewV = inflater.inflate(R.layout.custom_viewpager, null);
					final ImageView imageV = (ImageView) viewV
							.findViewById(R.id.adv_iv);
					final ImageView loadingImage, logoImage;
					loadingImage = (ImageView) viewV
							.findViewById(R.id.iv_anim);
					logoImage = (ImageView) viewV
							.findViewById(R.id.iv_logo);
					loadingImage.setVisibility(View.VISIBLE);
					logoImage.setVisibility(View.VISIBLE);
					final AnimationDrawable draw = (AnimationDrawable) loadingImage
							.getDrawable();
					draw.start();
					ImageLoader3.with(getActivity()).load(blockList.get(i).paramData.scImg).centerCrop().crossFade().into(new ImageTarget(imageV){
						@Override
						public void onResourceReady(ImageDrawable drawable, ImageResponse response) {
							super.onResourceReady(drawable, response);
							if(drawable !=null){
								imageV.setBackgroundDrawable(drawable);
								draw.stop();
								loadingImage.setVisibility(View.GONE);
								logoImage.setVisibility(View.GONE);
							}

						}
					});
					// The page index is copied into a final local so the click listener can look
					// up its block.
					final int finalI = i;
					imageV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DebugLog.logVerbose(TAG, "finalI---->" + finalI);
                            // The jump happens only when the block has parameters, but the
                            // analytics event below is sent on every click.
                            if (blockList != null && blockList.get(finalI) != null) {
                                List<ParamList> paramList = blockList.get(finalI).paramList;
                                if (paramList != null && paramList.size() != 0) {
                                    // 处理点击事件
                                    AppUtils.handleJumpAction(getActivity(),
                                            blockList.get(finalI));
                                }
                            }
							// 统计效果
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("频道ID", blockData.strategyId);
							map2.put("元素ID", blockList.get(finalI).paramData.elementId);
							map2.put("目标内容编号", blockList.get(finalI).paramData.contentId);
							AIClickAgent.onEvent(getActivity(), "首页 - 点击轮询图进入目标内容", "2", map2);

						}
					});
					// 2、重新添加进来
					bannerViews.add(viewV);
				}

				// The page-wide loading animation started in initAllMembers ends here, once the
				// pages are built.
				loadingDrawable.stop();
				loadingImage.setVisibility(View.GONE);
				logoImage.setVisibility(View.GONE);

				// create dot view
				this.dotViews = new ImageView[bannerViews.size()];// 创建一个长度
				// 向下标为i的dot指示区域添加图片
				for (int i = 0; i < bannerViews.size(); i++) {
					// Each dot is followed by a 10x10 empty ImageView used as a spacer, so the
					// container holds two children per page. Only the first dot starts
					// highlighted.
					currentDot = new ImageView(getActivity());
					currentDot.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					this.dotViews[i] = currentDot;
					if (i == 0) {
						this.dotViews[i]
								.setBackgroundResource(R.drawable.dot_pre);
					} else {
						this.dotViews[i].setBackgroundResource(R.drawable.dot);
					}
					ImageView image = new ImageView(getActivity());
					image.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					dotContainer.addView(this.dotViews[i]);
					dotContainer.addView(image);
				}
				// The adapter reads bannerViews directly, so it is told to refresh only after the
				// list has been rebuilt.
				bannerAdapter.notifyDataSetChanged();

				// Raising bannerLoopId gives this loop a new id. Any loop started by an earlier
				// parse sees a mismatch on its next check and exits, so only one loop drives the
				// pager.
				final int loopId = bannerLoopId.incrementAndGet();
				BackgroundTasks.execute(new Runnable() {
					@Override
					public void run() {
						// Each pass posts the current index to bannerHandler, then advances it and
						// sleeps inside rotateBannerIndex, which sets the pace of rotation.
						while (loopId == bannerLoopId.get()) {
							if (autoScrollEnabled) {
								bannerHandler.sendEmptyMessage(currentPage
										.get());
								rotateBannerIndex();
							}
						}
					}
				});

				// The "data" object carries the user count and the location values, which are
				// stored in the "comm_usercount" preferences below.
				MapListInfo mapLists = gson.fromJson(object.getString("data"),
						MapListInfo.class);
				if (mapLists != null) {
					String userCount = mapLists.userCount;
					int temp = 0;
					if (!"".equals(userCount) && userCount != null) {
						temp = Integer.parseInt(userCount);
					}

					if (temp > 10) {
						this.hotText.setVisibility(View.GONE);
					}else {
						this.hotText.setVisibility(View.GONE);
					}
                    // 缓存小区热度
                    SharedPreferences sp = getActivity().getSharedPreferences("comm_usercount", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    // 小区热度
                    edit.putString("userCount", mapLists.userCount);
                    // 小区经度
                    edit.putString("longitude", mapLists.longitude);
                    // 小区纬度
                    edit.putString("latitude", mapLists.latitude);
                    // bound坐标
                    edit.putString("bound", mapLists.bound);
                    edit.commit();

				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * BannerHandler控制图片的切换
	 */
	private final Handler bannerHandler = new Handler() {
		// Messages come from the rotation loop. msg.what carries the page index, and
		// setCurrentItem runs on the thread that owns this handler's looper.
		@Override
		public void handleMessage(Message msg) {
			bannerPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * 轮询广告图片，获取图片切换的索引
	 */
	private void rotateBannerIndex() {
		// Wraps the index to the number of dots. With 3 dots, index 2 becomes 3, which exceeds the
		// last index 2, so 3 is subtracted to give 0.
		currentPage.incrementAndGet();

		// 如果索引值超过dotViews的最大索引，则将索引置回
		if (currentPage.get() > (this.dotViews.length - 1)) {
			currentPage.getAndAdd(-this.dotViews.length);
		}
		try {
			// The two-second sleep spaces the page changes; an interrupt is ignored and the loop
			// continues.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onMenuClick(MenuItem menuItem) {
		if( menuItem != null){
			String menuCode = menuItem.id;
			switch (menuCode) {
				case "10010":{//物业服务
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "物业服务");
					MobclickAgent.onEvent(getActivity(),"main", map);
					startActivity(new Intent(getActivity(), CommunityServiceActivity.class));
				}
				break;
				case "10020":{// 物业缴费
					// Logged in with flag 5 opens fees. Logged in without it shows the
					// contact-management toast, and when not logged in the login screen opens.
					if (!TextUtils.isEmpty(AppUtils.getUserId(getActivity())) && AppUtils.isFlagSet(role, 5)) {
						startActivity(new Intent(getActivity(), PropertyFeeTypeActivity.class));
					} else {
						if (!TextUtils.isEmpty(AppUtils.getUserId(getActivity()))) {
							Toast.makeText(
									getActivity(),
									"请联系物业管理处进行业主认证",
									Toast.LENGTH_SHORT).show();

						} else {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				}
				break;
				case "10030":{
					if (!"".equals(AppUtils.getUserId(getActivity())) && AppUtils.getUserId(getActivity()) != null) {
						// A bound state of "0" means the service is not open for this community,
						// so only a toast is shown.
						if ("0".equals(AppUtils.getBoundState(getActivity()))) {
							Toast.makeText(getActivity(), "您所在的小区物业尚未开通该服务", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(getActivity(), XListViewActivity.class);
							intent.putExtra("type", "1");
							startActivity(intent);
						}
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				break;
				case "10040":{// 出租委托
					if (!"".equals(AppUtils.getUserId(getActivity()))
							&& AppUtils.getUserId(getActivity()) != null) {
						if (AppUtils.isFlagSet(role, 5)) {
							startActivity(new Intent(getActivity(), RentalCommissionedActivity.class));
						} else {
							Toast.makeText(getActivity(), "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
						}
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				break;
				case "10050":{// 身份认证
					if (!"".equals(AppUtils.getUserId(getActivity())) && AppUtils.getUserId(getActivity()) != null) {
						Intent intent = new Intent(getActivity(), IdentityActivity.class);
						startActivity(intent);
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				break;
				case "10060":{//小区驿站
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "小区驿站");
					MobclickAgent.onEvent(getActivity(),"main", map);
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("type", "小区驿站");
					AIClickAgent.onEvent(getActivity(), "小区驿站-点击进入", "2", map2);
					startActivity(new Intent(getActivity(), CommunityInnActivity.class));
				}
				break;
				case "10080":{//更多
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "更多");
					MobclickAgent.onEvent(getActivity(),"main", map);
					startActivity(new Intent(getActivity(), LifeServiceActivity.class));
				}
				break;
				case "10100":{//我的通知
					startActivity(new Intent(getActivity(), MessageListActivity.class));
				}
				break;
				case "10110":{// 投诉建议
					if (!"".equals(AppUtils.getUserId(getActivity()))
							&& AppUtils.getUserId(getContext()) != null) {
						if (AppUtils.isFlagSet(role, 5)) {
							// Started for a result with complaintRequestCode, but onActivityResult
							// acts only on openDoorRequestCode.
							startActivityForResult(new Intent(getActivity(), ComplaintsActivity.class),complaintRequestCode);
						} else {
							Toast.makeText(getActivity(), "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("Source", "communityServ");
						startActivityForResult(intent,complaintRequestCode);
					}
				}
				break;
				case "10120":{//开门
					if (!TextUtils.isEmpty(AppUtils.getUserId(getActivity()))) {
						DebugLog.logVerbose(TAG, "role------>" + role);
						// Any of role positions 0, 1, 2, 3 or 5 opens the door screen. Position 6
						// is asked about only when the role string is longer than six characters.
						if(AppUtils.isFlagSet(role, 5) || AppUtils.isFlagSet(role, 0)
								|| AppUtils.isFlagSet(role, 2) || AppUtils.isFlagSet(role, 1)
								|| AppUtils.isFlagSet(role, 3)
								|| (role.length()>6 && AppUtils.isFlagSet(role, 6))){
							Intent intent = new Intent();
							intent.setClass(getActivity(),OpenDoorActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(getActivity(),"请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
						}

					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("Source", "openDoor");
						// Starting login with openDoorRequestCode lets onActivityResult continue
						// to the door screen once login succeeds.
						startActivityForResult(intent, openDoorRequestCode);
					}
				}
				break;
				case "10140":{// 邻里圈
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "邻里圈");
					MobclickAgent.onEvent(getActivity(),"main", map);
					startActivity(new Intent(getActivity(), NeighborhoodringActivity.class));
				}
				break;
				case "10150":{// 美团
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "美团");
					MobclickAgent.onEvent(getActivity(),"main", map);
					startActivity(new Intent(getActivity(), MeituanHtml.class));
				}

				break;
				case "10160":{// 每日抽奖
					if (!AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "每日抽奖");
						MobclickAgent.onEvent(getActivity(),"main", map);
						Intent intent = new Intent(getActivity(),SurpriseHtmlDetail.class);
						getActivity().startActivity(intent);
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				break;
				case "10170":{//智能家居
					if ("".equals(AppUtils.getUserIdOrEmpty(getActivity()))) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						startActivity(new Intent(getActivity(), IntelligentDeviceActivity.class));
					}
				}
				break;
				case "10090":
				default:
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_right: // 常用号码
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "常用号码");
				MobclickAgent.onEvent(getActivity(),"main", map);
				AIClickAgent.onEvent(getActivity(), "首页-常用号码", "2", map);
				Intent intent = new Intent(getActivity(), TelephoneNumActivity.class);
				// Both sources of telephoneNums give an ArrayList, since Gson builds one for a
				// List type and getParcelableArrayList returns one, so this cast holds; a null
				// list is passed through as null.
				intent.putParcelableArrayListExtra("telephoneNum", (ArrayList<? extends
						Parcelable>) telephoneNums);
				startActivity(intent);
				break;

			case R.id.ll_onclick_xqgg: // 查看小区布告
				// 增加布告查看友盟统计
				if (dynamicItem != null) {
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("type", "小区动态-详情-"+dynamicItem.getItemId());
					MobclickAgent.onEvent(getActivity(),"main", map1);
					Intent intent1 = new Intent(getActivity(), MessageHtmlDetail.class);
					intent1.putExtra("id", dynamicItem.getItemId());
					startActivity(intent1);

				}

				break;

			case R.id.tv_dynamic_more:
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("type", "小区动态-进入更多");
				MobclickAgent.onEvent(getActivity(), "main", map2);
				Map<String, String> map5 = new HashMap<String, String>();
				map5.put("小区动态", "小区动态");
				AIClickAgent.onEvent(getActivity(), "小区动态-进入更多", "2", map5);
				startActivity(new Intent(getActivity(), MessageListActivity.class));
				break;
			default:
				break;
		}
	}


	/**
	 * 业主认证弹窗的回调，跳转至身份认证界面
	 */
	private Handler ownerDialogHandler = new Handler() {
		// Passed to OwnerIdentifyDialog; any message it delivers opens the identity screen.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Intent intent1 = new Intent(getActivity(), IdentityActivity.class);
			startActivity(intent1);
		}
	};

	/**
	 * If the marker cache read within the given window is non-empty, nothing happens. Otherwise
	 * users without role flag 5 see the identity dialog, and the marker is rewritten either way,
	 * so the dialog does not show again until the cache read comes back empty. Any failure is
	 * logged and swallowed.
	 */
	private void checkOwnerIdentity(){
		try {
			long valid = 604800000;
			String json = CacheUtil
					.readCacheWithin("debug_judge_is_seven"
							+ AppUtils.getChosenCommunityId(getActivity()), valid);
			if (json != null && !json.equals("")) {
				DebugLog.logVerbose(TAG, "isOwner  json---->" + json);
			} else {
				DebugLog.logVerbose(TAG, "isOwner  json---->" + json);
				if (!AppUtils.isFlagSet(role, 5)) {
					OwnerIdentifyDialog mHuifangTipDialog = new OwnerIdentifyDialog(
							getActivity(),
							R.style.radiu_dialog, ownerDialogHandler);
					mHuifangTipDialog.show();
				}
				// Written for owners too, so the check does not repeat on every resume.
				markOwnerIdentified();
			}
		} catch (Exception e) {
			DebugLog.logVerbose(TAG, "isOwner---->" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Stores "owner" under the same key that checkOwnerIdentity reads for the chosen community.
	 */
	private void markOwnerIdentified(){
		CacheUtil.writeCache("debug_judge_is_seven" + AppUtils
				.getChosenCommunityId(getActivity()), "owner");
	}

	/**
	 * 首页广告轮播数据适配器
	 */
	final class BannerPagerAdapter extends PagerAdapter {
		/**
		 * Serves the views in bannerViews directly. The count follows that list's size, and each
		 * view is its own key object.
		 */
		@Override
		public int getCount() {
			return bannerViews.size();
		}

		/**
		 * Removes the view at that position in the current list, which parseBannerBlocks may have
		 * rebuilt.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(bannerViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * Adds the view at child index 0 and returns the view itself, which isViewFromObject then
		 * matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int position) {
			// 将视图添加到了viewPager里面
			((ViewPager) arg0).addView(bannerViews.get(position), 0);
			return bannerViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * 监听广告切换时将对应图片显示
	 */
	final class BannerPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Storing the chosen position lets the rotation loop continue from a page the user
			// swiped to, not from its own count.
			currentPage.getAndSet(position);
			// The selected dot is highlighted and every other dot is reset, so exactly one dot
			// appears active.
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[position].setBackgroundResource(R.drawable.dot_pre);
				if (position != i)
					dotViews[i].setBackgroundResource(R.drawable.dot);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login started from the door menu, this opens the door screen if the user is now
		// logged in with a role the door menu allows. resultCode is not checked.
		String userRole = AppUtils.getUserRole(getActivity());
		// The role is read fresh here because the role field is updated only in onResume, and this
		// result arrives before that runs.
		if (requestCode == openDoorRequestCode
				&& !"".equals(AppUtils.getUserId(getActivity()))
				&& (AppUtils.isFlagSet(userRole, 5) || AppUtils.isFlagSet(userRole, 0)
				|| AppUtils.isFlagSet(userRole, 2) || AppUtils.isFlagSet(userRole, 1)
				|| AppUtils.isFlagSet(userRole, 3)
				|| (userRole.length()>6 && AppUtils.isFlagSet(userRole, 6)))) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), OpenDoorActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the CallSettings singleton from calling into this fragment.
		// Raising bannerLoopId ends the rotation loop at its next check, after its current sleep.
		CallSettings.getInstance().setUnreadListener((CallSettings.UnreadListener)null);
		bannerLoopId.incrementAndGet();
	}
}
