package com.belnevio.tatacommunity.pulltorefresh.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

/**
 * 商城首页listview
 */
public class XListView extends ListView implements OnScrollListener {

	private final static String TAG = "XListView";
	

	/**
	 * Finger movement is divided by this. A 90px drag opens the header, or the footer margin, by
	 * 50px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // support iOS like pull
	private final static int SCROLL_DURATION = 400; // scroll back duration
	/**
	 * This compares with the footer bottom margin, not with finger travel. With OFFSET_RADIO 1.8,
	 * it takes an upward drag of more than 90px to pass it.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
													// at bottom, trigger
													// load more.
	private float mLastY = -1; // save event y
	private Scroller mScroller; // used for scroll back
	private OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private IXListViewListener mListener;

	// -- header view
	private XHeaderView mHeader;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private RelativeLayout mHeaderContent;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	// -- footer view
	private XFooterView mFooterView;
	private boolean mIsFooterReady = false;

	// total list items, used to detect is at the bottom of listview.
	private int mTotalItemCount;

	// for mScroller, scroll back from header or footer.
	private int mScrollBack;
	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;

	// feature.
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false; // is refreashing.
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = true;

	private LinearLayout mFooterLayout;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		mHeader = new XHeaderView(context);
		mHeaderContent = (RelativeLayout) mHeader.findViewById(R.id.header_content);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.header_hint_time);

		addHeaderView(mHeader);

		// init footer view
		mFooterView = new XFooterView(context);
		mFooterLayout = new LinearLayout(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;
		mFooterLayout.addView(mFooterView, param);
		
		// measure the header content height once it has been laid out
		ViewTreeObserver observer = mHeader.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onGlobalLayout() {
					// This stays 0 until the first layout pass. Until then any positive visible
					// height is above it, so updateHeaderHeight shows state 1 as soon as the
					// header opens.
					mHeaderHeight = mHeaderContent.getHeight();
					ViewTreeObserver observer = getViewTreeObserver();
					if (observer != null) {
						// removeGlobalOnLayoutListener is the name below API 16. Removing the
						// listener means the header height is measured only once, on the first
						// layout.
						if (Build.VERSION.SDK_INT < 16) {
							observer.removeGlobalOnLayoutListener(this);
						} else {
							observer.removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// add the footer layout only once, before the adapter is set.
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
			addFooterView(mFooterLayout);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.setBottomMargin(0);
			mFooterView.hide();
			// A negative bottom padding equal to the footer's height pulls it up so it takes no
			// room.
			mFooterView.setPadding(0, 0, 0, mFooterView.getHeight() * (-1));
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears any pending load so the next pull or click can start one.
			mPullLoading = false;
			mFooterView.setPadding(0, 0, 0, 0);
			mFooterView.show();
			// State 0 is the same one used below the pull threshold and after stopLoadMore, 1 is
			// used above the threshold, and 2 is used while loading.
			mFooterView.setState(0);
			// both "pull up load more" or "more" will get us to be called.
			// so here we add one listener to do our job.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		// This does nothing when no refresh is running, so repeated calls have no further effect.
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	/**
	 * set last refresh time
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates toward zero. With OFFSET_RADIO 1.8, a 1px move gives 0.55 and changes
		// nothing, so very slow drags below 2px per event leave the header unchanged. A negative
		// delta shrinks the header.
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());

		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeader.getVisibleHeight() > mHeaderHeight) {
				mHeader.setState(1);
			} else {
				mHeader.setState(0);
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		// There is nothing to animate back, so no zero-length scroll is started.
		if (height == 0) {
			return;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderHeight) {
			// The header settles exactly at full height. For example, 150 with mHeaderHeight 100
			// animates by -50.
			finalHeight = mHeaderHeight;
		}
		// Header and footer share one Scroller. This field tells computeScroll which of them the
		// current animation drives.
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// trigger computeScroll
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// delta is positive when pulling up, because the caller negates deltaY.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
													// more.
				mFooterView.setState(1);
			} else {
				mFooterView.setState(0);
			}
		}
		mFooterView.setBottomMargin(height);

		setSelection(mTotalItemCount - 1); // scroll to bottom
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// The flag is set before the listener runs, so a stopLoadMore() called synchronously from
		// onLoadMore() still finds it true and resets the footer.
		mPullLoading = true;
		mFooterView.setState(2);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private float scrolly;
	private int mTotallDistanceY;
	private int mSingleDistanceY;
	private boolean scrollEnableflag = false;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no previous position is recorded. If a gesture reaches this view without an
		// ACTION_DOWN, the first event seeds mLastY here, so its deltaY is 0 rather than a jump
		// from a stale position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTotallDistanceY = 0;
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			scrolly = deltaY;
			// mTotallDistanceY adds absolute moves and mSingleDistanceY adds signed ones. For
			// example, moves of +30 then -10 give 40 and 20.
			mTotallDistanceY += Math.abs(scrolly);
			mSingleDistanceY += scrolly;
			mLastY = ev.getRawY();
			// When the list is short enough that both the first and last rows show, the header
			// branch is checked first and takes the move.
			if (getFirstVisiblePosition() == 0
					&& (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}

			if (toScrollYListener != null) scrollEnableflag = toScrollYListener.toScrollY(scrolly/2);
			break;
		default:
			mLastY = -1; // reset
			// The header is settled in preference to the footer when both ends are visible.
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (mEnablePullRefresh && mHeader.getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeader.setState(2);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}

				// This runs after mPullRefreshing may have just been set, so a release that starts
				// a refresh settles the header at its full height, while any other release hides
				// it.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// invoke load more.
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			
			// scrolly still holds the delta of the last ACTION_MOVE. mSingleDistanceY is cleared
			// after every release, but mTotallDistanceY is cleared only on ACTION_DOWN.
			if (toScrollYListener != null) scrollEnableflag = toScrollYListener.overLastY((int)scrolly,mTotallDistanceY,mSingleDistanceY);
			mSingleDistanceY = 0;
			
			break;
		}
		// The base class always sees the event, so normal list scrolling and item clicks still
		// happen during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies one scroller position. postInvalidate keeps frames coming until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps this view as its own scroll listener. The caller's listener is only
		// stored and fed from onScroll and onScrollStateChanged.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This count comes from the list and so includes the header and footer rows. The
		// last-position checks compare against it minus one.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	private ToScrollYListener toScrollYListener;
	public interface ToScrollYListener{
		public boolean toScrollY(float scrollDistance);
		public boolean overLastY(int scrollDistance,int totalScrollYDistance,int singleScrollYDistance);
	}
	
	public void setToScrollYListener(ToScrollYListener tloyl){
		toScrollYListener = tloyl;
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}
}
