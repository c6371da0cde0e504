package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content follows the finger past the top or bottom edge (at half speed) and
 * springs back on release. Scroll changes go to a ScrollViewListener.
 */
public class ReboundScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ReboundScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener mListener;
	private float mLastY = -1;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mListener != null) {
			mListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getY();
				}
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				boolean atTop = getScrollY() == 0;
				boolean atBottom = getScrollY() >= content.getHeight() - getHeight();
				float t = content.getTranslationY();
				if ((atTop && (dy > 0 || t > 0)) || (atBottom && (dy < 0 || t < 0))) {
					content.setTranslationY(t + dy / 2);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (content.getTranslationY() != 0) {
					content.animate().translationY(0).setDuration(300);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
