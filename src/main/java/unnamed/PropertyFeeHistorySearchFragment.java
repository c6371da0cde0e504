/*
 * Lists fee payment records that match a search key, reusing the history adapter and sticky
 * headers but with no paging: onLoadMore does nothing and every request sends only the user id and
 * a key. The first query uses the key from the arguments, onRefresh repeats it, and search(key)
 * runs a new query with a key supplied by the caller. onRequestSucess switches between the list
 * and a separate no-data image and sets the loading footer. A server error whose message is the
 * no-records text is treated like an empty result, not as a failure.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.LoadingFooter;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;

/**
 * 缴费信息
 *
 */
public class PropertyFeeHistorySearchFragment extends RequestFragment implements PullLoadMoreRecyclerView.OnPullLoadMoreListener{
    private static final String logTag = PropertyFeeHistorySearchFragment.class.getSimpleName();

    /**
     * Image shown in place of the whole list when a search finds nothing; the list and this view
     * are toggled together so only one of them is visible.
     */
    private ImageView noDataView;
    /* 列表控制 */
    private PullLoadMoreRecyclerView listView;

    private PropertyFeeHistoryAdapter adapter;//缴费记录适配器
    private String searchKey;//查询关键字

    public static PropertyFeeHistorySearchFragment newInstance(String searchKey) {
        PropertyFeeHistorySearchFragment fragment = new PropertyFeeHistorySearchFragment();
        Bundle args = new Bundle();
        args.putString("search",searchKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_proertyfee_history_search_list;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        // Read once here; search(key) does not update it.
        searchKey = getArguments().getString("search");
        listView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.fragment_proertyfee_history_search_list_recyclerView);
        noDataView = (ImageView) mRootView.findViewById(R.id.fragment_proertyfee_history_search_list_nodata);

        adapter = new PropertyFeeHistoryAdapter(getActivity(), new PropertyFeeHistoryAdapter.HistoryListener() {
        });
        listView.setAdapter(adapter);
        listView.setSelectable(false);
        listView.setPullLoadMoreListener(this);
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        //给RecyclerView添加ItemDecoration修饰，进而创建头部悬浮
        listView.getRecyclerView().addItemDecoration(decoration);

        // Clears the header decoration's cache on full data changes, because each new search
        // replaces the rows wholesale.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.clearCache();
            }
        });
        listView.setRefresh(true);

        launchRequest(RequestFactory.createFeeItemHistoryRequest(AppUtils.getUserIdOrEmpty(getActivity()),searchKey));



    }
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request,resultData);
        // Only results that carry the search status key are handled, and status 0 means success.
        if (resultData.containsKey("bundle_extra_query_fee_history_search_list")) {
            int error = resultData.getInt("bundle_extra_query_fee_history_search_list");
            if (error == 0) {
                ArrayList tb= new ArrayList();
                tb= resultData.getParcelableArrayList("response_query_fee_history_search");
                // When the list is not in load-more mode, the result replaces the previous
                // search's rows; otherwise it is appended to them.
                if(!listView.isLoadMore()){

                    adapter.setItems(tb);
                }else{

                    adapter.getItems().addAll(tb);
                    adapter.notifyDataSetChanged();

                }
                if(adapter.getItemCount()>0&&!listView.isLoadMore()){
                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    listView.hideEmptyView();
                }
                if(adapter.getItemCount()==0){
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);
                }else if(adapter.getItemCount()>=10&&adapter.getItemCount()>=10){
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Normal);
                }else {
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.TheEnd);
                }
                listView.setPullLoadMoreCompleted();


            }else{


                String errorMessage = resultData.getString("response_error_message");
                // The server message is compared as exact text, so the empty state depends on that
                // wording. Any other message shows the list error and drops the old rows, so they
                // are not taken for results of this search.
                if("无相关缴费记录".equals(errorMessage)){
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);
                    listView.setPullLoadMoreCompleted();
                }else{
                    listView.showError();
                    listView.setPullLoadMoreCompleted();
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }

                // The server message is toasted in both error cases, including the no-records one.
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestError(int errorCode) {
        super.onRequestError(errorCode);
        // A network failure leaves the current rows and visibility as they are and only stops the
        // refresh indicator.
        listView.setPullLoadMoreCompleted();
    }

    @Override
    public void onRefresh() {

        listView.setRefresh(true);
        launchRequest(RequestFactory.createFeeItemHistoryRequest(AppUtils.getUserIdOrEmpty(getActivity()),searchKey));

    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Sets refresh mode before the query so the success handler replaces rows instead of appending
     * them. The key goes straight into the request and is not stored in searchKey, so a later
     * pull-to-refresh queries the key from the arguments again.
     */
    public void search( String key){
        DebugLog.logVerbose(logTag,"search------->"+key);
        listView.setRefresh(true);
        launchRequest(RequestFactory.createFeeItemHistoryRequest(AppUtils.getUserIdOrEmpty(getActivity()),key));
    }
}
