/*
 * Lets HeaderPolicy and HeaderViewCreator group adjacent items by header id and build one header
 * view for each group through the adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带吸顶分组头的列表适配器：同一 headerId 的相邻项共用一个分组头（StickyHeaderDecoration 绘制）。
 * headerId 为负表示该项没有分组头。
 */
public interface GroupAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
