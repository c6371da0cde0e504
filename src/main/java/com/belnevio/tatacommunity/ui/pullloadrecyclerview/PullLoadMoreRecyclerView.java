/*
 * Adds an empty text and an error text over the base pull/load-more view, in the same FrameLayout;
 * show() leaves one of list, empty and error visible. Adapters get wrapped in a LoadMoreAdapter
 * unless they already are one. Each refresh or load-more request goes to the base listener through
 * the base hooks, then to this class's own OnPullLoadMoreListener. Tapping the error text goes
 * back to the list and starts a refresh as a pull would.
 */
package com.belnevio.tatacommunity.ui.pullloadrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.LoadMoreAdapter;

/**
 * Pull-to-refresh / load-more RecyclerView (see the pullloadmorerecyclerview one) that also
 * shows an empty text or an error text in place of the list. isLoadMore() tells whether the
 * current load is a load-more; setPullLoadMoreCompleted() ends it.
 */
public class PullLoadMoreRecyclerView extends com.belnevio.tatacommunity.ui.pullloadmorerecyclerview.PullLoadMoreRecyclerView {

	public interface OnPullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Kept apart from the base class's listener; each hook calls both when set.
	 */
	private OnPullLoadMoreListener mListener;
	private final TextView mEmptyView;
	private final TextView mErrorView;

	public PullLoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmptyView = hintView(context);
		mErrorView = hintView(context);
		mErrorView.setText("加载失败，点击重试");
		// setRefreshing(true) only shows the spinner and calls no OnRefreshListener, so the flags
		// and the hook are set here by hand.
		mErrorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecyclerView();
				mSwipeRefreshLayout.setRefreshing(true);
				mIsRefresh = true;
				mIsLoading = true;
				onRefreshRequested();
			}
		});
	}

	/** Wraps the adapter in a LoadMoreAdapter, which shows the LoadingFooter (see LoadingFooterHelper). */
	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// The instanceof check keeps an adapter that is already wrapped from being wrapped twice.
		super.setAdapter(adapter instanceof LoadMoreAdapter ? adapter : new LoadMoreAdapter(adapter));
	}

	private TextView hintView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setVisibility(View.GONE);
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	protected void onRefreshRequested() {
		super.onRefreshRequested();
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	protected void onLoadMoreRequested() {
		super.onLoadMoreRequested();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public void setPullLoadMoreListener(OnPullLoadMoreListener listener) {
		mListener = listener;
	}

	public boolean isLoadMore() {
		// False until the first load-more begins, since mIsRefresh starts as true.
		return !mIsRefresh;
	}

	public void setPullLoadMoreCompleted() {
		completeLoad();
	}

	public void setPullRefreshEnable(boolean enable) {
		mSwipeRefreshLayout.setEnabled(enable);
	}

	/** Turns loading more at the last row on or off. */
	public void setPushRefreshEnable(boolean enable) {
		// Read by the base scroll listener; turning it off doesn't end a load already running.
		mLoadMoreEnable = enable;
	}

	/** Whether the rows take focus and selection. */
	public void setSelectable(boolean selectable) {
		mRecyclerView.setDescendantFocusability(selectable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
	}

	public void setEmptyText(String text) {
		mEmptyView.setText(text);
	}

	public void showEmptyView() {
		show(mEmptyView);
	}

	/**
	 * Same as showRecyclerView and showContentView: the list comes back and both hint texts go
	 * away.
	 */
	public void hideEmptyView() {
		show(mSwipeRefreshLayout);
	}

	public void showRecyclerView() {
		show(mSwipeRefreshLayout);
	}

	public void showContentView() {
		show(mSwipeRefreshLayout);
	}

	public void showErrorView() {
		show(mErrorView);
	}

	public void showError() {
		show(mErrorView);
	}

	/**
	 * One of the three ends up visible; a view that is none of them hides all three.
	 */
	private void show(View view) {
		mSwipeRefreshLayout.setVisibility(view == mSwipeRefreshLayout ? VISIBLE : GONE);
		mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
		mErrorView.setVisibility(view == mErrorView ? VISIBLE : GONE);
	}
}
