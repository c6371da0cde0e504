/*
 * Builds a RecyclerView inside a SwipeRefreshLayout inside this FrameLayout, with the layout
 * manager given by the overridable createLayoutManager. The swipe listener and a scroll listener
 * each set mIsLoading, record in mIsRefresh which kind of load began, and call the
 * onRefreshRequested or onLoadMoreRequested hook that reaches the listener. While mIsLoading is
 * set no further load-more starts, so each load must end with completeLoad, which also stops the
 * refresh spinner.
 */
package com.belnevio.tatacommunity.ui.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * RecyclerView inside a SwipeRefreshLayout: pulling down asks the listener to refresh, scrolling
 * to the last row asks it to load more. isRefresh() tells which of the two the current load is;
 * completeLoad() ends it.
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	protected final SwipeRefreshLayout mSwipeRefreshLayout;
	protected final RecyclerView mRecyclerView;
	/**
	 * True for a pull refresh, false for a load-more; it starts as true.
	 */
	protected boolean mIsRefresh = true;
	/**
	 * Set when either kind of load begins; only completeLoad clears it.
	 */
	protected boolean mIsLoading;
	protected boolean mLoadMoreEnable = true;
	private PullLoadMoreListener mListener;

	public PullLoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwipeRefreshLayout = new SwipeRefreshLayout(context);
		mRecyclerView = new RecyclerView(context);
		// Called during construction, so overrides run before subclass fields are initialised.
		mRecyclerView.setLayoutManager(createLayoutManager(context));
		mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mIsRefresh = true;
				mIsLoading = true;
				onRefreshRequested();
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				// Checks load-more only on downward scrolls (dy > 0), with no load running,
				// load-more enabled and a LinearLayoutManager.
				if (dy <= 0 || mIsLoading || !mLoadMoreEnable || !(manager instanceof LinearLayoutManager)) {
					return;
				}
				int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
				// Fires once the last item shows: with 20 items, position 19 visible starts a
				// single load, and mIsLoading blocks repeats until completeLoad.
				if (last >= manager.getItemCount() - 1) {
					mIsRefresh = false;
					mIsLoading = true;
					onLoadMoreRequested();
				}
			}
		});
	}

	protected RecyclerView.LayoutManager createLayoutManager(Context context) {
		return new LinearLayoutManager(context);
	}

	protected void onRefreshRequested() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	protected void onLoadMoreRequested() {
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public void setPullLoadMoreListener(PullLoadMoreListener listener) {
		mListener = listener;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public boolean isRefresh() {
		return mIsRefresh;
	}

	public void setRefresh(boolean refresh) {
		mIsRefresh = refresh;
	}

	/** Ends the current refresh or load-more. */
	public void completeLoad() {
		mIsLoading = false;
		mSwipeRefreshLayout.setRefreshing(false);
	}
}
