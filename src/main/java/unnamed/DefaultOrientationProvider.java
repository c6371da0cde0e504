/*
 * Implements OrientationProvider by reading the orientation and the reverse-layout flag from the
 * RecyclerView's LinearLayoutManager. The manager is fetched again on each call, so a layout
 * manager swapped later is seen.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reads orientation and reverse layout from the RecyclerView's LinearLayoutManager (also a
 * GridLayoutManager); other layout managers are not supported.
 */
public class DefaultOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        return linearManager(recyclerView).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        return linearManager(recyclerView).getReverseLayout();
    }

    /**
     * Works for GridLayoutManager as well because it extends LinearLayoutManager.
     */
    private static LinearLayoutManager linearManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) manager;
        }
        // Any other manager, or none at all (instanceof is false for null), fails with
        // IllegalStateException instead of returning a guessed orientation.
        throw new IllegalStateException("StickyHeaderDecoration needs a LinearLayoutManager");
    }
}
