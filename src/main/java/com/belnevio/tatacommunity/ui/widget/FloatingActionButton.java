package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * Floating button that slides out below the screen edge when hidden; listenTo hides it while a
 * list scrolls down and shows it again when it scrolls up.
 */
public class FloatingActionButton extends ImageButton {

	private boolean mHidden;

	public FloatingActionButton(Context context) {
		super(context);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hide(boolean hide) {
		if (mHidden == hide) {
			return;
		}
		mHidden = hide;
		int margin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
		animate().translationY(hide ? getHeight() + margin : 0).setDuration(200);
	}

	public void listenTo(AbsListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastFirst;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > mLastFirst) {
					hide(true);
				} else if (firstVisibleItem < mLastFirst) {
					hide(false);
				}
				mLastFirst = firstVisibleItem;
			}
		});
	}
}
