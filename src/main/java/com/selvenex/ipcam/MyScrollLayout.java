/*
 * Lays its children out as full-width pages in one row and scrolls between them. A drag moves the
 * content with the finger, a release snaps to a page through the Scroller, and computeScroll plays
 * that animation one frame at a time; curPage is the page last snapped to.
 */
package com.selvenex.ipcam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one child a page, changed by a horizontal swipe; the listener hears the new
 * page index.
 */
public class MyScrollLayout extends ViewGroup {

	public interface OnChangedListener {
		void onChanged(int position);
	}

	private final Scroller scroller;
	private OnChangedListener listener;
	private int curPage = 0;
	private float downX, lastX;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the layout's own measure specs, so every page is sized like the layout.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i*width to (i+1)*width; with width 480, child 2 sits at 960–1440 and
			// shows at scrollX 960.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
		}
		// The layout takes over the gesture only after a move of more than 20 px from the down
		// point, so taps still reach the pages.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a move 30 px to the left scrolls 30 px to the right.
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = event.getX() - downX;
			int page = curPage;
			// A release more than a quarter width from the start changes the page by one; with
			// width 480, dx -130 passes -120 and goes to the next page.
			if (dx < -getWidth() / 4) {
				page++;
			} else if (dx > getWidth() / 4) {
				page--;
			}
			snapToPage(page);
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// The target is clamped to existing pages, the animation lasts one ms per pixel, and the
		// listener hears only real page changes.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (page != curPage) {
			curPage = page;
			if (listener != null) {
				listener.onChanged(page);
			}
		}
	}
}
