/*
 * Shows the signed-in user's fee payment history as a paged, pull-to-refresh list with sticky
 * section headers, and opens a separate search screen from the title bar's right button.
 * initAllMembers wires the list and fires the first page request. onRefresh and onLoadMore send
 * the same history request with pageNo. onRequestSucess either replaces or appends the rows,
 * advances pageNo and sets the empty view and loading footer. pageNo is the only paging state, and
 * after each successful load it names the next page to request.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.PropertyFeeSearchActivity;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.LoadingFooter;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;

/**
 * 缴费信息
 *
 */
public class PropertyFeeHistoryFragment extends RequestFragment implements PullLoadMoreRecyclerView.OnPullLoadMoreListener{
    private static final String logTag = PropertyFeeHistoryFragment.class.getSimpleName();
    private TextView titleView;
    /* 右边搜索按钮 */
    private ImageView rightButton;
    private PullLoadMoreRecyclerView listView;
    private PropertyFeeHistoryAdapter adapter;//缴费记录适配器
    private String searchKey;
    /**
     * Next page number for onLoadMore: 1 before the first load, 2 after a first load or refresh
     * succeeds, then 3, 4 and so on after each successful load-more.
     */
    private int pageNo =1;


    public static PropertyFeeHistoryFragment newInstance(String search) {
            PropertyFeeHistoryFragment fragment = new PropertyFeeHistoryFragment();
        Bundle args = new Bundle();
        args.putString("search",search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_proertyfee_history_list;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        // A null arguments bundle would throw here, so the fragment has to be built through
        // newInstance.
        searchKey= getArguments().getString("search");
        rightButton = (ImageView) mRootView.findViewById(R.id.btn_title_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),  PropertyFeeSearchActivity.class);
                startActivity(intent);
            }
        });
        titleView = (TextView) mRootView.findViewById(R.id.title_text);
        titleView.setText(R.string.propertyfee_history);
        listView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.fragment_proertyfee_history_list_recyclerView);
        // The listener overrides nothing, so rows of this list get no selection callbacks; the
        // list is also marked not selectable below.
        adapter = new PropertyFeeHistoryAdapter(getActivity(), new PropertyFeeHistoryAdapter.HistoryListener() {

        });
        listView.setAdapter(adapter);
        listView.setSelectable(false);
        listView.setPullLoadMoreListener(this);
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        //给RecyclerView添加ItemDecoration修饰，进而创建头部悬浮
        listView.getRecyclerView().addItemDecoration(decoration);

        // clearCache runs on each full data change, so the header decoration does not keep headers
        // that belong to replaced rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.clearCache();
            }
        });
        listView.setRefresh(true);
        pageNo =1;
        launchRequest(RequestFactory.createFeeHistoryRequest(AppUtils.getUserIdOrEmpty(getActivity()),String.valueOf(pageNo)));

    }
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request,resultData);
        // Only responses that carry the history status key are handled, and a status of 0 means
        // success; other request results pass through untouched.
        if (resultData.containsKey("bundle_extra_query_fee_history_list")) {
            int error = resultData.getInt("bundle_extra_query_fee_history_list");
            if (error == 0) {
                ArrayList tb= new ArrayList();
                tb= resultData.getParcelableArrayList("response_query_fee_history");
                // isLoadMore separates a page append from a first load or refresh. A fresh load
                // replaces the rows and sets pageNo to 2, while an append adds to the existing
                // list and bumps pageNo.
                if(!listView.isLoadMore()){
                    pageNo=2;
                    adapter.setItems(tb);
                }else{
                    pageNo++;
                    adapter.getItems().addAll(tb);
                    adapter.notifyDataSetChanged();

                }
                if(adapter.getItemCount()>0&&!listView.isLoadMore()){

                    listView.hideEmptyView();
                }
                if(adapter.getItemCount()==0){
                    listView.showEmptyView();
                    listView.setEmptyText("暂无缴费记录");
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);
                }else if(adapter.getItemCount()>=10&&tb.size()>=10){
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Normal);
                }else {
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.TheEnd);
                }
                // Called on every success so the pull indicator stops whichever way it was
                // started.
                listView.setPullLoadMoreCompleted();


            }else{
                // On a non-zero status the rows already shown stay in the adapter; only the error
                // view and the server's message are added.
                listView.showError();
                listView.setPullLoadMoreCompleted();

                String errorMessage = resultData.getString("response_error_message");

                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestError(int errorCode) {
        super.onRequestError(errorCode);
        // A transport failure only stops the indicator and leaves pageNo unchanged, so the next
        // load-more asks for the same page again.
        listView.setPullLoadMoreCompleted();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and the success handler then sees isLoadMore as false and
        // replaces the rows.
        pageNo = 1;
        listView.setRefresh(true);
        launchRequest(RequestFactory.createFeeHistoryRequest(AppUtils.getUserIdOrEmpty(getActivity()), String.valueOf(pageNo)));
    }

    @Override
    public void onLoadMore() {

        // Requests pageNo, which the last success already advanced past the rows on screen.
        listView.setRefresh(false);
        launchRequest(RequestFactory.createFeeHistoryRequest(AppUtils.getUserIdOrEmpty(getActivity()), String.valueOf(pageNo)));
    }

}
