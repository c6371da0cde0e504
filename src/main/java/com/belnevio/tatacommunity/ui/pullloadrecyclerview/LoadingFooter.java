/*
 * Footer row with a progress bar and gray hint text, whose look setState sets: Start hides the
 * whole row, Normal shows the spinner with its text, and the other states show only their text.
 */
package com.belnevio.tatacommunity.ui.pullloadrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Last row of a load-more list: nothing (Start), loading (Normal), no more data (TheEnd) or a
 * network error to tap (NetWorkError).
 */
public class LoadingFooter extends LinearLayout {

	public enum State {
		Start, Normal, TheEnd, NetWorkError
	}

	private State mState = State.Start;
	private final ProgressBar mProgressBar;
	private final TextView mTextView;

	public LoadingFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10 dp in pixels, e.g. 30 px at density 3. The spinner gets twice that as its width and
		// height.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, new LayoutParams(pad * 2, pad * 2));
		mTextView = new TextView(context);
		mTextView.setTextColor(Color.GRAY);
		addView(mTextView);
		// Starts in the Start state, hidden until a load shows it.
		setState(State.Start);
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		setVisibility(state == State.Start ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(state == State.Normal ? View.VISIBLE : View.GONE);
		switch (state) {
		case Normal:
			mTextView.setText("正在加载...");
			break;
		case TheEnd:
			mTextView.setText("没有更多了");
			break;
		case NetWorkError:
			mTextView.setText("网络不给力，点击重试");
			break;
		// Start reaches this branch, so the text is cleared.
		default:
			mTextView.setText("");
			break;
		}
	}
}
