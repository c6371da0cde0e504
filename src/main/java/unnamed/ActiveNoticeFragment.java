/*
 * Shows notice batches in a pull-to-refresh list, fetching them page by page while online and
 * falling back to a local cache while offline. Online, page pageNum is requested with type "2". A
 * successful response of type 2068 appends the batches, advances pageNum and stores them as JSON
 * in the cache. Offline, every cached row is reloaded instead. A refresh resets pageNum to 1, and
 * when its response arrives the cache rows and shown items are cleared before the new page is
 * added. The adapter is created lazily on the first data, and pageNum, adapter and cache are
 * shared by initAllMembers, the pull listener and onRequestSucess.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.List;

public class ActiveNoticeFragment extends RequestFragment {
	private static final String TAG = ActiveNoticeFragment.class
			.getSimpleName();

	private PullLoadMoreRecyclerView recyclerView;
	private ActiveNoticeAdapter adapter;
	/**
	 * Left padding of the root layout, read once and handed to every adapter this fragment
	 * creates.
	 */
	private int paddingLeft;
	private FrameLayout emptyLayout;

	private ActiveNoticeCache cache = null;

	/**
	 * 第几页
	 */
	private int pageNum = 1;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_active_notice;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		recyclerView = (PullLoadMoreRecyclerView) mRootView
				.findViewById(R.id.fragment_activenotice_pullLoadMoreRecyclerView);
		paddingLeft = ((RelativeLayout) mRootView.findViewById(R.id.fragment_activenotice_layout))
				.getPaddingLeft();
		recyclerView.setRefresh(true);
		recyclerView.setPullLoadMoreListener(new ActiveNoticePullListener());

		cache = new ActiveNoticeCache(getActivity(),
				"oarecord");

		// Online, the first page is requested and the result arrives in onRequestSucess; offline,
		// the list is filled from the cache right away.
		if (isNetworkAvailable()) {// 有网络
			launchRequest(RequestFactory.createStationQueryRequest(AppUtils
					.getChosenCommunityId(getActivity()), AppUtils
					.getCityId(getActivity()), "2", String.valueOf(pageNum),
					getActivity()));
		} else {// 无网络
			loadCachedPage();
		}

		// 空布局相关初始化操作
		emptyLayout = (FrameLayout) mRootView.findViewById(R.id.fl_emptylayout);
		// Needs emptyLayout from the line above, since the inflated view is added to it.
		initEmptyView();

	}

	/**
	 * 加载数据为空的情况
	 */
	private void initEmptyView() {
		// The empty view is built once and stays hidden; onRequestSucess shows it only when a
		// refresh returns no batches.
		View view = View.inflate(getActivity(), R.layout.cart_emptylayout, null);
		ImageView ivEmpty = (ImageView) view.findViewById(R.id.iv_cartempty);
		ivEmpty.setImageDrawable(getResources().getDrawable(
				R.drawable.cz_logo_coffee));
		TextView tvtext = (TextView) view.findViewById(R.id.tv_textcontent);
		tvtext.setText("数据为空");
		Button btnEmpty = (Button) view.findViewById(R.id.btn_cartempty);
		btnEmpty.setVisibility(View.GONE);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_sub_content);
		emptyLayout.addView(view);
		emptyLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		AIClickAgent.onPageStart("活动通知列表");
	}

	public void onPause() {
		super.onPause();
		AIClickAgent.onPageEnd("活动通知列表");
		AIClickAgent.onPause(getActivity());
	}

	/**
	 * 加载缓存
	 */
	private void loadCachedPage() {
		// Rows are read from the cache; an offline refresh replaces the shown items with the
		// cached items and keeps the cache rows.
		List<ContentBatch> list = cache.loadAll();
		// A null adapter means nothing has been shown yet, so the cached list becomes the
		// adapter's initial items.
		if (adapter == null) {
			adapter = new ActiveNoticeAdapter(getActivity(), list, paddingLeft);
			recyclerView.setAdapter(adapter);
		} else {
			if (recyclerView.isRefresh()) {
				adapter.getItems().clear();
			}
			adapter.getItems().addAll(list);
			adapter.notifyDataSetChanged();
		}
		recyclerView.completeLoad();
		// Each cached row is counted as one loaded page, so the next load-more asks for the page
		// after them; with 3 cached rows pageNum becomes 4.
		pageNum = cache.getRowCount() + 1;
		DebugLog.logVerbose(TAG, "pageNum----->" + pageNum);
	}

	/**
	 * 是否有网络
	 * 
	 * @return
	 */
	private boolean isNetworkAvailable() {
		return AppUtils.isNetworkAvailable(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logVerbose(TAG, "onCreate...................");
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		DebugLog.logVerbose(TAG, "onRequestSucess................");
		switch (request.getRequestType()) {

		case 2068:
			// Status 0 carries data; any other value shows the server's error message as a toast.
			int errorCode = resultData.getInt("response_selection");
			switch (errorCode) {
			case 0:
				List<ContentBatch> list = resultData
						.getParcelableArrayList("response_selection_data");
				// An empty page shows the empty layout only during a refresh. After a load-more,
				// the shown items and pageNum stay as they are, so the next load-more asks for the
				// same page again.
				if (list == null || list.size() == 0) {
					if (recyclerView.isRefresh()) {
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					emptyLayout.setVisibility(View.GONE);
					// Raised only for a non-empty page; with pageNum 1 and a good first page, the
					// next load-more requests page 2.
					pageNum++;

					if (adapter == null) {
						adapter = new ActiveNoticeAdapter(getActivity(), list,
								paddingLeft);
						recyclerView.setAdapter(adapter);
					} else {
						DebugLog.logVerbose(TAG, "mPullLoadMoreRecyclerView.isRefresh------》" + recyclerView.isRefresh());
						// On a refresh response, the old cache rows and shown items are dropped
						// before the new page is added, so the first page replaces the list rather
						// than extending it.
						if (recyclerView.isRefresh()) {
							clearCache();
						}
						DebugLog.logVerbose(TAG, "list.size----->" + list.size());
						adapter.getItems().addAll(list);
						adapter.notifyDataSetChanged();
					}

					// 获取活动通知数据并将数据添加到数据库
					DebugLog.logVerbose(TAG, "insert json---->" + new Gson().toJson(list));
					// This branch only runs for a non-empty list, so get(0) exists; its
					// subData.batchId is stored with the JSON of the whole page.
					cache.saveNotice(new Gson().toJson(list), list.get(0).subData.batchId);
				}
				break;

			default:
				Toast.makeText(getActivity(), resultData.getString("response_error_message"),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for success and error statuses alike so the pull indicator always stops for
			// request type 2068.
			recyclerView.completeLoad();
			break;

		default:
			break;
		}
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		// Clears both the stored rows and the adapter's items without notifying; the caller adds
		// the new page and then calls notifyDataSetChanged.
		cache.deleteAll();
		adapter.getItems().clear();
	}

	/**
	 * 下拉刷新和上拉加载监听器
	 * 
	 */
	class ActiveNoticePullListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

		@Override
		public void onRefresh() {
			DebugLog.logVerbose(TAG, "onRefresh..........");
			// Reset before the request is built so that the first page is asked for.
			pageNum = 1;
			if (isNetworkAvailable()) {// 有网络
				launchRequest(RequestFactory.createStationQueryRequest(
						AppUtils.getChosenCommunityId(getActivity()), AppUtils
								.getCityId(getActivity()), "2", String
								.valueOf(pageNum), getActivity()));
			} else {// 无网络
				loadCachedPage();
			}
		}

		@Override
		public void onLoadMore() {
			DebugLog.logVerbose(TAG, "onLoadMore..........");

			// Asks for the current pageNum without checking the network.
			launchRequest(RequestFactory.createStationQueryRequest(AppUtils
					.getChosenCommunityId(getActivity()), AppUtils.getCityId(getActivity()), "2", String
					.valueOf(pageNum), getActivity()));
		}

	}
}
