/*
 * Gives an expandable list the pull-to-refresh calls of the plain list by forwarding each one to a
 * helper made in init, which both constructors run. Touch events and scroll frames go to the
 * helper first and then to the base class, so normal scrolling and group expanding still happen.
 * The helper's prepareFooter runs on every setAdapter, before the base adapter is set.
 */
package com.belnevio.tatacommunity.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list with the pull-down refresh / pull-up load-more of XListView.
 */
public class XExpandListView extends ExpandableListView {

	private XPullHelper mPull;

	public XExpandListView(Context context) {
		super(context);
		init();
	}

	public XExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPull = new XPullHelper(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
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

	/**
	 * Adds nothing to the helper's Listener. It lets callers use the same nested name as on
	 * XListView.
	 */
	public interface IXListViewListener extends XPullHelper.Listener {
	}
}
