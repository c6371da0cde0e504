package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that keeps the header of the current group drawn at its top; the adapter tells per
 * position whether it is hidden (0), shown (1) or pushed up by the next group (2).
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth, mHeaderHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null || !(getAdapter() instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
		switch (adapter.getPinnedHeaderState(position)) {
		case 0:
			mHeaderVisible = false;
			break;
		case 1:
			adapter.configurePinnedHeader(mHeaderView, position, 255);
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			mHeaderVisible = true;
			break;
		case 2:
			View first = getChildAt(0);
			int y = mHeaderHeight;
			if (first != null && first.getBottom() < mHeaderHeight) {
				y = first.getBottom();
			}
			adapter.configurePinnedHeader(mHeaderView, position, 255 * y / Math.max(mHeaderHeight, 1));
			mHeaderView.layout(0, y - mHeaderHeight, mHeaderWidth, y);
			mHeaderVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
