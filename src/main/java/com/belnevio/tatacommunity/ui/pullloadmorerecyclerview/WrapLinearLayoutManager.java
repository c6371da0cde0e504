package com.belnevio.tatacommunity.ui.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a list that shows all its rows inside a scrolling parent: it measures
 * to its content and leaves vertical scrolling to the parent.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

	public WrapLinearLayoutManager(Context context) {
		super(context);
		setAutoMeasureEnabled(true);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
