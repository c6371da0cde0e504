package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Tells StickyHeaderDecoration how a RecyclerView lays out its items.
 */
public interface OrientationProvider {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
