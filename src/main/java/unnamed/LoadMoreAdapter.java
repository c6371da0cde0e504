/*
 * Wraps another RecyclerView adapter and appends footer views after its items. Positions below the
 * inner count go to the inner adapter, and the rest map to footers by index. An observer on the
 * inner adapter forwards its range events with the same positions. This works because inner
 * positions are identical in both adapters and the footers always come after them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows footer views (the "loading more" footer) after its
 * items. Changes reported by the wrapped adapter are passed on.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of footers are FOOTER_TYPE_BASE + index, far from any type of the wrapped adapter. */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;

    /**
     * The holder type is widened so any holder can be handed back to the inner adapter. Only
     * holders it created reach it, because footer positions never call into it.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    /**
     * Footer index i sits at position inner count + i and has view type FOOTER_TYPE_BASE + i.
     */
    private final List<View> footers = new ArrayList<View>();

    @SuppressWarnings("unchecked")
    public LoadMoreAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change rather than being forwarded as a move.
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        // The new footer is last, so its position is the new item count minus one. For example, 10
        // items and no footers put it at position 10.
        notifyItemInserted(getItemCount() - 1);
    }

    public int getFooterCount() {
        return footers.size();
    }

    /** The last footer added, or null when there is none. */
    public View getFooterView() {
        return footers.isEmpty() ? null : footers.get(footers.size() - 1);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        // Each footer gets its own type, so every type maps back to one footer view. For example,
        // with 10 inner items, position 11 is footer 1 with type FOOTER_TYPE_BASE + 1.
        return position < innerCount ? inner.getItemViewType(position) : FOOTER_TYPE_BASE + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int footerIndex = viewType - FOOTER_TYPE_BASE;
        // Any type that is not the index of a current footer goes to the inner adapter.
        if (footerIndex >= 0 && footerIndex < footers.size()) {
            // The footer view itself becomes the holder's item view. Because each footer has its
            // own type, RecyclerView never reuses one footer's holder for another footer.
            return new RecyclerView.ViewHolder(footers.get(footerIndex)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind; their views are shown as they were added.
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
