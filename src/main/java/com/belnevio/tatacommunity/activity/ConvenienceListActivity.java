/*
 * Lists businesses for either a search keyword or a chosen second-level category, with
 * pull-to-refresh and paged load-more, and opens a business's detail screen on tap. initAllMembers
 * sets up the title bar, list listeners and sort spinner. readIntentExtras then fills the query
 * fields and calls refreshSearchResults, which launches the first list request unless the category
 * menu must be shown first. The category PopupWindow reports choices through onChooseItem, which
 * resets paging and reruns the query. onRequestSucess builds or extends the list for type 1003
 * responses and starts the detail screen for type 1004. onActivityResult copies returned counts
 * into the list and records the business in selectedBusinesses, which onBackPressed hands back to
 * the caller.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.BaseAdapter;
import com.belnevio.tatacommunity.adapter.ConvenienceDropPopMenuListAdapter;
import com.belnevio.tatacommunity.adapter.SearchBusinessAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.BusinessListInfo;
import unnamed.CategoryData;
import unnamed.DateUtils;
import unnamed.DetailInfo;
import unnamed.RequestFactory;
import unnamed.ServiceCatalog;

/**
 * 详情列表页面(包括搜索和非搜索)
 */
public class ConvenienceListActivity extends RequestActivity implements
		ConvenienceDropPopMenuListAdapter.OnChooseListener {

	private ImageButton btnBack;
	private TextView tvTitle;

	private XListView listSearch;
	private CategoryData.FirstLevelCategory.SecondLevelCategory secondInfo;

	private SearchBusinessAdapter listAdapter;

	private String cityId;
	/**
	 * Last page merged into the list. It only advances in onRequestSucess, when a response reports
	 * a larger page number.
	 */
	private int page = 1;
	private int total = 1;

	private String areaId;
	private String userId;
	private ImageView addImage;
	private PopupWindow popupWindow;
	private Spinner spinnerQueryType;
	private String keyword;
	private String channel;

	private List<CategoryData.FirstLevelCategory.SecondLevelCategory> regionList;
	private ConvenienceDropPopMenuListAdapter menuAdapter;
	private ImageView arrowImg;
	private LinearLayout titleLayout;
	private boolean isShowMenuOnStart;
	private List<BusinessListInfo.BusinessInfo> sitesList = new ArrayList<BusinessListInfo.BusinessInfo>();
	/**
	 * Static, so the value is shared by all instances and outlives this one. refreshSearchResults
	 * overwrites it, and every list request reads it.
	 */
	public static String secondLevel;
	public static String firstLevel;

	/**
	 * Pairs the startActivityForResult call for the detail screen with the check in
	 * onActivityResult.
	 */
	private final int requestCode = 18;

	/**
	 * A HashSet, so duplicates are judged by BusinessInfo's equals and hashCode. onActivityResult
	 * removes and then re-adds an entry so the newest returned object is the one kept.
	 */
	private Set<BusinessListInfo.BusinessInfo> selectedBusinesses = new HashSet<BusinessListInfo.BusinessInfo>();

	private Context context = this;

	@Override
	public int getContentViewId() {
		return R.layout.activity_covenience_sublist;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商户列表");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商户列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);

		statusEnum = LoadStatus.LOADING_DATA;

		initTitleBar();
		ServiceCatalog.getCategories();
		// refreshSearchResults marks the selected category in this list; the result of the
		// getCategories call above is not kept.
		regionList = ServiceCatalog.getAllServices();

		listSearch = (XListView) findViewById(R.id.list_search);

		listSearch.setPullRefreshEnable(true);
		// Load-more starts off and is turned on only after a response reports more pages than
		// page.
		listSearch.setPullLoadEnable(false);
		listSearch.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				listSearch.setRefreshTime(DateUtils
						.formatNow(DateUtils.dateTimeFormat));
				// Pull-to-refresh is enabled only while no adapter exists, so this path asks again
				// for the first page, whose response will create the list.
				page = 1;
				Request t2 = RequestFactory.createGoodsListRequest(userId, channel,
						secondLevel, keyword, areaId, page, cityId, context);
				launchRequest(t2);
			}

			@Override
			public void onLoadMore() {
				// page is not advanced here. A failed load-more leaves page unchanged, so the next
				// attempt requests the same page number.
				int nextPage = page + 1;
				Request t2 = RequestFactory.createGoodsListRequest(userId, channel,
						secondLevel, keyword, areaId, nextPage, cityId, context);
				launchRequest(t2);
			}
		});
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConvenienceListActivity.this.statusEnum = LoadStatus.LOADING_DATA;

				// Depends on SearchBusinessAdapter tagging each row with its view holder; the
				// holder's businessId drives the detail request.
				SearchBusinessAdapter.SearchBusinessViewHolder holder = (SearchBusinessAdapter.SearchBusinessViewHolder) view
						.getTag();
				searchByCategory(holder.businessId);
			}

		});
		spinnerQueryType = (Spinner) findViewById(R.id.spinner_query_type);
		List<SortOption> list = new ArrayList<SortOption>();
		list.add(new SortOption("智能排序", 1));
		list.add(new SortOption("离我最近", 2));
		list.add(new SortOption("评价最多", 3));
		list.add(new SortOption("只看团购", 4));
		list.add(new SortOption("只看优惠", 5));

		SortSpinnerAdapter adapter = new SortSpinnerAdapter(this, list);
		spinnerQueryType.setAdapter(adapter);

		spinnerQueryType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		readIntentExtras();

		initPopMenu();

	}

	class SortSpinnerAdapter extends BaseAdapter<SortOption> {

		public SortSpinnerAdapter(Context context, List<SortOption> items) {
			super(context, items);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// The drop-down rows hide the icon, while the closed spinner in getView leaves it as
			// the layout defines it.
			if (convertView == null) {
				convertView = inflateView(R.layout.spinner_item);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_item);
			convertView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
			textView.setText(getItems().get(position).getLabel());
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflateView(R.layout.spinner_item);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_item);
			textView.setText(getItems().get(position).getLabel());
			return convertView;
		}
	}

	private void initPopMenu() {
		View view = View.inflate(this, R.layout.layout_convenience_popmenu,
				null);
		ListView menuList = (ListView) view.findViewById(R.id.list_menu);
		menuAdapter = new ConvenienceDropPopMenuListAdapter(this,
				ServiceCatalog.getCategories());
		menuAdapter.setOnChooseListener(this);
		menuList.setAdapter(menuAdapter);
		// The popup fills the screen. Setting a background drawable lets it react to outside
		// touches, and colour 0 makes that background fully transparent.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0);

		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches close the menu and are consumed; all other events pass through
				// to the popup.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Every dismissal, whether by outside touch or by a category choice, restores the
				// title-bar icons.
				restoreTitleBar();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void searchByCategory(String bId) {

		// These locals shadow the fields of the same names and are re-read from AppUtils on each
		// tap.
		String userId = AppUtils.getUserId(this);
		String areaId = AppUtils.getChosenCommunityId(this);
		String cityId = AppUtils.getCityId(this);
		String channel = AppUtils.getDeviceImei(this);

		statusEnum = LoadStatus.LOADING_DATA;

		Request t1004 = RequestFactory.createBusinessFirstPageRequest(userId, channel, bId,
				areaId, cityId, context);
		launchRequest(t1004);
	}

	private void initTitleBar() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		titleLayout.setTag(false);
		titleLayout.setOnClickListener(this);
		arrowImg = (ImageView) titleLayout.findViewById(R.id.img_point);
		arrowImg.setVisibility(View.VISIBLE);
		arrowImg.setImageResource(R.drawable.next1);

		btnBack = (ImageButton) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		addImage = (ImageView) findViewById(R.id.img_right);
		addImage.setImageResource(R.drawable.icon_add_convenience);
		addImage.setOnClickListener(this);
		addImage.setBackgroundDrawable(null);
		addImage.setVisibility(View.VISIBLE);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Showing the popup is deferred until the window has focus, because the title bar must be
		// attached first. Clearing the flag makes it show only once.
		if (hasFocus && isShowMenuOnStart) {
			showPopMenu();
			isShowMenuOnStart = false;
		}
	}

	private void showPopMenu() {
		// The add icon is hidden and the arrow switched while the menu is open; restoreTitleBar
		// undoes both on dismiss.
		addImage.setVisibility(View.GONE);
		if (popupWindow == null) {
			initPopMenu();
		}
		arrowImg.setImageResource(R.drawable.next2);
		popupWindow.showAsDropDown(titleLayout);
	}

	private void restoreTitleBar() {
		addImage.setVisibility(View.VISIBLE);
		arrowImg.setImageResource(R.drawable.next1);
	}

	/**
	 * 根据参数初始化Title并且直接刷新,初次进入此Acvitity时执行
	 */
	private void readIntentExtras() {
		// 获取用户信息
		this.userId = AppUtils.getUserId(this);// 用户ID
		this.areaId = AppUtils.getChosenCommunityId(this);
		this.channel = AppUtils.getDeviceImei(this);
		// 读取传入的参数
		this.secondInfo = (CategoryData.FirstLevelCategory.SecondLevelCategory) getIntent()
				.getSerializableExtra("secondinfo");

		// When this is true, refreshSearchResults skips the first request. The menu then opens on
		// focus and the flag is cleared, so the user's category choice sends the request through
		// onChooseItem.
		isShowMenuOnStart = getIntent().getBooleanExtra("isShowMenu", false);
		// 读取搜索关键字
		this.keyword = (String) getIntent().getSerializableExtra("keyword");
		this.cityId = AppUtils.getCityId(this);
		firstLevel = getIntent().getStringExtra("firstLevel");
		refreshSearchResults();

	}

	private void refreshSearchResults() {

		// Earlier selection marks are cleared before the current category is marked.
		ServiceCatalog.clearSelection();
		// 有搜索关键字时按关键字搜索
		if (keyword != null) {
			// A keyword takes priority over any category: both levels and secondInfo are cleared,
			// so the request carries only the keyword.
			secondLevel = null;
			firstLevel = null;
			secondInfo = null;
			tvTitle.setText(R.string.search_result);
		} else if (secondInfo != null) {
			secondLevel = secondInfo.getSecondLevel();
			firstLevel = secondInfo.getFirstLevel();

			for (CategoryData.FirstLevelCategory.SecondLevelCategory c : regionList) {
				if (secondLevel.equals(c.getSecondLevel())) {
					c.setSelected(true);
				}
			}
			if (menuAdapter != null) {
				menuAdapter.notifyDataSetChanged();
			}

			if (secondInfo.getSecondLevelName().equals("更多...")) {
				tvTitle.setText("更多");
			} else {
				tvTitle.setText(secondInfo.getSecondLevelName());
			}

		}

		// 需要先显示菜单时不立即发起请求
		if (!isShowMenuOnStart) {
			statusEnum = LoadStatus.LOADING_DATA;
			Request request = RequestFactory.createGoodsListRequest(userId, channel,
					secondLevel, keyword, areaId, page, cityId, context);
			launchRequest(request);
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Whatever the request type, the loading state is cleared and both list indicators are
		// stopped.
		statusEnum = null;
		listSearch.stopRefresh();
		listSearch.stopLoadMore();
		// Load-more is switched off while a response is handled and switched back on below only
		// when more pages remain. Pull-to-refresh stays available until a list is shown, so an
		// empty or failed first answer can be retried.
		listSearch.setPullRefreshEnable(listAdapter == null);
		listSearch.setPullLoadEnable(false);
		if (request.getRequestType() == 1003) {
			BusinessListInfo rep = (BusinessListInfo) resultData
					.getSerializable("data");
			if (rep == null) {
				Toast.makeText(this, R.string.query_no_data,
						Toast.LENGTH_SHORT).show();
			} else {
				List<BusinessListInfo.BusinessInfo> list = rep.getCompanyList();
				if (list == null || list.isEmpty()) {
					Toast.makeText(this, R.string.query_no_data,
							Toast.LENGTH_SHORT).show();
				} else {
					// The first non-empty list response creates the adapter over sitesList and
					// turns refresh off. Later responses are appended only when their page is
					// larger, so a repeated page is ignored.
					if (listAdapter == null) {
						sitesList.addAll(list);
						listAdapter = new SearchBusinessAdapter(this, sitesList);
						listSearch.setAdapter(listAdapter);
						listSearch.setPullRefreshEnable(false);
					} else {
						if (rep.getPage() > page) {
							listAdapter.addItems(list);
							page = rep.getPage();
						}
					}

					// For example, page 2 of total 5 turns load-more on, while page 5 of 5 turns
					// it off.
					if (rep.getTotal() > page) {
						listSearch.setPullLoadEnable(true);
					} else {
						listSearch.setPullLoadEnable(false);
					}
				}

			}
		}
		// This is a separate check rather than an else, so each response type is tested on its
		// own.
		if (request.getRequestType() == 1004) {
			DetailInfo detail = (DetailInfo) resultData
					.getSerializable("data");
			if (detail == null) {
				Toast.makeText(this, R.string.query_no_data,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ConvenientDetailInfoActivity.class);
				intent.putExtra("detailinfo", detail);
				startActivityForResult(intent, requestCode);
			}
		}

	}

	@Override
	public void onRequestError(int typeError) {
		// The same cleanup as on success, except that refresh and load-more keep their current
		// enabled states; the base class then handles the error.
		statusEnum = null;
		listSearch.stopRefresh();
		listSearch.stopLoadMore();
		super.onRequestError(typeError);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		 case R.id.ll_title:
		 showPopMenu();
		 break;
		case R.id.img_right:
			String userId = AppUtils.getUserId(this);
			// An empty user id is treated as not logged in, so the login screen opens instead of
			// the add-business screen.
			if ("".equals(userId)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ConvenienceAddBusinessActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Returns the live set, not a copy.
	  */
	 public Set<BusinessListInfo.BusinessInfo> getSelectedBusinesses() {
		 return selectedBusinesses;
	    }

	@Override
	public void onBackPressed() {
		// A result is set only when some detail screen returned data; otherwise the caller gets
		// the default cancelled result.
		if (selectedBusinesses != null && !selectedBusinesses.isEmpty()) {
			Intent data = new Intent();
			data.putExtra("data", (Serializable)selectedBusinesses);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			BusinessListInfo.BusinessInfo businessInfo = (BusinessListInfo.BusinessInfo) data.getSerializableExtra("data");
			if (businessInfo != null) {
				for (BusinessListInfo.BusinessInfo info : sitesList) {
					// The entry is matched with equals, and its review and call counts are copied
					// from the returned object before the list is redrawn.
					if (info.equals(businessInfo)) {
						info.setReviewCount(businessInfo.getReviewCount());
						info.setCallSum(businessInfo.getCallSum());
						listAdapter.notifyDataSetChanged();
						selectedBusinesses.remove(businessInfo);
						selectedBusinesses.add(businessInfo);
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onChooseItem(CategoryData.FirstLevelCategory.SecondLevelCategory info) {

		// A new category resets the query. The old adapter is emptied and dropped so the next
		// response builds a new one, paging restarts at 1, and keyword is cleared so the category
		// is used.
		this.secondInfo = info;
		if (listAdapter != null) {
			listAdapter.clearItems();
		}
		listAdapter = null;
		keyword = null;
		page = 1;
		refreshSearchResults();
		if (popupWindow != null && popupWindow.isShowing()) {
			// Dismissing the menu also runs the dismiss listener, which restores the title bar.
			popupWindow.dismiss();
		}
	}

	/**
	 * Only the label is read by SortSpinnerAdapter; value is stored alongside it.
	 */
	public	class SortOption {
		private String label;
		private int value;

		public SortOption(String name, int value) {
			this.label = name;
			this.value = value;
		}

		public String getLabel() {
			return label;
		}

	}
}
