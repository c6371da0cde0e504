/*
 * Builds and caches header views keyed by header id. On the first request for an id it creates a
 * holder through the adapter, binds it with the requesting position, measures it against the
 * RecyclerView and lays it out at the origin. Later requests for any position with the same id get
 * the same view back without rebinding, until invalidate() empties the cache.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes header views through the GroupAdapter, one per header id, measured and laid out against
 * the RecyclerView, and keeps them until invalidate().
 */
public class HeaderViewCreator implements HeaderViewProvider {

    private final GroupAdapter adapter;
    private final OrientationProvider orientationProvider;
    /**
     * Maps each header id to its built view. LongSparseArray avoids boxing the long keys.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<View>();

    public HeaderViewCreator(GroupAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.createHeaderViewHolder(parent);
            // The header is bound with the first position asked for. Other positions in the same
            // group reuse that binding, so the header's content must depend only on the group.
            adapter.bindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // getChildMeasureSpec below reads width and height from the layout params, so a header
            // without params gets wrap_content in both directions.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec;
            int heightSpec;
            // On the cross axis the header is held to the list's size. On the scroll axis the spec
            // is unspecified, so the header takes its natural size.
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // Subtracts the list's padding and applies the header's own size. For example, with
            // width 1080 and padding 16+16, a wrap_content header gets at most 1048 and a
            // match_parent header gets exactly 1048.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // The view is laid out at the origin because HeaderDrawer places it by translating the
            // canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }

    @Override
    public void invalidate() {
        // Must be called when header ids or header content change; otherwise the old cached views
        // keep being drawn.
        headerViews.clear();
    }
}
