/*
 * Shows a paged, pull-to-refresh list of repair orders and opens a detail screen for the order the
 * user taps. The kind of list comes from the "type" intent extra. initAllMembers sets up the title
 * bar and the list, adds a right-hand sliding filter menu for every type except "1", and then asks
 * for page 1. Refreshing, confirming a filter and loading more all go through launchRequest with
 * the same order-list request, sharing pageIndex, filterState and filterJson. onRequestSucess
 * appends each returned page to orders and notifies the adapter, and MyAdapter renders straight
 * from orders rather than from a copy.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.ui.widget.WDGD_SlidingMenuFilter;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.ConfirmCallback;
import unnamed.RepairSummary;
import unnamed.RequestFactory;

public class XListViewActivity extends RequestActivity implements XListView.IXListViewListener {
	private XListView listView;
	private int pageNumber = 1;
	private List<RepairSummary> orders = new ArrayList<RepairSummary>();// 工单列表
	private Context context = this;
	/**
	 * Set to true by both refresh and load-more; while true, each response stops the list's
	 * refresh and load-more indicators.
	 */
	boolean refreshing = false;
	private String userId;
	private String orderType;
	private TextView titleText;
	private MyAdapter adapter;
	/**
	 * Next page number to request: reset to 1 on refresh or a new filter, and raised by one for
	 * each non-empty page received.
	 */
	private int pageIndex = 1;// 页索引
	private SlidingMenu slidingMenu;
	private Button rightButton;
	/**
	 * An empty code asks the server for orders in every state.
	 */
	private String filterState = "";// 筛选条件 code
	/**
	 * JSON array of {"repairstate": code} objects; "[]" applies no classification filter.
	 */
	private String filterJson = "[]";// 筛选条件 json
	
	
	/**
	 * 统计页面：获取当前页面的相关数据信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("工单列表");
		MobclickAgent.onResume(this);
	}
	/**
	 * 统计页面：获取当前页面的相关数据信息
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("工单列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		// 清空显示数据
		orders.clear();

		ActivityStack.addActivity(this);
		titleText = (TextView) this.findViewById(R.id.title_text);
		rightButton = (Button) this.findViewById(R.id.btn_title_right);
		rightButton.setText(R.string.secondary_filter);
		rightButton.setTextColor(getResources().getColor(R.color.themeColor));
		rightButton.setBackgroundDrawable(null);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(params);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载筛选视图
				slidingMenu.showMenu();
			}
		});

		// A missing "type" extra leaves orderType null, and the equals calls below then throw
		// NullPointerException.
		this.orderType = this.getIntent().getStringExtra("type");

		// Type "1" hides the filter button and never builds slidingMenu, so the button's showMenu
		// call cannot be reached for that type.
		if (orderType.equals("1")) {// 批注的标题
			this.titleText.setText("我的报修记录");
			rightButton.setVisibility(View.INVISIBLE);
		} else if (orderType.equals("3")) {
			this.titleText.setText("物业工单");
		} else {
			this.titleText.setText("我的工单");
		}

		initListView();
		if (!orderType.equals("1")) {
			initSlidingMenu();
		}

		userId = AppUtils.getUserId(context);
		AppUtils.getUserRole(context);
		
		// 请求服务器数据
		orders.clear();
		pageIndex = 1;// 页索引
		
		// First page, with an empty last id because nothing has been loaded yet.
		this.launchRequest(RequestFactory.createOrderListRequest(
				AppUtils.getUserId(this), orderType,
				AppUtils.getChosenCommunityId(this), pageIndex, "",
				filterState, filterJson));
	}

	/**
	 * Builds a right-side sliding menu that holds the filter view; it opens from the screen margin
	 * and covers the activity content. Confirming a filter replaces the list with page 1 of the
	 * filtered results.
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setShadowDrawable(R.drawable.projection);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		WDGD_SlidingMenuFilter filterView = new WDGD_SlidingMenuFilter(this);
		filterView.setOnConfirmListener(new ConfirmCallback() {
			@Override
			public void onConfirm(Object obj) {
				slidingMenu.showContent();// 显示content
				// 处理筛选条件
				HashMap<String, List<String>> map = (HashMap<String, List<String>>) obj;
				Set<Map.Entry<String, List<String>>> set = map.entrySet();
				Iterator<Map.Entry<String, List<String>>> it = set.iterator();
				// Only the first map entry is read; an empty map makes it.next() throw
				// NoSuchElementException.
				Map.Entry<String, List<String>> entry = (Map.Entry) it.next();
				// 1. 处理 state
				filterState = entry.getKey();
				// The filter view reports "all states" as the literal string "null", and an empty
				// code means the same thing to the server.
				if (filterState.equals("null")) {// 所有工单状态
					filterState = "";
				}
				// 2. 处理json串
				List<String> classifies = entry.getValue();
				List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
				// Each selected value becomes its own object, e.g. values ["2","3"] give
				// [{"repairstate":"2"},{"repairstate":"3"}].
				for (String c : classifies) {
					Map<String, String> classifyMap = new HashMap<String, String>();
					classifyMap.put("repairstate", c);
					listMap.add(classifyMap);
				}
				Gson gson = new GsonBuilder()
						.enableComplexMapKeySerialization().create();
				filterJson = gson.toJson(listMap);
				// 请求服务器数据
				orders.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pageIndex = 1;// 页索引
				launchRequest(RequestFactory.createOrderListRequest(
						AppUtils.getUserId(XListViewActivity.this), orderType,
						AppUtils.getChosenCommunityId(XListViewActivity.this),
						pageIndex, "", filterState, filterJson));
			}
		});
		slidingMenu.setMenu(filterView);
	}

	// 点击屏幕其他区域，隐藏键盘
	InputMethodManager inputMethodManager = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch-down, hides the soft keyboard when some view has focus and is attached to a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(), 2);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getContentViewId() {
		orders.clear();
		return R.layout.act_list_view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity, and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 返回按钮，关闭页面
			this.finish();
		return super.onKeyDown(keyCode, event);
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		// Starts the list with an adapter over orders; the adapter field is assigned separately in
		// onRequestSucess.
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取用户角色值。
				Context mContext = context;
				// The role is read again on every tap, so a role change is seen without reopening
				// the screen.
				String role = AppUtils.getUserRole(mContext);
				if ("1".equals(orderType)) {
					// Without flag 5 the user only gets a toast, and the detail screen still opens
					// below.
					if (!AppUtils.isFlagSet(role, 5)) {
						Toast.makeText(XListViewActivity.this,
								"请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
					}

					// 处理已完成订单打开方式
					if ("5".equals(orders.get(position - 1).repairstate)) {
						Intent intent = new Intent();
						intent.putExtra("repairid",
								orders.get(position - 1).repairid);
						intent.putExtra("repairstate",
								orders.get(position - 1).repairstate);
						intent.putExtra("repairtypename",
								orders.get(position - 1).repairtypename);
						intent.putExtra("assistflag",
								orders.get(position - 1).assistflag);
						intent.putExtra("Userrole", role);
						intent.putExtra("type", orderType);
						intent.setClass(XListViewActivity.this,
								OrderDetailNewActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("repairid",
								orders.get(position - 1).repairid);
						intent.putExtra("repairstate",
								orders.get(position - 1).repairstate);
						intent.putExtra("repairtypename",
								orders.get(position - 1).repairtypename);
						intent.putExtra("assistflag",
								orders.get(position - 1).assistflag);
						intent.putExtra("Userrole", role);
						intent.putExtra("type", orderType);
						intent.setClass(XListViewActivity.this,
								OrderDetailNewActivity.class);
						startActivity(intent);
					}

				} else if ("2".equals(orderType)) {
					// States "2" through "4" are treated as under repair.
					if ("2".equals(orders.get(position - 1).repairstate)
							|| "3".equals(orders.get(position - 1).repairstate)
							|| "4".equals(orders.get(position - 1).repairstate)) {// 维修中

						Intent intent = new Intent();
						intent.putExtra("repairid",
								orders.get(position - 1).repairid);
						intent.putExtra("repairstate",
								orders.get(position - 1).repairstate);
						intent.putExtra("repairtypename",
								orders.get(position - 1).repairtypename);
						intent.putExtra("assistflag",
								orders.get(position - 1).assistflag);
						intent.putExtra("Userrole", role);
						intent.putExtra("type", orderType);
						intent.setClass(XListViewActivity.this,
								OrderDetailNewActivity.class);
						startActivity(intent);
					} else { // 其他统一处理
						Intent intent = new Intent();
						intent.putExtra("repairid",
								orders.get(position - 1).repairid);
						intent.putExtra("repairstate",
								orders.get(position - 1).repairstate);
						intent.putExtra("repairtypename",
								orders.get(position - 1).repairtypename);
						intent.putExtra("assistflag",
								orders.get(position - 1).assistflag);
						intent.putExtra("Userrole", role);
						intent.putExtra("type", orderType);
						intent.setClass(XListViewActivity.this,
								OrderDetailNewActivity.class);
						startActivity(intent);
					}
				} else if ("3".equals(orderType)) { // 物业人员
					// 物业人员跳入新的物业工单界面
					Intent intent = new Intent();
					intent.putExtra("repairid",
							orders.get(position - 1).repairid);
					intent.putExtra("repairstate",
							orders.get(position - 1).repairstate);
					intent.putExtra("repairtypename",
							orders.get(position - 1).repairtypename);
					intent.putExtra("assistflag",
							orders.get(position - 1).assistflag);
					intent.putExtra("Userrole", role);
					intent.putExtra("type", orderType);
					intent.setClass(XListViewActivity.this,
							OrderDetailNewActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {

		// Ignores the given status and always shows the form-data loading indicator.
		super.onLoadingIndicatorShow(LoadStatus.GET_FORM_DATA);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		orders.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageIndex = 1;// 页索引
		// Restarts from page 1 with no last id, using the current filter.
		launchRequest(RequestFactory.createOrderListRequest(
				AppUtils.getUserId(XListViewActivity.this), orderType,
				AppUtils.getChosenCommunityId(XListViewActivity.this),
				pageIndex, "", filterState, filterJson));
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page and passes the last loaded repairid as well; e.g. after one page
		// ending with repairid 87, this sends pageIndex 2 and lastId "87".
		refreshing = true;
		String lastId = "";
		// With no orders loaded, the last id stays empty.
		if (orders.size() > 0)
			lastId = Integer.toString(orders.get(orders.size() - 1).repairid);
		Log.d("最后一个id=", lastId);
		launchRequest(RequestFactory.createOrderListRequest(
				AppUtils.getUserId(XListViewActivity.this), orderType,
				AppUtils.getChosenCommunityId(XListViewActivity.this),
				pageIndex, lastId, filterState, filterJson));
	}

	/**
	 * Formats the current time as month-day hour:minute for the list's "last refreshed" label.
	 */
	private String getCurrentTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	@Override
	public void onRequestSucess(Request originalRequest, Bundle resultData) {
		super.onRequestSucess(originalRequest, resultData);

		// Only responses carrying this key are handled. An int of 0 means success, and any other
		// value takes the error branch, which shows the server's message in a toast.
		if (resultData.containsKey("bundle_extra_order_list")) {
			int id = resultData.getInt("bundle_extra_order_list");
			if (id == 0) {
				List<RepairSummary> responseList = new ArrayList<RepairSummary>();

				responseList = resultData
						.getParcelableArrayList("response_order_list");

				// Stops the indicators before the empty-page check below, so they stop even when
				// no rows arrive.
				if (refreshing) {// 刷新完成
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getCurrentTime());
				}

				if (responseList != null) {
					// An empty page returns before pageIndex++, so the next load-more asks for the
					// same page number again; a null list appends nothing.
					if (responseList.size() <= 0)
						return;
					pageIndex++;
					orders.addAll(responseList);

					// The adapter field is only assigned here, so the first non-empty page
					// installs a new adapter on the list.
					if (adapter == null) {// 适配器
						adapter = new MyAdapter(getApplication());
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {// 请求失败
				if (refreshing) {// 刷新完成
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getCurrentTime());
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				String msg = resultData
						.getString("response_error_message");
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Cached row views, stored as the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView addressView;
		public TextView dateView;
		public TextView stateView;
		public TextView typeView;
		public RatingBar ratingBar;//师傅评分
	}

	/**
	 * Reads the outer orders list directly; getItemId returns the position, not a repair id.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Maps a repair state to a row icon: "1" sent out, "2"–"4" repairing, "5" and "6"
		 * complete. An empty state becomes "0", which falls to default and returns 0, so no icon
		 * is shown. A non-numeric state throws NumberFormatException.
		 */
		public int getStateIcon(String repairstate) {
			int resId = R.drawable.repair_list_repairing;
			Log.v(TAG, "repairstate--------->" + repairstate);
			if (TextUtils.isEmpty(repairstate))
				repairstate = "0";
			int state = Integer.parseInt(repairstate);
			// 根据工单状态选择图标，未知状态不显示图标
			switch (state) {
			case 1:
				resId = R.drawable.repair_list_sendout;
				break;
			case 2:
				resId = R.drawable.repair_list_repairing;

				break;
			case 3:
				resId = R.drawable.repair_list_repairing;

				break;
			case 4:
				resId = R.drawable.repair_list_repairing;
				break;
			case 5:
				resId = R.drawable.repair_list_complete;

				break;
			case 6:
				resId = R.drawable.repair_list_complete;
				break;
			default:
				resId = 0;
				break;
			}
			return resId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row layout is inflated only when no recycled view is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.work_orders_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.orderIcon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.oriderName);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.oriderAddressAndDate);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.accpetState);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				// Keeps the rating bar from taking focus, so taps on the row still reach the
				// list's item click listener.
				holder.ratingBar.setFocusable(false);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.oriderDate);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.work_orders_item_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (orders.size() > 0) {
				holder.icon
						.setBackgroundResource(getStateIcon(orders
								.get(position).repairstate));
				holder.nameView.setText(orders.get(position).repairtypename);
				holder.addressView.setText(orders.get(position).repairaddress);
				holder.stateView.setText(AppUtils.getRepairStateText(
						orders.get(position).repairstate,orderType));

				// States "5" and "6" get an amber state label; every other state gets grey.
				if ("5".equals(orders.get(position).repairstate)
						|| "6".equals(orders.get(position).repairstate)) {
					holder.stateView.setTextColor(0xffebb542);
				} else if ("5".equals(orders.get(position).repairstate)) {
					holder.stateView.setTextColor(Color.BLUE);
				} else {
					holder.stateView.setTextColor(0xffb0b0b0);
				}
				// A missing satisfaction score counts as "0", so a state "6" order without a score
				// shows zero stars.
				String userina = TextUtils
						.isEmpty(orders.get(position).satisfaction) ? "0"
						: orders.get(position).satisfaction;
				// The rating bar only shows for state "6"; other states hide it but keep its space
				// in the layout.
				if("6".equals(orders.get(position).repairstate)){
					
					holder.ratingBar.setRating(Float.parseFloat(userina));
					holder.ratingBar.setVisibility(View.VISIBLE);
				} else {
					holder.ratingBar.setVisibility(View.INVISIBLE);
				}
				
				holder.dateView.setText(orders.get(position).repairdate);

				Log.v(TAG, "type----->" + orderType + "----assistflag---->"
						+ orders.get(position).assistflag + "----position---->"
						+ position);
				// Visibility is reset on every bind because rows are recycled. The type tag only
				// shows for orderType "2" when assistflag is "1".
				holder.typeView.setVisibility(View.GONE);
				if (orderType.equals("2")
						&& orders.get(position).assistflag.equals("1"))
					holder.typeView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
