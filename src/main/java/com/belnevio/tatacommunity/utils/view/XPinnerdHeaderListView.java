package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.belnevio.tatacommunity.pulltorefresh.widget.XPullHelper;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Pinned-section list (for SectionedBaseAdapter) with the pull-down refresh / pull-up load-more
 * of XListView.
 */
public class XPinnerdHeaderListView extends PinnedHeaderListView {

	private XPullHelper mPull;

	public XPinnerdHeaderListView(Context context) {
		super(context);
		init();
	}

	public XPinnerdHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPull = new XPullHelper(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPull.prepareFooter();
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mPull.setListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}

	public interface IXListViewListener extends XPullHelper.Listener {
	}
}
