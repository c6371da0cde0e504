/*
 * Expands a RecyclerView to its full content height so that it can sit inside another scrolling
 * container. It does this by measuring with a very large AT_MOST height instead of the height the
 * parent offers.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/***
 * 嵌套recyclerview需要
 */
public class myRecyclerView extends RecyclerView {
    public myRecyclerView(Context context) {
        super(context);
    }

    public myRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 高度按内容完全展开
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by two keeps the size within the 30 bits a MeasureSpec has for it,
        // because the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
