/*
 * Shows search history strings in a RecyclerView through SearchHistoryAdapter, and forwards the
 * adapter's clear and row-click callbacks to the listeners the host sets. historyList comes from
 * the constructor or the setter. initAllMembers builds the adapter from its value at that moment,
 * and refreshHistory hands the current value to the adapter later.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestFragment;

import java.util.List;

public class LinliquanSearchFragment extends RequestFragment implements SearchHistoryAdapter.OnClearListener,
        SearchHistoryAdapter.OnHistoryClickListener {

    public SearchHistoryAdapter historyAdapter;
    public RecyclerView recyclerView;
    private ClearListener clearListener;
    private ItemClickListener itemClickListener;
    /**
     * 记录历史
     */
    public List<String> historyList;

    /**
     * Before initAllMembers, the list given here builds the adapter; after it, refreshHistory must
     * be called for the adapter to see the list.
     */
    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public LinliquanSearchFragment() {
    }

    /**
     * Recreation by the system uses the empty constructor and leaves historyList null. Here the
     * log reads size, so the list passed in must not be null.
     */
    public LinliquanSearchFragment(List<String> list) {
        historyList = list;
        DebugLog.logInfo("LinliquanSearchFragment", "historyList.size() = "+historyList.size());
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_linlisearch;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyList);
        historyAdapter.setOnClearListener(this);
        historyAdapter.setOnHistoryClickListener(this);

        recyclerView = (RecyclerView)mRootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(historyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Runs only after initAllMembers, which creates historyAdapter.
     */
    public void refreshHistory(){
        historyAdapter.setHistory(historyList);
    }

    /**
     * 清空列表后的操作
     */
    public interface ClearListener{
        public void onClear();
    }

    public void setClearListener(ClearListener clearListener){
        this.clearListener = clearListener;
    }

    /**
     * 点击列表条目后的操作
     */
    public interface ItemClickListener{
        public void onItemClick(String text);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClear() {
        // clearListener must be set before the adapter reports a clear, as it is called without a
        // null check; onHistoryClick needs itemClickListener in the same way.
        clearListener.onClear();
    }

    @Override
    public void onHistoryClick(String text) {
        itemClickListener.onItemClick(text);
    }
}
