package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Touch handling for the headers StickyHeaderDecoration draws over a RecyclerView.
 */
public interface HeaderTouchListener extends RecyclerView.OnItemTouchListener {
}
