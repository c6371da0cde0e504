/*
 * A GridView that grows to the full height of all its rows instead of scrolling, so it can sit
 * inside a scrolling parent.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExtendGridView extends GridView {
    public ExtendGridView(Context context) {

        super(context);

    }

    public ExtendGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public ExtendGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    /**
     * AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can hold, makes GridView
     * report the height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重写该方法，达到使自定义GridView不滚动
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
