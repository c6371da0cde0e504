/*
 * Measures a GridView with an unbounded height limit.
 */
package com.belnevio.easemob.chat.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 说明: GridView全部展开，用于在Scrollview中
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // it can carry, and AT_MOST lets the grid report the height of all its rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
