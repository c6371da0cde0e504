/*
 * Paints one already laid-out header view onto the list's canvas at a given offset. When the
 * layout manager clips to its padding, the header is first clipped to the padded area along the
 * scroll axis, so it cannot draw over that padding.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a header view at the given bounds, clipped to the list's padding when the list clips to
 * its padding.
 */
public class HeaderDrawer {

    private final OrientationProvider orientationProvider;

    public HeaderDrawer(OrientationProvider orientationProvider) {
        this.orientationProvider = orientationProvider;
    }

    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect offset) {
        // Saving before the clip and the translate lets restore() hand the canvas back unchanged
        // for the rest of the drawing.
        canvas.save();
        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().getClipToPadding()) {
            Rect clip = new Rect();
            if (orientationProvider.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
                // A vertical list clips only its top and bottom padding, so the full width stays
                // drawable.
                clip.set(0, recyclerView.getPaddingTop(), recyclerView.getWidth(),
                        recyclerView.getHeight() - recyclerView.getPaddingBottom());
            } else {
                // A horizontal list clips only its left and right padding, so the full height
                // stays drawable.
                clip.set(recyclerView.getPaddingLeft(), 0,
                        recyclerView.getWidth() - recyclerView.getPaddingRight(), recyclerView.getHeight());
            }
            canvas.clipRect(clip);
        }
        // The header is laid out at (0,0), so the translation alone places it at offset's top-left
        // corner. The size of offset is not used.
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }
}
