package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Keeps scrap views per view type, keyed by the position they last showed, so a page can get its
 * own view back. setViewTypeCount must be called before any other method, because the piles are
 * created there.
 */
public class ViewRecycler {
	/**
     * Views currently active, indexed by position.
     */
    private View[] activeViews = new View[0];

    /**
     * View types of the views currently in {@link #activeViews}
     */
    private int[] activePositions = new int[0];

    /**
     * Unsorted views that can be used by the adapter as a convert view.
     */
    private SparseArray<View>[] scrapViews;

    private int viewTypeCount;
    private SparseArray<View> mainScrapViews;

    
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // Pile 0 doubles as the main pile used when there is one view type.
        mainScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }
    
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }


    /**
     * @return A view from the ScrapViews collection. These are unordered.
     */
    View getScrapView(int position, int viewType) {
        // With one type the viewType argument is ignored. An out-of-range type returns null, so
        // the caller builds a new view.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(mainScrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            return retrieveFromScrap(scrapViews[viewType], position);
        }
        return null;
    }


    /**
     * Put a view that is no longer visible or which is obsolete in the ScrapViews recycler.
     */
    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        // With several types, viewType must be in 0..viewTypeCount-1.
        if (viewTypeCount == 1) {
            mainScrapViews.put(position, scrap);
        } else {
            scrapViews[viewType].put(position, scrap);
        }

        // Clears the accessibility delegate so a reused view does not keep the old item's
        // delegate; the call needs API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Scrap views that are not currently recorded in the ScrapViews collection.
     */
    @SuppressLint("NewApi")
    void scrapActiveViews() {
        final int childCount = activeViews.length;
        final boolean multipleTypes = viewTypeCount > 1;
        SparseArray<View> scrapViews = mainScrapViews;
        // Views of negative type leave the active list but are not kept as scrap. Each scrap is
        // keyed by its index in activeViews.
        for (int i = childCount - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activePositions[i];

                activeViews[i] = null;
                activePositions[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleTypes) {
                    scrapViews = this.scrapViews[whichScrap];
                }
                scrapViews.put(i, victim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        pruneScrapViews();

    }

    /**
     * Makes sure that the size of each scrap pile does not exceed the size of activeViews.
     */
    private void pruneScrapViews() {
        // Example: a pile of 5 with 2 active slots loses the entries at indices 4, 3 and 2, which
        // hold the highest keys. While activeViews has length 0, every pile is emptied.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            final int extras = size - maxViews;
            size--;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(size--));
            }
        }
    }

    /**
     * An exact position match is preferred; otherwise the entry with the highest key is taken.
     * Example: keys {1, 4} and position 2 return the view at 4. An empty pile returns null. The
     * returned view leaves the pile.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        View r = null;
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    r = view;
                    break;
                }
            }
            if (r == null) {
                r = scrapViews.valueAt(size - 1);
                scrapViews.remove(scrapViews.keyAt(size - 1));
            }
        }
        return r;
    }
}
