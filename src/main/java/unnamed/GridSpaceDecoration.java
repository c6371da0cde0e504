/*
 * Spaces grid cells apart and paints the gaps: getItemOffsets gives each cell half the space on
 * every side, and onDraw fills the four strips around each visible child with the paint colour, so
 * neighbouring cells together make one full gap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of space px between the cells of a grid list, painted in the given colour.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    public GridSpaceDecoration(Context context, int space, int color) {
        this.space = space;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        // Odd spaces split unevenly so two neighbouring cells still add up to space; for example
        // space 5 gives 2 px left and top, 3 px right and bottom, and adjacent cells meet across 3
        // + 2 = 5 px.
        outRect.set(half, half, space - half, space - half);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        // Only attached children are drawn, and onDraw runs before the item views draw, so the
        // strips lie beneath them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft() - half;
            int top = child.getTop() - half;
            int right = child.getRight() + (space - half);
            int bottom = child.getBottom() + (space - half);
            // The top and bottom strips span the full width including the corners, while the side
            // strips cover only the child's height, so no corner is painted twice.
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
