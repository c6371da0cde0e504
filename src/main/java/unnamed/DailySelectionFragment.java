/*
 * Shows daily-selection batches in a pull-to-refresh list, fetched page by page while online and
 * reloaded from a local DAO while offline. Online, page pageNum is requested with type "1". A
 * successful response of type 2065 appends the batches, advances pageNum and stores them as JSON.
 * A refresh resets pageNum to 1 and clears the stored rows and shown items before adding the new
 * page. Three public static fields hold a group index, a child index and a collected flag. They
 * are reset in initAllMembers and onDestroy, and onResume reads them to update the collectFlag of
 * one shown sub-item.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.List;

/**
 * 每日精选
 *
 */
public class DailySelectionFragment extends RequestFragment {

    private static final String TAG = DailySelectionFragment.class
            .getSimpleName();
    private PullLoadMoreRecyclerView recyclerView;
    private DailySelectionAdapter adapter;
    private FrameLayout emptyLayout;
    /**
     * Opened with the same table name string that ActiveNoticeFragment gives its cache.
     */
    private DailySelectionDao cache = null;
    /**
     * 第几页
     */
    private int pageNum = 1;
    /**
     * 返回的是那一项数据（第几项）
     */
    public static int childPosition = 0;
    /**
     * 父节点
     */
    public static int groupPosition = 0;
    /**
     * 返回的该项数据的点赞情况
     */
    public static boolean isCollected = false;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_dailyselection;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        // Resetting here, before any request, stops onResume from changing an item left over from
        // an earlier instance.
        childPosition = 0;
        groupPosition = -1;
        isCollected = false;
        recyclerView = (PullLoadMoreRecyclerView) mRootView
                .findViewById(R.id.fragment_dailyselection_pullLoadMoreRecyclerView);
        recyclerView.setRefresh(true);
        recyclerView.setPullLoadMoreListener(new DailySelectionPullListener());

        cache = new DailySelectionDao(getActivity(),
                "oarecord");

        // Online, the first page is requested and the result arrives in onRequestSucess; offline,
        // the list is filled from the DAO right away.
        if (isNetworkAvailable()) {// 有网络
            launchRequest(RequestFactory.createStationListRequest(AppUtils
                    .getChosenCommunityId(getActivity()), AppUtils
                    .getCityId(getActivity()), "1", String.valueOf(pageNum),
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

    /**
     * 加载缓存
     */
    private void loadCachedPage() {
        // Rows are read from the cache; an offline refresh replaces the shown items with the
        // cached items and keeps the cache rows.
        List<ContentBatch> list = cache.loadAll();
        // A null adapter means nothing has been shown yet, so the stored list becomes the
        // adapter's initial items.
        if (adapter == null) {
            adapter = new DailySelectionAdapter(getActivity(), list);
            recyclerView.setAdapter(adapter);
        } else {
            if (recyclerView.isRefresh()) {
                adapter.getItems().clear();
            }
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
        }
        recyclerView.completeLoad();
        // Each stored row is counted as one loaded page; with 2 stored rows, the next load-more
        // requests page 3.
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
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // With the reset values (groupPosition -1), nothing is written until an item has been
            // tapped.
            DebugLog.logVerbose(TAG, "position---->" + childPosition + "----isChange----->" + isCollected);
            List<ContentBatch> list = adapter.getItems();
            // The write happens only when groupPosition is inside the list, that batch's subList
            // is not null, and childPosition is below the subList's size. With groupPosition 2,
            // childPosition 1 and isCollected true, list[2].subList[1].collectFlag becomes "0".
            if (isCollected && groupPosition >= 0 && list != null && list.size() > groupPosition && list.get(groupPosition).subList != null && list.get(groupPosition).subList.size() > childPosition) {
                list.get(groupPosition).subList.get(childPosition).collectFlag = "0";
                adapter.notifyDataSetChanged();
            } else if (!isCollected && groupPosition >= 0 && list != null && list.size() > groupPosition && list.get(groupPosition).subList != null && list.get(groupPosition).subList.size() > childPosition) {
                list.get(groupPosition).subList.get(childPosition).collectFlag = "1";
                adapter.notifyDataSetChanged();
            }
        }
        AIClickAgent.onPageStart("每日精选列表");
    }

    public void onPause() {
        super.onPause();
        AIClickAgent.onPageEnd("每日精选列表");
        AIClickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared state so another instance does not apply this one's selection.
        childPosition = 0;
        groupPosition = -1;
        isCollected = false;
    }


    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        DebugLog.logVerbose(TAG, "onRequestSucess.....................");
        switch (request.getRequestType()) {
            case 2065:
                // Status 0 carries data; any other value shows the server's error message as a
                // toast.
                int errorCode = resultData.getInt("response_selection");
                switch (errorCode) {
                    case 0:
                        List<ContentBatch> list = resultData
                                .getParcelableArrayList("response_selection_data");
                        // An empty page shows the empty layout only during a refresh. After a
                        // load-more, the shown items and pageNum stay as they are.
                        if (list == null || list.size() == 0) {
                            if (recyclerView.isRefresh()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            pageNum++;

                            if (adapter == null) {
                                adapter = new DailySelectionAdapter(getActivity(), list);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // On a refresh response, the stored rows and shown items are
                                // dropped before the new page is added, so the first page replaces
                                // the list.
                                if (recyclerView.isRefresh()) {
                                    clearCache();
                                }
                                adapter.getItems().addAll(list);
                                adapter.notifyDataSetChanged();
                            }

                            // 获取每日精选数据并将数据添加到数据库
                            DebugLog.logVerbose(TAG, "insert json---->" + new Gson().toJson(list));
                            // The list is non-empty in this branch, so get(0) exists; its
                            // subData.batchId is saved with the JSON of the whole page.
                            cache.saveSelection(new Gson().toJson(list), list.get(0).subData.batchId);
                        }
                        break;

                    default:
                        Toast.makeText(getActivity(), resultData.getString("response_error_message"),
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                // Runs for success and error statuses alike so the pull indicator always stops for
                // request type 2065.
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
        cache.deleteAll();
        adapter.getItems().clear();
    }

    /**
     * 下拉刷新和上拉加载监听器
     * 
     */
    class DailySelectionPullListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            DebugLog.logVerbose(TAG, "onRefresh..........");
            // Reset before the request is built so that the first page is asked for.
            pageNum = 1;
            if (isNetworkAvailable()) {// 有网络
                launchRequest(RequestFactory.createStationListRequest(
                        AppUtils.getChosenCommunityId(getActivity()), AppUtils
                                .getCityId(getActivity()), "1", String
                                .valueOf(pageNum), getActivity()));
            } else {// 无网络
                loadCachedPage();
            }
        }

        @Override
        public void onLoadMore() {
            DebugLog.logVerbose(TAG, "onLoadMore..........");

            // Asks for the current pageNum without checking the network.
            launchRequest(RequestFactory.createStationListRequest(AppUtils
                    .getChosenCommunityId(getActivity()), AppUtils.getCityId(getActivity()), "1", String
                    .valueOf(pageNum), getActivity()));
        }

    }

}
