/*
 * Builds and drives the home screen of a community app: a banner carousel, a strategy column list,
 * a community notice tile, service tiles and a common-phone button, all scoped to the chosen
 * community held by AppUtils. initAllMembers binds the views and, when online, launches server
 * requests. onRequestSucess writes each response to a per-community cache entry and hands it to a
 * matching parse method. With no network, the same parse methods replay those cache entries
 * instead. parseBlockBody rebuilds the banner pages and starts a background loop that posts page
 * indexes to bannerHandler; the loop stops when bannerGeneration changes, which happens on the
 * next parse or in onDestroy. onClick routes tile taps to other screens, with a login step for
 * account-bound features.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.easemob.chat.ChatActivity;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.CommunityInnActivity;
import com.belnevio.tatacommunity.activity.CommunityServiceActivity;
import com.belnevio.tatacommunity.activity.ConvenienceListActivity;
import com.belnevio.tatacommunity.activity.IntelligentDeviceActivity;
import com.belnevio.tatacommunity.activity.LifeServiceActivity;
import com.belnevio.tatacommunity.activity.LoadingWebViewURLActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MessageHtmlDetail;
import com.belnevio.tatacommunity.activity.MessageListActivity;
import com.belnevio.tatacommunity.activity.NeighborhoodringActivity;
import com.belnevio.tatacommunity.activity.OpenDoorActivity;
import com.belnevio.tatacommunity.activity.QueryCitiesActivity;
import com.belnevio.tatacommunity.activity.ShopHomePageActivity;
import com.belnevio.tatacommunity.activity.SurpriseHtmlDetail;
import com.belnevio.tatacommunity.activity.TelephoneNumActivity;
import com.belnevio.tatacommunity.adapter.ColumnListViewAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.MyViewPager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallSettings.UnreadListener;
import unnamed.CategoryData.FirstLevelCategory.SecondLevelCategory;
import unnamed.ImageLoader2.ImageLoadListener;
import za.co.immedia.pinnedheaderlistview.HomePinnedHeaderListView;

@SuppressLint("HandlerLeak")
public class HomeFragment extends RequestFragment implements OnClickListener{
	/**
	 * Tag passed to DebugLog for this class's log lines.
	 */
	private static final String	LOG_TAG	= HomeFragment.class.getSimpleName();

	// 城市ID
	private String				communityId;

	// 所选小区Id
	private String				chosenCommunityId;

	// 个人中心ID
	private String				accountId;

	// IM客服号码
	private String				serviceImNumber;

	// 是否支持预约（0：支持）
	private String				isSupportAppointment;

	// 预约服务数据集合
	private List<TempletInfo>	appointmentList;

	// 小区动态数据
	private CellDynamicItem		dynamicItem;

	/* 电话数据 */
	private List<OrgData>		telephoneNumbers;

	// 用户角色
	String						role;

	/**
	 * Tile views bound in initAllMembers and routed by onClick through their layout ids.
	 */
	private LinearLayout		lotteryLayout;							// 每日抽奖
	private LinearLayout		appointmentLayout;						// 预约
	private LinearLayout		foodLayout;								// 美食
	/**
	 * Hidden or shown by parseOpenDoorSupport: when the gate flag is "0" this tile is shown and
	 * foodLayout is hidden.
	 */
	private LinearLayout		openDoorLayout;							// 开门
	private LinearLayout		propertyLayout;							// 物业服务

	/**
	 * Notice tile image, filled from the first cell dynamic item's URL in parseCellDynamic.
	 */
	private ImageView			noticeDefaultImage;
	/**
	 * Red dot on the station tile; onResume shows it only while AppUtils.isXqyzFlagSet is true.
	 */
	private ImageView			stationPointImage;
	private TextView			noticeContentText;		// 小区公告内容
	private TextView			noticeTitleText;		// 小区公告标题
	/**
	 * Replaced by the banner block's listTitle parameter when that value is non-empty.
	 */
	private TextView			mallTitleText;			// 超市标题
	/**
	 * Stays visible only while some service-hotline or emergency group holds at least one number;
	 * see updateTelephoneButton.
	 */
	private Button				phoneButton;			// 常用电话
	private TextView			dynamicTitleText;		// 广告词
	private TextView			dynamicMoreText;		// 更多

	/**
	 * Icon and label of the tile that is either an appointment chat or a dry cleaner entry;
	 * onClick picks the branch by reading gxdText.
	 */
	private ImageView			gxdImage;
	private TextView			gxdText;
	/**
	 * Unread marker for the appointment chat, shown from the isHXMessage preference or the unread
	 * listener, and hidden when the chat tile is tapped.
	 */
	private ImageView			gxdRedPointImage;
	/**
	 * banner点
	 */
	private ViewGroup			dotContainer;
	/**
	 * Page-level spinner and logo shown until the first banner block is parsed; parseBlockBody
	 * stops and hides them.
	 */
	private ImageView			loadingAnimImage;	// 加载动画
	private ImageView			logoImage;			// logo

	/**
	 * One dot per banner page, in page order, so an index into this array, a pager position and
	 * bannerCounter all mean the same page.
	 */
	private ImageView[]			dotViews			= null;

	/**
	 * Scratch reference used only while the dots are built; each new dot is stored in dotViews as
	 * well.
	 */
	private ImageView			currentDot			= null;

	/**
	 * Frame animation taken from loadingAnimImage; started in initAllMembers and stopped once
	 * banners exist.
	 */
	private AnimationDrawable	loadingDrawable;

	/**
	 * Item id copied from the first cell dynamic entry.
	 */
	private String				itemId;

	// 是否没有完成登录
	private boolean				loginPending;

	/**
	 * Refreshed in onResume from AppUtils.getTelNumber, keyed by the chosen community id.
	 */
	String						buildingInfo;

	/**
	 * 为广告条填充数据
	 */
	private BannerPagerAdapter	bannerAdapter;

	/**
	 * 广告条的ViewList
	 */
	private ArrayList<View>		bannerViews;
	/**
	 * 填充布局的类
	 */
	private LayoutInflater		inflater;
	// 小区人气文本
	private TextView			peopleCountText;
	/**
	 * 选择城市
	 */
	private TextView			titleText;
	/**
	 * 藤点数据adapter
	 */
	private ColumnListViewAdapter columnAdapter;
	/**
	 * 藤点listview
	 */
	private HomePinnedHeaderListView columnListView;
	/**
	 * 广告条数据集合
	 */
	private List<BlockList>		bannerParams;
	/**
	 * blockData
	 */
	private BlockData			blockData;
	/**
	 * 广告条自动滚动 计数器
	 */
	private int					bannerIndex;
	/**
	 * 广告条自动滚动开关
	 */
	private boolean				autoScroll			= true;

	/**
	 * 小区公告容器
	 */
	private RelativeLayout		noticeLayout;
	/**
	 * 智能家居
	 */
	private LinearLayout		smartDeviceLayout;
	/**
	 * 小区驿站
	 */
	private RelativeLayout		stationLayout;
	/**
	 * 生活服务
	 */
	private LinearLayout		lifeLayout;
	/**
	 * 邻里圈
	 */
	private LinearLayout		neighborhoodLayout;
	/**
	 * 超市专场
	 */
	private LinearLayout		mallLayout;

	/**
	 * 超市专场参数
	 */
	private Map<String, String>	paramMap			= new HashMap<String, String>();

	// 控制数组
	String[]					defaultValues		= { "" };

	// 判断物业支持式，0：支持 1：不支持
	private String				isSupportGate		= "1";

	// 标识
	private int					openDoorRequestCode	= 5;

	/**
	 * Layout that mRootView is inflated from; every findViewById in initAllMembers depends on ids
	 * from this layout.
	 */
	@Override
	public int getContentViewId() {
		return R.layout.fragment_shouye;
	}

	/**
	 * Runs once per view creation: binds views and listeners first, then loads data, because the
	 * parse methods write straight into the views bound here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		// The base class must run first; mRootView is used right after this call.
		super.initAllMembers(savedInstanceState);
		// 获取城市ID
		communityId = AppUtils.getCityId(getActivity());
		// 获取所选小区Id
		chosenCommunityId = AppUtils.getChosenCommunityId(getActivity());
		// 获取用户Id
		accountId = AppUtils.getUserIdOrEmpty(getActivity());
		// 购物车数目
		if (!AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
			// Shopping-cart count is requested only for a signed-in user; getUserIdOrEmpty returns
			// "" when there is none.
			launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserIdOrEmpty(getActivity()),
					getActivity()));
		}
		// The community title doubles as a picker button that opens the city query screen.
		titleText = (TextView) mRootView.findViewById(R.id.title_text);
		titleText.setCompoundDrawablePadding(10);
		Drawable drawable = getResources().getDrawable(R.drawable.selector_home_bar);
		// setCompoundDrawables draws nothing without bounds, so the drawable is given its own
		// minimum size before it is attached.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleText.setCompoundDrawables(null, null, drawable, null);
		// With no chosen community name the title prompts the user to choose one; onResume repeats
		// this check after the picker returns.
		if ("".equals(AppUtils.getChosenCommunityName(getActivity()))) {
			titleText.setText("选择小区");
		} else {
			titleText.setText(AppUtils.getChosenCommunityName(getActivity()));
		}
		titleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), QueryCitiesActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// 加载动画
		loadingAnimImage = (ImageView) mRootView.findViewById(R.id.iv_anim);
		logoImage = (ImageView) mRootView.findViewById(R.id.iv_logo);
		// The loading animation and logo cover the banner area until parseBlockBody has built
		// pages, from the network or the cache.
		loadingAnimImage.setVisibility(View.VISIBLE);
		logoImage.setVisibility(View.VISIBLE);
		loadingDrawable = (AnimationDrawable) loadingAnimImage.getDrawable();
		loadingDrawable.start();
		// 找到控件
		phoneButton = (Button) mRootView.findViewById(R.id.btn_title_right);
		phoneButton.setOnClickListener(this);
		BackButton backBtn = (BackButton) mRootView.findViewById(R.id.btn_title_left);
		// The home screen is a root screen, so the shared title bar's back button is hidden.
		backBtn.setVisibility(View.GONE);
		peopleCountText = (TextView) mRootView.findViewById(R.id.tv_xiaoqurenq);
		bannerParams = new ArrayList<BlockList>();
		// The column list is fed through columnAdapter, which parseStrategyList refills when a
		// non-empty strategy list arrives.
		columnListView = (HomePinnedHeaderListView) mRootView.findViewById(R.id.lv_Column);
		columnListView.setEnabled(true);
		// 藤点数据
		columnAdapter = new ColumnListViewAdapter(getActivity());
		columnListView.setAdapter(columnAdapter);
		// 将inflate的布局 转换为View对象
		inflater = getActivity().getLayoutInflater();
		// 用inflate的布局对象代替ViewCount的对象
		bannerViews = new ArrayList<View>();
		// The adapter reads bannerViews directly, so changes to that list take effect only after
		// notifyDataSetChanged.
		bannerAdapter = new BannerPagerAdapter();
		// 广告条部分添加一个监听事件
		bannerPager = (MyViewPager) mRootView.findViewById(R.id.adv_pager);
		bannerPager.setAdapter(bannerAdapter);
		dotContainer = (ViewGroup) mRootView.findViewById(R.id.viewGroup);
		// Keeps bannerCounter and the dots in step with swipes; see BannerPageChangeListener.
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
		// Any touch except ACTION_DOWN sets autoScroll to true, and the scroll loop only advances
		// while it is true.
		bannerPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						autoScroll = true;
						break;
					case MotionEvent.ACTION_MOVE:
						autoScroll = true;
						break;
					default:
						autoScroll = true;
						break;
				}
				// Returning false leaves the event to the pager, so swiping still works.
				return false;
			}
		});
		// These containers are the tap targets; onClick tells them apart by their view ids.
		noticeLayout = (RelativeLayout) mRootView.findViewById(R.id.ll_onclick_xqgg);
		smartDeviceLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_tg);
		stationLayout = (RelativeLayout) mRootView.findViewById(R.id.ll_onclick_xqyz);
		lifeLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_gd);
		neighborhoodLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_llq);
		mallLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_mth);
		lotteryLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_mrcj);
		appointmentLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_jpyy);
		foodLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_ms);
		openDoorLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_open_door);
		propertyLayout = (LinearLayout) mRootView.findViewById(R.id.ll_onclick_wyfw);
		gxdImage = (ImageView) mRootView.findViewById(R.id.iv_shouye_gxd);
		gxdText = (TextView) mRootView.findViewById(R.id.tv_shouye_gxd);
		gxdRedPointImage = (ImageView) mRootView.findViewById(R.id.iv_shouye_gxd_redpoint);

		noticeDefaultImage = (ImageView) mRootView.findViewById(R.id.iv_xqgg_default);

		noticeTitleText = (TextView) mRootView.findViewById(R.id.tv_xqgg_title);
		noticeContentText = (TextView) mRootView.findViewById(R.id.tv_xqgg_f);
		mallTitleText = (TextView) mRootView.findViewById(R.id.tv_mth_title);
		dynamicTitleText = (TextView) mRootView.findViewById(R.id.tv_dynamicTitle);
		dynamicMoreText = (TextView) mRootView.findViewById(R.id.tv_dynamic_more);
		stationPointImage = (ImageView) mRootView.findViewById(R.id.iv_xqyz_point);
		// 注册点击事件
		noticeLayout.setOnClickListener(this);
		// All tiles share this fragment's onClick, so each id registered here needs a case there.
		smartDeviceLayout.setOnClickListener(this);
		stationLayout.setOnClickListener(this);
		lifeLayout.setOnClickListener(this);
		neighborhoodLayout.setOnClickListener(this);
		mallLayout.setOnClickListener(this);
		lotteryLayout.setOnClickListener(this);
		appointmentLayout.setOnClickListener(this);
		foodLayout.setOnClickListener(this);
		openDoorLayout.setOnClickListener(this);
		propertyLayout.setOnClickListener(this);
		dynamicMoreText.setOnClickListener(this);
		// 是否支持预约
		isSupportAppointment = AppUtils.getImSupport(getActivity(), chosenCommunityId);
		// 预约
		if (isSupportAppointment.equals("0")) {// 支持
			// A cached support flag of "0" turns the shared tile into the appointment entry before
			// any network reply arrives.
			gxdImage.setImageDrawable(getResources().getDrawable(R.drawable.home_btn_im_appointment));
			gxdText.setText("预约");
		}
		// Online: each request's reply comes back through onRequestSucess, which caches and parses
		// it. Offline: the last cached replies are parsed instead.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			// 策略
			launchRequest(RequestFactory.createStrategyRequest(AppUtils.getCityId(getActivity()),
					AppUtils.getChosenCommunityId(getActivity())));
			// 得到广告条网络状态圈图
			launchRequest(RequestFactory.createHomeImageRequest(communityId, chosenCommunityId));
			
			// 小区动态
			launchRequest(RequestFactory.createCellDynamicRequest(getActivity(), chosenCommunityId));
			// 得到广告展示页
			launchRequest(RequestFactory.createCityCellRequest(communityId, chosenCommunityId));
			// 获取miaodou_key
			launchRequest(RequestFactory.createMiaodouKeyRequest(chosenCommunityId));

			// Builds a preference key from "AdvertisementPage" plus the chosen community id; its
			// stored value is sent with the placeholder request below.
			String telNumber1 = "AdvertisementPage" + AppUtils.getChosenCommunityId(getActivity());
			String telNumber = AppUtils.getTelNumber(getActivity(), telNumber1);

			// The two requests that follow send both the community id and the city id, and the
			// second one also sends the account id.
			launchRequest(RequestFactory.createCityDdnsPlaceholderRequest(chosenCommunityId, communityId, telNumber));
			launchRequest(RequestFactory.createAdUserRequest(chosenCommunityId, communityId, accountId));
		} else {
			// Offline replay; each cache entry is parsed in its own try so that one bad or absent
			// entry does not stop the others.
			try {
				parseStrategyList(CacheUtil.readFreshCache("shouyeFragment_strategy_list"
						+ AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseBlockBody(CacheUtil.readFreshCache("shouyeFragment_blockBody"
						+ AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseCellDynamic(CacheUtil.readFreshCache("shouyeFragment_celldynamicdata_list"
						+ AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseOpenDoorSupport(CacheUtil.readFreshCache("shouyeFragment_opendoor"
						+ AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseAppointment(CacheUtil.readFreshCache("shouyeFragment_appointment_service_body"
						+ AppUtils.getChosenCommunityId(getActivity())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The phone cache key joins the community id and the account id, matching the key
				// written in onRequestSucess, so each user and community pair keeps its own list.
				String key = "response_telephone_num_list" + chosenCommunityId + accountId;
				parseTelephoneNumbers(CacheUtil.readFreshCache(key));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页"); // 手动统计页面
	}

	/**
	 * Re-reads the role, community, account and preference flags on every resume so that the
	 * title, red dots and phone button follow changes made on other screens, such as the picker
	 * the title opens.
	 */
	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause so MobclickAgent counts time spent on this page by
		// hand.
		super.onResume();
		MobclickAgent.onPageStart("首页"); // 手动统计页面
		role = AppUtils.getUserRole(getActivity());
		chosenCommunityId = AppUtils.getChosenCommunityId(getActivity());
		accountId = AppUtils.getUserIdOrEmpty(getActivity());
		String key = AppUtils.getChosenCommunityId(getActivity());
		buildingInfo = AppUtils.getTelNumber(getActivity(), key);
		DebugLog.logDebug("onresume", "===============onresume====================");
		// The unread marker only applies while the tile is in appointment mode; the flag is read
		// from the notifaction_massge preferences.
		if ("0".equals(isSupportAppointment)) {
			SharedPreferences sp = getActivity().getSharedPreferences("notifaction_massge", getActivity().MODE_PRIVATE);
			boolean isHXMessage = sp.getBoolean("isHXMessage", false);
			if (isHXMessage) {
				gxdRedPointImage.setVisibility(View.VISIBLE);
			}
		}
		if ("".equals(AppUtils.getChosenCommunityName(getActivity()))) {
			titleText.setText("选择小区");
		} else {
			titleText.setText(AppUtils.getChosenCommunityName(getActivity()));
		}
		// 小区驿站红点
		if (AppUtils.isXqyzFlagSet(getActivity())) {
			stationPointImage.setVisibility(View.VISIBLE);
		} else {
			stationPointImage.setVisibility(View.GONE);
		}

		// Replays the cached phone list so the phone button matches the current community and
		// account without waiting for a request.
		try {
			String key1 = "response_telephone_num_list" + chosenCommunityId + accountId;
			parseTelephoneNumbers(CacheUtil.readFreshCache(key1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes a successful reply either by a key in its bundle or by request type; the key checks
	 * come first, so a bundle holding response_polling_figure is always treated as banner data.
	 */
	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		if (data.containsKey("response_polling_figure")) {
			// The body is read from response_patro_body although the branch is chosen by
			// response_polling_figure; it is cached before parsing so that offline start-up can
			// replay it.
			String responseData = data.getString("response_patro_body");
			CacheUtil.writeCache("shouyeFragment_blockBody" + AppUtils.getChosenCommunityId(getActivity()), responseData);
			parseBlockBody(responseData);
		} else if (data.containsKey("bundle_extra_obtain_strategy")) {
			// A result of 0 means the strategy list is usable; any other value shows the server's
			// error message and leaves the cache unchanged.
			if (data.getInt("bundle_extra_obtain_strategy") == 0) {
				String strategyJson = data.getString("response_strategy_data");
				CacheUtil.writeCache("shouyeFragment_strategy_list" + AppUtils.getChosenCommunityId(getActivity()),
												strategyJson);
				parseStrategyList(strategyJson);
			} else {
				String message = data.getString("response_error_message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}

		} else if (request.getRequestType() == 65329) {
			// Cell dynamic reply: on result 0 the body is cached under the community id and shown
			// in the notice tile; otherwise the error message is toasted.
			if (data.getInt("bundle_extra_login") == 0) {
				String cellDynamicBody = data.getString("obtainCellDynamicData");
				CacheUtil.writeCache("shouyeFragment_celldynamicdata_list"
							+ AppUtils.getChosenCommunityId(getActivity()), cellDynamicBody);
				parseCellDynamic(cellDynamicBody);
			} else {
				String message = data.getString("response_error_message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 65360) {
			// Appointment service reply, handled the same way: cache, then parse, or toast the
			// error.
			if (data.getInt("bundle_extra_login") == 0) {
				// 返回预约数据
				String appointmentServiceBody = data.getString("appointmentService");
				CacheUtil.writeCache("shouyeFragment_appointment_service_body"
							+ AppUtils.getChosenCommunityId(getActivity()), appointmentServiceBody);
				parseAppointment(appointmentServiceBody);
			} else {
				String message = data.getString("response_error_message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 65378) {
			// Gate-support reply; it carries no result code and is always cached and parsed.
			String isOpenDoorSurpport = data.getString("response_miaodou_key_is_support_data");
			CacheUtil.writeCache("shouyeFragment_opendoor"
						+ AppUtils.getChosenCommunityId(getActivity()), isOpenDoorSurpport);
			parseOpenDoorSupport(isOpenDoorSurpport);
		} else if (request.getRequestType() == 65394) {
			// The raw JSON string is what goes to the cache, which parseTelephoneNumbers can later
			// read back.
			String strategyJson = data.getString("response_telephone_num_string");
			CacheUtil.writeCache("response_telephone_num_list" + chosenCommunityId + accountId, strategyJson);
			// On this path the list comes ready-made as parcelables from the bundle rather than
			// being parsed from JSON.
			telephoneNumbers = data.getParcelableArrayList("response_telephone_num_data");
			updateTelephoneButton();
		}
	}

	/**
	 * Shows the phone button when at least one group of class type "1" (hotline) or "2"
	 * (emergency) has a non-empty sub-list; groups of other types are ignored. For example, one
	 * hotline group with two numbers shows the button, while only empty groups hide it.
	 */
	private void updateTelephoneButton() {
		boolean haveNumber = false;
		// Iterates telephoneNumbers as it stands, so the caller must have set that field first.
		for (OrgData item : telephoneNumbers) {
			if (item.getSubData().getClassType().equals("1")) {// 服务热线
				if (item.getSubList().size() > 0) {
					haveNumber = true;
				}
			} else if (item.getSubData().getClassType().equals("2")) {// 紧急电话
				if (item.getSubList().size() > 0) {
					haveNumber = true;
				}
			}
		}
		// GONE rather than INVISIBLE, so the title bar gives up the button's space when there are
		// no numbers.
		if (haveNumber) {
			phoneButton.setVisibility(View.VISIBLE);
		} else {
			phoneButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Expects an object with a "data" object and a "list" array. It reads the support flag and the
	 * optional chat service number from data, switches the tile to appointment mode on "0", and
	 * keeps the list for the chat screen.
	 */
	@SuppressWarnings("static-access")
	public void parseAppointment(String json) {
		Gson gson = new Gson();
		try {
			// A JSONException from a malformed body is caught at the end, leaving the earlier
			// field values in place.
			JSONObject jsonObject = new JSONObject(json);
			String data = jsonObject.getString("data");
			String list = jsonObject.getString("list");

			JSONObject obj = new JSONObject(data);
			// Overwrites the value read from AppUtils in initAllMembers, so onResume and later
			// clicks follow the latest reply.
			isSupportAppointment = obj.getString("isSupport");
			String key = "serviceImNumber";
			// serviceImNumber is optional and keeps its previous value when the key is absent.
			if (obj.has(key)) {
				serviceImNumber = obj.getString(key);
			}
			// Only "0" changes the tile; any other value leaves the icon and label as they were.
			if ("0".equals(isSupportAppointment)) {
				gxdImage.setImageDrawable(getResources().getDrawable(R.drawable.home_btn_im_appointment));
				gxdText.setText("预约");
				// Registers an unread callback on the CallSettings singleton; onDestroy clears it,
				// so a destroyed fragment is not called back.
				CallSettings.getInstance().setUnreadListener(new UnreadListener() {

					@Override
					public void onUnread() {
						// The callback may come from a non-UI thread, so the view change is posted
						// to the UI thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								gxdRedPointImage.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				// Shows the red dot at once if an unread message was already recorded in
				// preferences.
				SharedPreferences sp = getActivity().getSharedPreferences("notifaction_massge",
							getActivity().MODE_PRIVATE);
				boolean isHXMessage = sp.getBoolean("isHXMessage", false);
				if (isHXMessage) {
					gxdRedPointImage.setVisibility(View.VISIBLE);
				}
			}
			// A TypeToken keeps the generic element type, so Gson builds TempletInfo objects
			// instead of maps.
			Type type = new TypeToken<List<TempletInfo>>() {
			}.getType();
			// Stored as a List, but onClick and startIm cast it to ArrayList when putting it in
			// the chat intent.
			appointmentList = gson.fromJson(list, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns a JSON array into OrgData groups and refreshes the phone button; both call sites wrap
	 * it in try, so a parse failure only leaves the button as it was.
	 */
	public void parseTelephoneNumbers(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<OrgData>>() {
		}.getType();
		telephoneNumbers = gson.fromJson(json, type);
		updateTelephoneButton();
	}

	/**
	 * Reads the gate flag and an optional manager phone number, saves them to the
	 * shared_prefs_miaodou_file preferences, and on flag "0" swaps the food tile for the open-door
	 * tile.
	 */
	@SuppressWarnings("static-access")
	public void parseOpenDoorSupport(String isOpenDoorSurpport) {
		// These preferences hold is_support_gate and manager_Tel for later reads.
		SharedPreferences sp2 = getActivity().getSharedPreferences("shared_prefs_miaodou_file",
					getActivity().MODE_PRIVATE);

		SharedPreferences.Editor editor = sp2.edit();
		try {
			// getString throws when isSupportGate is missing; the catch then skips the commit, so
			// nothing is saved for that reply.
			JSONObject json2 = new JSONObject(isOpenDoorSurpport);
			isSupportGate = json2.getString("isSupportGate");
			// Written before the visibility change, so the saved value matches the reply even if
			// the views are not touched.
			editor.putString("is_support_gate", isSupportGate);
			if (json2.has("managerTel")) {
				editor.putString("manager_Tel", json2.getString("managerTel"));
			}
			// commit writes synchronously and the JSON has been fully read by now, so a saved flag
			// never comes from a half-read reply.
			editor.commit();
			// Only "0" changes the tiles; any other value leaves the layout's default visibility.
			if (isSupportGate.equals("0")) {
				openDoorLayout.setVisibility(View.VISIBLE);
				foodLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or null list keeps the adapter's current data, so a blank reply does not wipe the
	 * columns.
	 */
	public void parseStrategyList(String data) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<StrategyData>>() {
		}.getType();
		List<StrategyData> list = gson.fromJson(data, type);
		// Gson gives null for a null or empty body, and the check covers both that and an empty
		// array.
		if (null != list && list.size() > 0) {
			columnAdapter.setData(list);
		}
	}

	/**
	 * Only the first element of the dynamic list is used; it fills the notice tile, and onClick
	 * uses its item id to open the detail screen.
	 */
	public void parseCellDynamic(String data) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<CellDynamicItem>>() {
		}.getType();
		List<CellDynamicItem> dynamics = gson.fromJson(data, type);
		// An empty list or a null first element leaves the tile untouched.
		if (dynamics != null && dynamics.size() > 0 && dynamics.get(0) != null) {
			dynamicItem = dynamics.get(0);
			dynamicTitleText.setText(dynamicItem.getDynamicTitle());
			itemId = dynamicItem.getItemId();
			// Concatenating with "" turns a null title into the text "null" rather than passing
			// null to setText.
			noticeTitleText.setText(dynamicItem.getItemTitle() + "");
			noticeContentText.setText(dynamicItem.getItemContent());
			// The image is loaded only when a URL is present; otherwise the default image stays.
			if (dynamicItem.getDynamicUrl() != null) {
				ImageUtils2.loadImage(getActivity(), noticeDefaultImage, dynamicItem.getDynamicUrl());
			}
		}
	}

	/**
	 * Rebuilds the banner from a reply holding "list" and "data". Block entries come from the
	 * first subList element of the first strategy. Every entry except the last becomes a page; the
	 * last one only supplies parameters. For example, four entries give three pages and one
	 * parameter entry.
	 */
	@SuppressWarnings("static-access")
	public void parseBlockBody(String json) {
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "list" key throws JSONException, which is caught below; the existing
			// banner is then left as it was.
			String list = jsonObject.getString("list");
			Type type = new TypeToken<List<StrategyData>>() {
			}.getType();
			List<StrategyData> strategyList = new ArrayList<StrategyData>();
			strategyList = gson.fromJson(list, type);
			// With an empty strategy list nothing is rebuilt, and the user-count block further
			// down is skipped too.
			if (strategyList != null && strategyList.size() > 0) {
				// blockData keeps the strategy id, which the banner click handler sends as an
				// analytics value.
				bannerParams = strategyList.get(0).subList.get(0).blockList;
				blockData = strategyList.get(0).subList.get(0).blockData;
				// The last block entry's paramList is copied into paramMap by paramCode, giving
				// keys such as listTitle, partnerId and url that onClick reads for the mall tile.
				if (bannerParams.size() > 0 && bannerParams.get(bannerParams.size() - 1) != null) {
					List<ParamList> paramList = bannerParams.get(bannerParams.size() - 1).getParamList();
					for (int i = 0; i < paramList.size(); i++) {
						paramMap.put(paramList.get(i).paramCode, paramList.get(i).paramValue);
					}
				}
				// listTitle only replaces the mall title when it is non-empty, so the layout's
				// default text stays otherwise.
				String listTitle = paramMap.get("listTitle");
				System.out.println("-------------begin----------------");
				System.out.println(listTitle);
				System.out.println("-------------end----------------");
				if (null != listTitle && !"".equals(listTitle))
					mallTitleText.setText(listTitle);
				// 先清空bannerViews
				bannerViews.clear();
				// Views and dots are cleared before rebuilding so that a second reply, such as
				// network data after cached data, does not add duplicate pages.
				dotContainer.removeAllViews();
				// The loop counter is the bannerIndex field, and size minus one leaves out the
				// trailing parameter entry.
				for (bannerIndex = 0; bannerIndex < bannerParams.size() - 1; bannerIndex++) {
					DebugLog.logError(LOG_TAG, "图片地址" + bannerParams.get(bannerIndex).paramData.scImg);
					// Each page has its own spinner and logo, hidden once its image is ready.
					final View view = inflater.inflate(R.layout.custom_viewpager, null);
					final ImageView adImage = (ImageView) view.findViewById(R.id.adv_iv);
					final ImageView animView = (ImageView) view.findViewById(R.id.iv_anim);
					final ImageView logoView = (ImageView) view.findViewById(R.id.iv_logo);
					animView.setVisibility(View.VISIBLE);
					logoView.setVisibility(View.VISIBLE);
					// The animation is captured per page so that the image callback stops the
					// right one.
					final AnimationDrawable animDrawable = (AnimationDrawable) animView.getDrawable();
					animDrawable.start();
					// The page index is kept as a String tag, and the click handler parses it back
					// to find the block entry.
					adImage.setTag(String.valueOf(bannerIndex));
					// A non-null return is applied at once; a drawable delivered later arrives
					// through the listener. Both paths set the background and hide that page's
					// spinner.
					Drawable drawable = new ImageLoader2().loadImageByPath(bannerParams.get(bannerIndex).paramData.scImg,
								new ImageLoadListener() {

									@Override
									public void onImageLoaded(Drawable drawable, String imageUrl) {
										if (drawable != null) {
											adImage.setBackgroundDrawable(drawable);
											animDrawable.stop();
											animView.setVisibility(View.GONE);
											logoView.setVisibility(View.GONE);
										}
									}
								});

					if (drawable != null) {
						adImage.setBackgroundDrawable(drawable);
						animDrawable.stop();
						animView.setVisibility(View.GONE);
						logoView.setVisibility(View.GONE);
					}
					// A tap follows the entry's jump action only when its paramList is non-empty,
					// while the analytics event is sent on every tap. The entry is looked up in
					// bannerParams at tap time.
					adImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转到二级界面
							if (bannerParams != null && bannerParams.get(Integer.parseInt((String) v.getTag())) != null) {
								if (bannerParams.get(Integer.parseInt((String) v.getTag())).paramList != null
										&& bannerParams.get(Integer.parseInt((String) v.getTag())).paramList.size() != 0) {
									AppUtils.handleJumpAction(getActivity(),
												bannerParams.get(Integer.parseInt((String) v.getTag())));
								}
							}
							// 统计
							Map<String, String> values = new HashMap<String, String>();
							values.put("频道ID", blockData.strategyId);
							values.put("元素ID", bannerParams.get(Integer.parseInt((String) v.getTag())).paramData.elementId);
							values.put("目标内容编号", bannerParams.get(Integer.parseInt((String) v.getTag())).paramData.contentId);
							AIClickAgent.onEvent(getActivity(), "首页 - 点击轮询图进入目标内容", "2", values);
						}
					});
					// Views are added in index order, so page i in the pager matches tag i and dot
					// i.
					bannerViews.add(view);
				}
				// 隐藏动画
				loadingDrawable.stop();
				// The page-level loading cover is hidden only after a non-empty strategy list has
				// been handled.
				loadingAnimImage.setVisibility(View.GONE);
				logoImage.setVisibility(View.GONE);

				// The dot array is sized to the page count, and advanceBanner wraps bannerCounter
				// with its length.
				dotViews = new ImageView[bannerViews.size()];
				for (int i = 0; i < bannerViews.size(); i++) {
					currentDot = new ImageView(getActivity());
					currentDot.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					dotViews[i] = currentDot;
					// Dot 0 starts selected to match the pager's first page;
					// BannerPageChangeListener moves the highlight afterwards.
					if (i == 0) {
						dotViews[i].setBackgroundResource(R.drawable.dot_pre);
					} else {
						dotViews[i].setBackgroundResource(R.drawable.dot);
					}
					// A 10-by-10 spacer after each dot keeps the dots apart inside dotContainer.
					ImageView empty_space = new ImageView(getActivity());
					empty_space.setLayoutParams(new LayoutParams(10, 10));
					dotContainer.addView(dotViews[i]);
					dotContainer.addView(empty_space);
				}

				// Needed so the pager takes in the new bannerViews; without it the pager keeps its
				// old page count.
				bannerAdapter.notifyDataSetChanged();
				// 广告条自动滚动

				final int generation = bannerGeneration.incrementAndGet();
				// Each parse bumps bannerGeneration and starts a new loop tagged with that value.
				// An older loop sees a different value and returns, so only one loop keeps
				// scrolling.
				ThreadUtils.execute(new Runnable() {

					@Override
					public void run() {
						// onDestroy also bumps the generation, which ends the loop of the last
						// parse.
						while (generation == bannerGeneration.get()) {
							if (autoScroll) {
								// Posts the current page index as the message's what; the handler
								// then calls setCurrentItem on its own thread, not on this loop's
								// thread.
								bannerHandler.sendEmptyMessage(bannerCounter.get());
								advanceBanner();
							}
						}
					}
				});
				// The "data" object gives the user count and the location fields, which are saved
				// to the comm_usercount preferences.
				MapListInfo mapListInfo = gson.fromJson(jsonObject.getString("data"), MapListInfo.class);
				if (null != mapListInfo) {
					String userCount = "";
					// An empty or null userCount is treated as 0.
					if (!"".equals(mapListInfo.userCount) && null != mapListInfo.userCount) {
						userCount = mapListInfo.userCount;
					}
					// Integer.parseInt throws NumberFormatException for a non-numeric count, and
					// the catch below only handles JSONException.
					int count = 0;
					if (!"".equals(userCount)) {
						count = Integer.parseInt(userCount);
					}
					// The popularity text is shown only above 10, for example "25" shows "小区人气：25
					// " and "8" makes the view INVISIBLE, which keeps its space in the layout.
					if (count > 10) {
						peopleCountText.setText("小区人气：" + count + " ");
					} else {
						peopleCountText.setVisibility(View.INVISIBLE);
					}
					// The raw values are stored as strings even when userCount was null, so
					// readers must handle null.
					SharedPreferences sp = getActivity().getSharedPreferences("comm_usercount", getActivity().MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putString("userCount", mapListInfo.userCount);
					edit.putString("longitude", mapListInfo.longitude);
					edit.putString("latitude", mapListInfo.latitude);
					edit.putString("bound", mapListInfo.bound);
					edit.commit();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds nothing to the base onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/* 广告条部分的内容 */
	/**
	 * 声明Handler用来处理线程工作的结果
	 */
	private final Handler		bannerHandler			= new Handler() {
															// Created with the fragment on the looper of the
															// constructing thread, so page changes from the
															// scroll loop run there.
															@Override
															public void handleMessage(Message msg) {
																// msg.what holds the page index sent by the scroll
																// loop.
																bannerPager.setCurrentItem(msg.what);
																super.handleMessage(msg);
															}
														};

	/**
	 * 广告条滚动 Pager对象 可以通过Handler更改画面 实现广告条自动播放
	 */
	private MyViewPager			bannerPager				= null;

	/**
	 * 广告条当前页 计数器
	 */
	private AtomicInteger		bannerCounter			= new AtomicInteger(0);

	/**
	 * 广告条滚动线程代号
	 */
	private final AtomicInteger	bannerGeneration		= new AtomicInteger(0);

	/**
	 * 广告条自动前进
	 */
	private void advanceBanner() {
		// Moves to the next page and wraps past the end. With three dots, a counter of 2 becomes
		// 3, which is greater than 2, so 3 is subtracted and it becomes 0.
		bannerCounter.incrementAndGet();
		// dotViews must be set before any loop runs; parseBlockBody builds it before it starts a
		// loop.
		if (bannerCounter.get() > dotViews.length - 1) {
			bannerCounter.getAndAdd(-dotViews.length);
		}
		try {
			// The two-second sleep sets the time between automatic page changes; an interruption
			// just ends the sleep early.
			Thread.sleep(2000);
		} catch (InterruptedException ignored) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Dispatches taps by view id. Account-bound features send a signed-out user to LoginActivity,
	 * and most branches log an analytics event before starting their screen.
	 */
	public void onClick(View view) {

		switch (view.getId()) {

			// Does nothing until parseCellDynamic has set dynamicItem.
			case R.id.ll_onclick_xqgg: {// 小区动态
				if (dynamicItem != null) {
					// 友盟统计
					Map<String, String> values = new HashMap<String, String>();
					values.put("type", "小区动态-详情-" + dynamicItem.getItemId());
					MobclickAgent.onEvent(getActivity(), "main", values);
					Intent intent = new Intent(getActivity(), MessageHtmlDetail.class);
					intent.putExtra("id", dynamicItem.getItemId());
					startActivity(intent);
				}
			}
				break;
			// Station tile: logs to both analytics agents and opens the community inn screen.
			case R.id.ll_onclick_xqyz: {// 小区驿站

				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "小区驿站");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Map<String, String> values2 = new HashMap<String, String>();
				values2.put("type", "小区驿站");
				AIClickAgent.onEvent(getActivity(), "小区驿站-点击进入", "2", values2);
				Intent intent = new Intent(getActivity(), CommunityInnActivity.class);
				startActivity(intent);
			}
				break;
			// Smart-home tile: the device screen opens only for a signed-in user.
			case R.id.ll_onclick_tg: {// 智能家居
				if ("".equals(AppUtils.getUserIdOrEmpty(getActivity()))) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), IntelligentDeviceActivity.class);
					startActivity(intent);
				}
			}
				break;
			// The "more" tile opens the life service screen.
			case R.id.ll_onclick_gd: {// 更多

				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "更多");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Intent intent = new Intent(getActivity(), LifeServiceActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.ll_onclick_llq: {// 邻里圈
				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "邻里圈");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Intent intent = new Intent(getActivity(), NeighborhoodringActivity.class);
				startActivity(intent);
			}
				break;
			// Mall tile: a url parameter from the banner block wins and opens the web view;
			// without one, the shop page opens with the partnerId, which may be null.
			case R.id.ll_onclick_mth: {// 超市专场
				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "超市专场");
				MobclickAgent.onEvent(getActivity(), "main", values);
				
				// Built ahead of time but started only when no url is present.
				Intent mallIntent = new Intent();
				mallIntent.setClass(getActivity(), ShopHomePageActivity.class);
				String partnerId = paramMap.get("partnerId");
				String url = paramMap.get("url");
				if (null != url) {
					Intent intent = new Intent(getActivity(), LoadingWebViewURLActivity.class);
					intent.putExtra("url", url);
					getActivity().startActivity(intent);
				} else {
					mallIntent.putExtra("partnerId", partnerId);
					getActivity().startActivity(mallIntent);
				}
			}
				break;
			// Food tile: opens the convenience list filtered to a fixed category, first level "3",
			// second level "301", with its menu hidden.
			case R.id.ll_onclick_ms: {// 美食
				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "美食");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ConvenienceListActivity.class);
				// 第三级菜单的周边、美食对象
				SecondLevelCategory second = new SecondLevelCategory();
				second.setFirstLevel("3");
				second.setSecondLevel("301");
				second.setSecondLevelName("美食");
				second.setGroupon(false);
				second.setSelected(false);
				second.setResId(R.drawable.ee_13);
				intent.putExtra("secondinfo", second);
				intent.putExtra("firstLevel", second.getFirstLevel());
				intent.putExtra("isShowMenu", false);
				startActivity(intent);
			}
				break;
			// Daily lottery needs a signed-in user; the event is logged only when the screen
			// opens.
			case R.id.ll_onclick_mrcj: {// 每日抽奖
				if (AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					// 友盟统计
					Map<String, String> values = new HashMap<String, String>();
					values.put("type", "每日抽奖");
					MobclickAgent.onEvent(getActivity(), "main", values);
					Intent intent = new Intent(getActivity(), SurpriseHtmlDetail.class);
					getActivity().startActivity(intent);
				}
			}
				break;
			// The tile's label picks the feature: the dry-cleaner label opens a fixed category
			// list, first level "2", second level "205". Any other label, such as the 預約-style
			// "预约" set when appointments are supported, leads to the appointment chat.
			case R.id.ll_onclick_jpyy: {// 预约
				// 根据布局显示内容判断是预约还是干洗店
				if (gxdText.getText().toString().equals("干洗店")) {
					// 友盟统计
					Map<String, String> values = new HashMap<String, String>();
					values.put("type", "干洗店");
					MobclickAgent.onEvent(getActivity(), "main", values);
					Intent drycleanIntent = new Intent();
					drycleanIntent.setClass(getActivity(), ConvenienceListActivity.class);
					// 第三级菜单的周边、美食对象
					SecondLevelCategory second = new SecondLevelCategory();
					second.setFirstLevel("2");
					second.setSecondLevel("205");
					second.setSecondLevelName("干洗店");
					second.setGroupon(false);
					second.setSelected(false);
					second.setResId(R.drawable.ee_13);
					drycleanIntent.putExtra("secondinfo", second);
					drycleanIntent.putExtra("firstLevel", second.getFirstLevel());
					drycleanIntent.putExtra("isShowMenu", false);
					startActivity(drycleanIntent);
				} else {
					// The chat needs an app login; after that it needs an IM login, which startIm
					// performs when CallSettings says it has not happened yet.
					if ("".equals(AppUtils.getUserIdOrEmpty(getActivity()))) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						// 通知栏消除红点
						gxdRedPointImage.setVisibility(View.GONE);
						// 友盟统计
						Map<String, String> values = new HashMap<String, String>();
						values.put("type", "预约");
						MobclickAgent.onEvent(getActivity(), "main", values);
						Map<String, String> values2 = new HashMap<String, String>();
						values2.put("动作", "预约");
						AIClickAgent.onEvent(getActivity(), "首页-点击预约", "2", values2);
						// 判断是否登录
						DebugLog.logVerbose(LOG_TAG, "DemoHXSDKHelper.getInstance().isLogined()----》"
										+ CallSettings.getInstance().isLogined());
						if (CallSettings.getInstance().isLogined()) {
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							// appointmentList is cast to ArrayList for the intent; it holds
							// whatever parseAppointment last stored.
							intent.putParcelableArrayListExtra("appointmentData", (ArrayList<? extends Parcelable>) appointmentList);
							intent.putExtra("serviceImNumber", serviceImNumber);
							intent.putExtra("linUserId", AppUtils.getUserId(getActivity()));
							intent.putExtra("teleNo", AppUtils.getLoginData(getActivity()).teleno);
							intent.putExtra("userHead", AppUtils.getLoginData(getActivity()).newHeadimg);

							startActivity(intent);
						} else {
							// The chat opens from startIm's success callback once the IM login
							// completes.
							startIm();
						}
					}
				}

			}
				break;
			// Open-door tile: a signed-out user goes to login with request code
			// openDoorRequestCode, and onActivityResult reopens the door screen after login.
			case R.id.ll_onclick_open_door: {// 开门
				if ("".equals(AppUtils.getUserId(getActivity()))) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("Source", "openDoor");
					startActivityForResult(intent, openDoorRequestCode);

				} else {

					// role is the value read in onResume, so a role change only takes effect on
					// the next resume.
					DebugLog.logVerbose(LOG_TAG, "role------>" + role);
					// 按角色位判断是否可以开门
					if (AppUtils.isFlagSet(role, 5) || AppUtils.isFlagSet(role, 0) || AppUtils.isFlagSet(role, 2)
								|| AppUtils.isFlagSet(role, 1) || AppUtils.isFlagSet(role, 3)
								|| (role.length() > 6 && AppUtils.isFlagSet(role, 6))) {

						// Opening is allowed when role bit 0, 1, 2, 3 or 5 is set, or bit 6 when
						// the role string is longer than 6 characters; the length check comes
						// first so that bit 6 is only read from strings long enough to hold it.
						// Bit 4 on its own is not enough.
						Intent intent = new Intent();
						intent.setClass(getActivity(), OpenDoorActivity.class);
						startActivity(intent);
					} else {
						// Users without an allowed role get a toast telling them to have the
						// property office verify them as an owner.
						Toast.makeText(getActivity(), "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
					}
				}

			}
				break;
			// Property-service tile opens the community service screen.
			case R.id.ll_onclick_wyfw: {// 物业服务
				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "物业服务");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Intent intent = new Intent(getActivity(), CommunityServiceActivity.class);
				startActivity(intent);
			}
				break;
			// The notice tile's "more" link opens the message list and logs to both agents.
			case R.id.tv_dynamic_more: {// 更多
				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "小区动态-进入更多");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Map<String, String> values2 = new HashMap<String, String>();
				values2.put("小区动态", "小区动态");
				AIClickAgent.onEvent(getActivity(), "小区动态-进入更多", "2", values2);
				Intent intent = new Intent(getActivity(), MessageListActivity.class);
				startActivity(intent);
			}
				break;
			// Phone button: passes the current telephoneNumbers list to the phone screen, cast to
			// ArrayList.
			case R.id.btn_title_right: {// 常用号码
				// 友盟统计
				Map<String, String> values = new HashMap<String, String>();
				values.put("type", "常用号码");
				MobclickAgent.onEvent(getActivity(), "main", values);
				Map<String, String> values2 = new HashMap<String, String>();
				values2.put("type", "常用号码");
				AIClickAgent.onEvent(getActivity(), "首页-常用号码", "2", values2);
				Intent enterPhoneInformationIntent = new Intent(getActivity(), TelephoneNumActivity.class);
				enterPhoneInformationIntent.putParcelableArrayListExtra("telephoneNum", (ArrayList<? extends Parcelable>) telephoneNumbers);
				startActivity(enterPhoneInformationIntent);
			}
				break;

			default:
				break;
		}

	}

	/**
	 * 登录IM后进入预约聊天
	 */
	private void startIm() {
		// loginPending marks a login the user still waits for; cancelling the dialog clears it,
		// and then the callbacks below do nothing.
		loginPending = true;
		final ProgressDialog dialog;
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		// Back can cancel the dialog, but a touch outside it cannot.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Only the flag changes; the login itself carries on and its result is ignored.
				loginPending = false;
			}
		});
		dialog.setMessage("正在登录...");
		dialog.show();
		@SuppressWarnings("unused") final long start = System.currentTimeMillis();
		// The IM login uses the stored login data's user id; the result arrives through the
		// EMCallBack methods.
		EMChatManager.getInstance().login(AppUtils.getLoginData(getActivity()).userid, AppUtils2.md5(AppUtils.getLoginData(getActivity()).userid), new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
				// Skipped when the user cancelled the dialog while the login was running.
				if (loginPending) {
					try {
						// Groups and conversations are loaded before the chat opens; any exception
						// there is printed, and the dialog is still dismissed.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putParcelableArrayListExtra("appointmentData", (ArrayList<? extends Parcelable>) appointmentList);
						intent.putExtra("serviceImNumber", serviceImNumber);
						intent.putExtra("linUserId", AppUtils.getUserId(getActivity()));
						intent.putExtra("teleNo", AppUtils.getLoginData(getActivity()).teleno);
						intent.putExtra("userHead", AppUtils.getLoginData(getActivity()).newHeadimg);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Dismissing on a finishing activity is skipped.
					if (!getActivity().isFinishing())
						dialog.dismiss();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// Like onSuccess, errors are ignored after a cancel. Each case dismisses the
				// dialog and shows its toast on the UI thread.
				if (loginPending) {
					switch (code) {
						// Maps each error code to the message shown in its toast; any unlisted
						// code shows the generic failure text plus the library's message.
						case -1005:
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(getActivity(), "用户名或密码错误！", Toast.LENGTH_SHORT).show();
									// On the wrong user name or password case a no-parameter
									// request is also launched through RequestFactory.
									launchRequest(RequestFactory.createNoParamRequest4());
								}
							});
							break;
						case -1004:
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(getActivity(), "连接服务器超时！", Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case -1003:
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(getActivity(), "无法连接到服务器！", Toast.LENGTH_SHORT).show();
								}
							});
							break;
						default:
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(getActivity(), "登录失败！" + message, Toast.LENGTH_SHORT).show();
								}
							});
							break;
					}
				}
			}
		});
	}

	/**
	 * Keeps the dot highlight and the auto-scroll position in step with the page the pager shows,
	 * whether it got there by a swipe or by bannerHandler.
	 */
	final class BannerPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Setting bannerCounter to the selected index makes the next automatic step continue from
		 * there. For example, a swipe to page 2 of 3 makes the loop show 2 and then wrap to 0.
		 */
		public void onPageSelected(int index) {
			bannerCounter.getAndSet(index);
			// Marks dotViews[index] as selected and every other dot as unselected; index must be
			// within dotViews, which holds as long as the dots match bannerViews.
			for (int i = 0; i < dotViews.length; i++) {
				// 选中的点
				dotViews[index].setBackgroundResource(R.drawable.dot_pre);
				if (index == i) {
					continue;
				} else {
					dotViews[i].setBackgroundResource(R.drawable.dot);
				}
			}
		}
	}

	/**
	 * Serves bannerViews as pages using the View-based PagerAdapter callbacks; each page object is
	 * the view itself.
	 */
	final class BannerPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(bannerViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * The page count follows bannerViews, so parseBlockBody must call notifyDataSetChanged
		 * after changing it.
		 */
		@Override
		public int getCount() {
			return bannerViews.size();
		}

		/**
		 * Adds the ready-made view for the position to the pager and returns that view as the page
		 * key.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(bannerViews.get(arg1), 0);
			return bannerViews.get(arg1);
		}

		/**
		 * Identity check, valid because instantiateItem returns the view itself.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null saves no state, so pages are always rebuilt from bannerViews.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * After the login started by the open-door tile, the door screen opens only if the user is now
	 * signed in and has an allowed role.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the open-door request code is handled; other results just reach the base class.
		if (requestCode == openDoorRequestCode) {
			String userRole = AppUtils.getUserRole(getActivity());
			// The role is read fresh here because onActivityResult runs before onResume, so the
			// role field still holds the value from before login. The allowed bits match those in
			// onClick.
			if (!"".equals(AppUtils.getUserId(getActivity())) && (AppUtils.isFlagSet(userRole, 5) || AppUtils.isFlagSet(userRole, 0)
						|| AppUtils.isFlagSet(userRole, 2) || AppUtils.isFlagSet(userRole, 1) || AppUtils.isFlagSet(userRole, 3)
						|| (userRole.length() > 6 && AppUtils.isFlagSet(userRole, 6)))) {
				Intent intentDoor = new Intent();
				intentDoor.setClass(getActivity(), OpenDoorActivity.class);
				startActivity(intentDoor);
			}
		}
	}

	/**
	 * Tears down what outlives the view: the scroll loop, queued page messages and the unread
	 * callback.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Bumping the generation makes any running scroll loop see a mismatch and return.
		bannerGeneration.incrementAndGet();
		// Passing null removes every pending message, so no queued setCurrentItem runs after
		// destruction.
		bannerHandler.removeCallbacksAndMessages(null);
		// Clears the singleton's reference so unread events no longer reach this fragment.
		CallSettings.getInstance().setUnreadListener(null);
	}
}
