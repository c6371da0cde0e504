/*
 * Draws a divider taken from the theme's listDivider attribute between RecyclerView items.
 * getItemOffsets reserves room for it to the right of each item for a horizontal list, or below
 * each item otherwise, while onDraw paints both a line below and a line to the right of every
 * visible child, whatever the orientation.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线实现
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;//排列方向

    public DividerItemDecoration(Context context, int orientation) {
        // The styled-attribute array is recycled once the drawable has been read from index 0, the
        // only attribute in ATTRS.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);//绘制纵向分隔线
        drawHorizontal(c, parent);//绘制横向的分隔线
    }

    //纵向的分隔线，绘制在每一项的下方
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();//减去paddingRight
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);//得到该项
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();//得到属性
            // Example: a child whose bottom is 200, with a bottom margin of 8 and a divider 2 px
            // tall, gets a divider from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);//设置距离
            divider.draw(c);
        }
    }

    //横向的分隔线，绘制在每一项的右侧
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();//减去paddingBottom

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);//得到该项
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();//得到属性
            // Same as below each child but along x, from the child's right plus its right margin
            // to that plus the divider's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);//设置边距
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            // set overwrites all four sides, so any offset given before is replaced rather than
            // added to.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);//设置item的间隔，需要注意的是会重写所有的间隔
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());//设置item的间隔
        }
    }
}
