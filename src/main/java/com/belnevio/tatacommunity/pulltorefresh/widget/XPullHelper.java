/*
 * Adds a header and a footer to a ListView and turns vertical drags at either end into header
 * growth or footer bottom margin, fed by the touch events the list forwards. On a release past a
 * threshold it flags a refresh or a load-more and calls the listener. Otherwise, and after
 * stopRefresh, one shared Scroller animates the header height or the footer margin back, one frame
 * per computeScroll. mScrollBackHeader records which of the two the running scroll drives, so only
 * one of them animates at a time.
 */
package com.belnevio.tatacommunity.pulltorefresh.widget;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

/**
 * The pull-down refresh / pull-up load-more behaviour of XListView, shared by its list
 * variants (XExpandListView, XSwipeListView, XPinnerdHeaderListView). The list forwards its
 * touch events, computeScroll and setAdapter here; onRefresh/onLoadMore reach its listener.
 */
public class XPullHelper {

	/** What the lists' own IXListViewListener interfaces extend. */
	public interface Listener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Drag distance is divided by this, so the header or footer moves slower than the finger: a 90
	 * px drag adds 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * Length of the scroll-back animation in milliseconds, as Scroller takes it.
	 */
	private final static int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin in px beyond which a release starts loading more; while dragging it
	 * also picks footer state 1 over 0.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	private final ListView mList;
	private final Scroller mScroller;
	private final XHeaderView mHeader;
	private final RelativeLayout mHeaderContent;
	private final TextView mHeaderTime;
	/**
	 * Full height of the header content, read on a layout pass. A pull past it arms a refresh, and
	 * a running refresh rests the header at this height.
	 */
	private int mHeaderHeight;
	private final XFooterView mFooterView;
	private final LinearLayout mFooterLayout;
	private boolean mIsFooterReady = false;
	/**
	 * Raw Y of the previous touch event; -1 means none, and it is set back to -1 on every release
	 * or cancel.
	 */
	private float mLastY = -1;
	/**
	 * Tells computeScroll where the Scroller's current Y goes: the header's visible height when
	 * true, the footer's bottom margin when false.
	 */
	private boolean mScrollBackHeader;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = true;
	private Listener mListener;

	public XPullHelper(ListView list) {
		mList = list;
		mScroller = new Scroller(list.getContext(), new DecelerateInterpolator());
		mHeader = new XHeaderView(list.getContext());
		mHeaderContent = (RelativeLayout) mHeader.findViewById(R.id.header_content);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.header_hint_time);
		list.addHeaderView(mHeader);
		mFooterView = new XFooterView(list.getContext());
		mFooterLayout = new LinearLayout(list.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;
		mFooterLayout.addView(mFooterView, param);
		// Before layout the content's getHeight is 0, so mHeaderHeight is taken from a global
		// layout pass.
		mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mHeaderHeight = mHeaderContent.getHeight();
				mList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	public void setListener(Listener l) {
		mListener = l;
	}

	private void onRefresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void onLoadMore() {
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** Call before the list's own setAdapter: the footer goes in once. */
	public void prepareFooter() {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			mList.addFooterView(mFooterLayout);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden. Drags still change the header's visible height, but no state
		// change or refresh happens while disabled.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Zero margin and a negative bottom padding of the footer's height collapse it, and taps
		// no longer load.
		if (!enable) {
			mFooterView.setBottomMargin(0);
			mFooterView.hide();
			mFooterView.setPadding(0, 0, 0, mFooterView.getHeight() * (-1));
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears any unfinished load flag and makes a tap on the footer start
			// loading more.
			mPullLoading = false;
			mFooterView.setPadding(0, 0, 0, 0);
			mFooterView.show();
			mFooterView.setState(0);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Clearing the flag first makes resetHeaderHeight animate the header all the way to 0
		// instead of to mHeaderHeight.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Set before calling the listener so drags and releases start no second load until
		// stopLoadMore.
		mPullLoading = true;
		mFooterView.setState(2);
		onLoadMore();
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		// Nothing to animate when the header is closed, or when it is refreshing and no taller
		// than its full height, so it stays where it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBackHeader = true;
		// Scrolls from the current height by the difference. For example, refreshing at 160 with
		// mHeaderHeight 100 gives a dy of -60 and ends at 100.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mList.invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBackHeader = false;
			// Animates the margin to 0, e.g. from 80 with a dy of -80.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mList.invalidate();
		}
	}

	/** Feeds a touch event of the list; the list still passes it on to its super class. */
	public void onTouchEvent(MotionEvent ev) {
		// With no down recorded, the first event seen becomes the start point, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// Position of the last row counting header and footer, matched against the last visible
		// position.
		int last = mList.getCount() - 1;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header branch: the list is at its top and the header is already open or the finger
			// moves down. A delta of 36 adds 20 to the visible height.
			if (mList.getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeader.setVisibleHeight((int) (deltaY / OFFSET_RADIO) + mHeader.getVisibleHeight());
				if (mEnablePullRefresh && !mPullRefreshing) {
					mHeader.setState(mHeader.getVisibleHeight() > mHeaderHeight ? 1 : 0);
				}
				// Pins the list at its first row so the drag grows the header instead of scrolling
				// the rows.
				mList.setSelection(0);
			} else if (mList.getLastVisiblePosition() == last && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, so -90 adds 50 to the margin.
				int height = mFooterView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
				if (mEnablePullLoad && !mPullLoading) {
					mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
				}
				mFooterView.setBottomMargin(height);
				// Pins the list at its last row while the footer margin grows.
				mList.setSelection(last);
			}
			break;
		// Any other action, up and cancel among them, ends the drag and settles the header or
		// footer.
		default:
			mLastY = -1;
			if (mList.getFirstVisiblePosition() == 0) {
				// A release with the header past its full height starts the refresh. The reset
				// that follows then shrinks the header to mHeaderHeight rather than 0.
				if (mEnablePullRefresh && !mPullRefreshing && mHeader.getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeader.setState(2);
					onRefresh();
				}
				resetHeaderHeight();
			} else if (mList.getLastVisiblePosition() == last) {
				// Starts the load past the threshold, but the margin still animates back to 0
				// either way.
				if (mEnablePullLoad && !mPullLoading && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	/** Called from the list's computeScroll: one frame of the scroll-back animation. */
	public void computeScroll() {
		// computeScrollOffset returns false once the scroll is done, which ends the frames.
		// postInvalidate brings the next computeScroll call.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			mList.postInvalidate();
		}
	}
}
