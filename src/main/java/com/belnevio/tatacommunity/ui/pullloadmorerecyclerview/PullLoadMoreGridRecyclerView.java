/*
 * Swaps the base view's layout manager for a two-column GridLayoutManager. Since that is a
 * LinearLayoutManager, the base view's load-more check still works; finishLoading is completeLoad
 * under another name.
 */
package com.belnevio.tatacommunity.ui.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * PullLoadMoreRecyclerView laid out as a grid of two columns.
 */
public class PullLoadMoreGridRecyclerView extends PullLoadMoreRecyclerView {

	public interface PullLoadMoreListener extends PullLoadMoreRecyclerView.PullLoadMoreListener {
	}

	public PullLoadMoreGridRecyclerView(Context context) {
		super(context);
	}

	public PullLoadMoreGridRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the base constructor, before this subclass's own fields are set.
	 */
	@Override
	protected RecyclerView.LayoutManager createLayoutManager(Context context) {
		return new GridLayoutManager(context, 2);
	}

	public void finishLoading() {
		completeLoad();
	}
}
