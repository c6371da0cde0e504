/*
 * Shows one RecyclerView row per ContentBatch. Each row has a day label taken from the batch's
 * first sub-item and a DailySelectionView that gets the whole sub-list. The list from the
 * constructor is held by reference, so a caller that changes it, for example through getItems,
 * must then notify the adapter itself.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.DailySelectionView;

import java.util.List;

public class DailySelectionAdapter extends RecyclerView.Adapter {

    private static final String TAG = DailySelectionAdapter.class.getSimpleName();
    private Context context;
    private List<ContentBatch> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates DailyViewHolder instances, so this cast matches every
        // holder bound here.
        bindItem((DailyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public DailySelectionAdapter(Context context, List<ContentBatch> items) {
        this.context = context;
        this.items = items;
    }

    public DailyViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view; RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dailyselection_recycleview_item, parent, false);
        DailyViewHolder holder = new DailyViewHolder(view);
        return holder;
    }

    public void bindItem(DailyViewHolder holder, int position) {
        // The label comes from the createTime of the batch's first sub-item, so each batch needs
        // at least one sub-item. The row position is passed to the inner view along with the list.
        holder.textView.setText(DateUtils.getRelativeDayLabel(items.get(position).subList.get(0).createTime));
        holder.listView.setDataList(items.get(position).subList, position);

        DebugLog.logVerbose(TAG, "onBindViewHolder================================");
    }

    public List<ContentBatch> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DailyViewHolder extends RecyclerView.ViewHolder {
        public DailySelectionView listView;
        public TextView textView;

        public DailyViewHolder(View contentView) {
            super(contentView);
            listView = (DailySelectionView) contentView.findViewById(R.id.dailyselection_recycleview_list);
            textView = (TextView) contentView.findViewById(R.id.dailyselection_recycleview_text);

        }

    }
}
