/*
 * Builds the convenience home screen: a grid of hot service categories from ServiceCatalog and a
 * list of hot businesses loaded from the server. Loading home data stores the current time and
 * launches a hot-goods request. onResume repeats this when no time is stored or the stored time is
 * more than 20 minutes old. A type 1003 response fills the business list, and a type 1004 response
 * opens the detail screen with request code 20. Grid clicks send analytics events and open the
 * category list with request code 19. Results from both screens return to onActivityResult, which
 * copies call and review counts into matching businesses in the list.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ConvenienceListActivity;
import com.belnevio.tatacommunity.activity.ConvenientDetailInfoActivity;
import com.belnevio.tatacommunity.adapter.ConvenientHomeSubGridAdapter;
import com.belnevio.tatacommunity.adapter.SearchBusinessAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ConvenienceFragment extends RequestFragment {

	private GridView menuGrid;
	private ListView hotBusinessList;
	private ScrollView scrollView;
	private TextView titleText;
	/**
	 * Stays null until a type 1003 response brings at least one business; onActivityResult does
	 * nothing while it is null.
	 */
	private SearchBusinessAdapter businessAdapter;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_convenience;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		titleText = (TextView) mRootView.findViewById(R.id.title_text);
		titleText.setText("便民");
		BackButton backButton = (BackButton) mRootView
				.findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.GONE);
		// Looked up with an id from the support design library's R, not the app's own R.
		scrollView = (ScrollView) mRootView
				.findViewById(android.support.design.R.id.scroll);

		menuGrid = (GridView) mRootView.findViewById(R.id.grid_menu);

		// The click handler indexes getHotItems() by grid position, so both calls must return
		// the same items in the same order.
		menuGrid.setAdapter(new ConvenientHomeSubGridAdapter(getActivity(),
				ServiceCatalog.getHotItems()));

		mRootView.setBackgroundColor(Color.parseColor("#fafaf0"));

		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ConvenienceListActivity.class);
				// The grid has no header, so the click position is the index into getHotItems().
				CategoryData.FirstLevelCategory.SecondLevelCategory category = ServiceCatalog
						.getHotItems().get(position);
				System.out
						.println("-----------begin menuGrid OnItemClick info---------------");
				System.out.println(category.toString());
				System.out
						.println("-----------end menuGrid OnItemClick info---------------");
				// Only the "更多" entry asks the list screen to show its menu.
				boolean isShowMenu = false;
				if (category.getSecondLevelName().equals("更多")) {
					isShowMenu = true;
				}

				// Each known category name sends a Umeng click_convenience event with its type and
				// an AIClickAgent event with the category name. "更多" uses a separate AIClickAgent
				// event name. Any other name sends no event but still opens the list screen.
				if (category.getSecondLevelName().equals("美食")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "美食");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);
					HashMap param = new HashMap();
					param.put("分类名称", "美食");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);

				} else if (category.getSecondLevelName().equals("干洗店")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "干洗店");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);

					HashMap param = new HashMap();
					param.put("分类名称", "干洗店");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);
				} else if (category.getSecondLevelName().equals("汽车")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "汽车");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);
					HashMap param = new HashMap();
					param.put("分类名称", "汽车");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);
				} else if (category.getSecondLevelName().equals("家政保洁")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "家政保洁");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);
					HashMap param = new HashMap();
					param.put("分类名称", "家政保洁");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);
				} else if (category.getSecondLevelName().equals("健身")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "健身");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);

					HashMap param = new HashMap();
					param.put("分类名称", "健身");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);
				} else if (category.getSecondLevelName().equals("美容美发")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "美容美发");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);

					HashMap param = new HashMap();
					param.put("分类名称", "美容美发");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);
				} else if (category.getSecondLevelName().equals("医院药店")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "医院药店");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);
					HashMap param = new HashMap();
					param.put("分类名称", "医院药店");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入分类",
							"2", param);
				} else if (category.getSecondLevelName().equals("更多")) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "更多");
					MobclickAgent.onEvent(getActivity(), "click_convenience",
							map);

					HashMap param = new HashMap();
					param.put("分类名称", "更多");
					AIClickAgent.onEvent(getActivity(), "便民-便民主页-点击进入更多",
							"2", param);
				}

				// The category object, its first level and the menu flag go to the list screen.
				// Request code 19 routes its result to the branch of onActivityResult that reads a
				// set of businesses.
				intent.putExtra("secondinfo", category);
				intent.putExtra("firstLevel", category.getFirstLevel());
				intent.putExtra("isShowMenu", isShowMenu);
				startActivityForResult(intent, 19);
			}
		});

		hotBusinessList = (ListView) mRootView
				.findViewById(R.id.list_hot_business);
		View headerView = View.inflate(getActivity(),
				R.layout.convenient_home_hot_list_title, null);
		// The header takes list position 0, so business rows start at position 1.
		hotBusinessList.addHeaderView(headerView);

		hotBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header row reports id -1 through the ListView's header wrapper, so this
				// check keeps header clicks from reading a view holder that is not there.
				if (id != -1) {
					statusEnum = LoadStatus.LOADING_DATA;
					// The row's tag is the view holder set by SearchBusinessAdapter, and its
					// businessId becomes the cgId of the detail request.
					SearchBusinessAdapter.SearchBusinessViewHolder viewHolder = (SearchBusinessAdapter.SearchBusinessViewHolder) view
							.getTag();
					loadBusinessByCategory(viewHolder.businessId);
				}
			}
		});

		// The first load also stores the current time, so an onResume within 20 minutes does not
		// send the request again.
		loadHomeData();

		DebugLog.logInfo("Convenience", "=============i = "
				+ this.getResources().getDisplayMetrics().density);
	}

	/**
	 * 加载商家详情信息
	 */
	private void loadBusinessByCategory(String cgId) {
		// The user id falls back to an empty value when none is set. The reply is handled as
		// request type 1004 in onRequestSucess.
		String userId = AppUtils.getUserIdOrEmpty(getActivity());
		String imei = AppUtils.getDeviceImei(getActivity());
		String communityId = AppUtils.getChosenCommunityId(getActivity());
		String cityId = AppUtils.getCityId(getActivity());
		statusEnum = LoadStatus.LOADING_DATA;
		launchRequest(RequestFactory.createBusinessFirstPageRequest(userId, imei,
				cgId, communityId, cityId, getActivity()));
	}

	/**
	 * 加载热门商家信息
	 */
	private void loadHomeData() {
		// The time is saved before the request is sent, so even a failed request counts as fresh
		// for the next 20 minutes.
		AppUtils.saveConvenienceTime(getActivity(),
				System.currentTimeMillis() + "");
		String communityId = AppUtils.getChosenCommunityId(getActivity());
		String imei = AppUtils.getDeviceImei(getActivity());
		String cityId = AppUtils.getCityId(getActivity());
		launchRequest(RequestFactory.createHotGoodsRequest(communityId,
				imei, cityId, getActivity()));
	}

	@Override
	public void onResume() {
		String oldTime = AppUtils.getConvenienceTime(getActivity());
		// An empty stored value maps to 0, and the equals("") check in the condition below already
		// forces a reload in that case.
		long _oldTime = oldTime.equals("") ? 0L : Long.valueOf(oldTime);
		if (oldTime.equals("") || isCacheExpired(_oldTime)) {
			loadHomeData();
		}
		super.onResume();
		DebugLog.logDebug("bianmin", ">>>>>>>>>>>>>>>>>>>onResume");
		MobclickAgent.onPageStart("便民");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("便民");
	}

	/**
	 * 该缓存数据是否过期
	 * 
	 * @return
	 */
	private boolean isCacheExpired(long oldTime) {
		long curTime = System.currentTimeMillis();
		// Whole minutes by integer division: 20 min 59 s gives 20 and is not expired, while 21 min
		// gives 21 and is.
		long expired = (curTime - oldTime) / 1000 / 60;
		if (expired > 20) {// 20分钟过期
			return true;
		}
		return false;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Hot business list: a null result or an empty company list returns early and leaves any
		// earlier list on screen.
		if (request.getRequestType() == 1003) {
			BusinessListInfo businessInfos = (BusinessListInfo) resultData
					.getSerializable("data");
			if (businessInfos == null) {
				return;
			}

			List<BusinessListInfo.BusinessInfo> businesses = businessInfos
					.getCompanyList();
			if (businesses == null || businesses.isEmpty()) {
				return;
			}
			// A new adapter replaces the old one each time, so the list shows only the latest
			// response.
			businessAdapter = new SearchBusinessAdapter(getActivity(),
					businesses);
			hotBusinessList.setAdapter(businessAdapter);
		}
		// Business detail: with no data the user sees a no-data toast; otherwise the detail screen
		// opens with request code 20.
		if (request.getRequestType() == 1004) {
			final DetailInfo detailInfo = (DetailInfo) resultData
					.getSerializable("data");

			if (detailInfo == null) {
				Toast.makeText(getActivity(), R.string.query_no_data,
						Toast.LENGTH_SHORT).show();
				return;
			}
            Intent intent = new Intent();
            intent.setClass(getActivity(), ConvenientDetailInfoActivity.class);
            intent.putExtra("detailinfo", detailInfo);
            startActivityForResult(intent, 20);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both result branches update items that are already shown, so they need an adapter with
		// items and a result intent.
		if (businessAdapter == null || data == null) {
			return;
		}
		List<BusinessListInfo.BusinessInfo> businesses = businessAdapter.getItems();
		if (businesses == null || businesses.isEmpty()) {
			return;
		}

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 19) {
				// Code 19 returns a HashSet of businesses under "data". Every shown item that
				// equals one of them takes its call sum and review count.
				HashSet<BusinessListInfo.BusinessInfo> temp = (HashSet<BusinessListInfo.BusinessInfo>) data
						.getSerializableExtra("data");

				if (temp != null && !temp.isEmpty()) {
					for (BusinessListInfo.BusinessInfo temIn : temp) {
						for (BusinessListInfo.BusinessInfo item : businesses) {
							if (item.equals(temIn)) {
								item.setCallSum(temIn.getCallSum());
								item.setReviewCount(temIn.getReviewCount());
							}
						}
					}
					// The list is redrawn only when the set had entries.
					businessAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 20) {
				// Code 20 returns one business under "data". The list is redrawn even when it is
				// null.
				BusinessListInfo.BusinessInfo collectionInfo = (BusinessListInfo.BusinessInfo) data
						.getSerializableExtra("data");

				if (collectionInfo != null) {
					for (BusinessListInfo.BusinessInfo item : businesses) {
						if (item.equals(collectionInfo)) {
							item.setCallSum(collectionInfo.getCallSum());
							item.setReviewCount(collectionInfo.getReviewCount());
						}
					}
				}
				businessAdapter.notifyDataSetChanged();
			}
		}
		// Any early return above skips this call.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
