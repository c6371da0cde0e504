package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Decides where group headers go: which positions start a new group, which item carries the
 * pinned header, and the bounds a header is drawn in (pushed out by the next group's header).
 */
public class HeaderPolicy {

    private final GroupAdapter adapter;
    private final HeaderViewProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final HeaderMeasurer measurer;
    private final Rect itemMargins = new Rect();
    private final Rect headerMargins = new Rect();

    public HeaderPolicy(GroupAdapter adapter, HeaderViewProvider headerProvider,
                        OrientationProvider orientationProvider, HeaderMeasurer measurer) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.measurer = measurer;
    }

    /**
     * True when the item at position starts a group: it has a header (id >= 0) and it is the
     * first item in layout order or the item before it belongs to another header.
     */
    public boolean hasNewHeader(int position, boolean isReverseLayout) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        int previous = position + (isReverseLayout ? 1 : -1);
        if (previous < 0 || previous >= adapter.getItemCount()) {
            return true;
        }
        return adapter.getHeaderId(previous) != headerId;
    }

    /** True when itemView sits at (or past) the leading edge, so its group's header is pinned. */
    public boolean hasStickyHeader(View itemView, int orientation, int position) {
        measurer.initMargins(itemMargins, itemView);
        int offset;
        int margin;
        if (orientation == LinearLayoutManager.VERTICAL) {
            offset = itemView.getTop();
            margin = itemMargins.top;
        } else {
            offset = itemView.getLeft();
            margin = itemMargins.left;
        }
        return offset <= margin && adapter.getHeaderId(position) >= 0;
    }

    /**
     * Fills bounds with where header is drawn: above firstView (or left of it), or pinned to the
     * list's leading edge when sticky, then pushed back by the next group's header.
     */
    public void initHeaderBounds(Rect bounds, RecyclerView recyclerView, View header, View firstView,
                                 boolean sticky) {
        int orientation = orientationProvider.getOrientation(recyclerView);
        measurer.initMargins(headerMargins, header);
        measurer.initMargins(itemMargins, firstView);
        int left;
        int top;
        if (orientation == LinearLayoutManager.VERTICAL) {
            left = firstView.getLeft() - itemMargins.left + headerMargins.left;
            top = firstView.getTop() - itemMargins.top - header.getHeight() - headerMargins.bottom;
            if (sticky) {
                top = Math.max(top, leadingEdge(recyclerView, orientation) + headerMargins.top);
            }
        } else {
            top = firstView.getTop() - itemMargins.top + headerMargins.top;
            left = firstView.getLeft() - itemMargins.left - header.getWidth() - headerMargins.right;
            if (sticky) {
                left = Math.max(left, leadingEdge(recyclerView, orientation) + headerMargins.left);
            }
        }
        bounds.set(left, top, left + header.getWidth(), top + header.getHeight());
        if (sticky) {
            pushOutByNextHeader(recyclerView, header, bounds, orientation);
        }
    }

    private static int leadingEdge(RecyclerView recyclerView, int orientation) {
        if (recyclerView.getLayoutManager() == null || !recyclerView.getLayoutManager().getClipToPadding()) {
            return 0;
        }
        return orientation == LinearLayoutManager.VERTICAL
                ? recyclerView.getPaddingTop() : recyclerView.getPaddingLeft();
    }

    /** Moves a pinned header back so it does not cover the next group's header. */
    private void pushOutByNextHeader(RecyclerView recyclerView, View stickyHeader, Rect bounds,
                                     int orientation) {
        boolean reverse = orientationProvider.isReverseLayout(recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasNewHeader(position, reverse)) {
                continue;
            }
            View nextHeader = headerProvider.getHeader(recyclerView, position);
            if (nextHeader == stickyHeader) {
                continue;
            }
            measurer.initMargins(itemMargins, child);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int nextTop = child.getTop() - itemMargins.top - nextHeader.getHeight();
                if (nextTop > bounds.top && nextTop < bounds.bottom) {
                    bounds.offset(0, nextTop - bounds.bottom);
                }
            } else {
                int nextLeft = child.getLeft() - itemMargins.left - nextHeader.getWidth();
                if (nextLeft > bounds.left && nextLeft < bounds.right) {
                    bounds.offset(nextLeft - bounds.right, 0);
                }
            }
            return;
        }
    }
}
