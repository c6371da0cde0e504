/*
 * Manages a single LoadingFooter at the end of a RecyclerView whose adapter is a LoadMoreAdapter;
 * for any other adapter the methods do nothing or report Normal. showFooter sets the state on the
 * existing footer or creates and adds one, then scrolls to the last position, while getFooterState
 * and updateFooterState read or set that footer's state.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevio.tatacommunity.ui.pullloadrecyclerview.LoadingFooter;

public class LoadingFooterHelper {

    private final static String TAG = LoadingFooterHelper.class.getSimpleName();

    public static void showFooter(Activity activity, RecyclerView mRecyclerView,
                                  int netStatus, LoadingFooter.State state, View.OnClickListener mFooterClick) {
        // A null or finishing activity ends the call before a footer view could be created for it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = mRecyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof LoadMoreAdapter)) {
            return;
        }
        LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
        if (loadMoreAdapter.getFooterCount() > 0) {
            LoadingFooter footer = (LoadingFooter) loadMoreAdapter.getFooterView();
            footer.setState(state);
            // Only the NetWorkError state gets the click listener; for other states an existing
            // footer keeps any listener it already had.
            if (state == LoadingFooter.State.NetWorkError) {
                footer.setOnClickListener(mFooterClick);
            }
            mRecyclerView.scrollToPosition(loadMoreAdapter.getItemCount() - 1);
        } else {
            LoadingFooter footer = new LoadingFooter(activity);
            footer.setState(state);
            if (state == LoadingFooter.State.NetWorkError) {
                footer.setOnClickListener(mFooterClick);
            }
            loadMoreAdapter.addFooterView(footer);
            mRecyclerView.scrollToPosition(loadMoreAdapter.getItemCount() - 1);
        }
    }

    /**
     * 获取FooterView的状态
     */
    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof LoadMoreAdapter)) {
            return LoadingFooter.State.Normal;
        }
        LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
        if (loadMoreAdapter.getFooterCount() > 0) {
            LoadingFooter footer = (LoadingFooter) loadMoreAdapter.getFooterView();
            return footer.getState();
        }
        // An adapter that has no footer also reports Normal.
        return LoadingFooter.State.Normal;
    }

    /**
     * 更新FooterView的状态
     */
    public static void updateFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
        // When the adapter reports 0 or 1 items, the footer is forced to Start and the state
        // argument is ignored.
        if (adapter instanceof LoadMoreAdapter && (adapter.getItemCount() == 0 || adapter.getItemCount() == 1)) {
            LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
            if (loadMoreAdapter.getFooterCount() > 0) {
                LoadingFooter footer = (LoadingFooter) loadMoreAdapter.getFooterView();
                footer.setState(LoadingFooter.State.Start);
            }
            return;
        }
        if (adapter == null || !(adapter instanceof LoadMoreAdapter)) {
            return;
        }
        LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
        if (loadMoreAdapter.getFooterCount() > 0) {
            LoadingFooter footer = (LoadingFooter) loadMoreAdapter.getFooterView();
            footer.setState(state);
        }
    }


}
