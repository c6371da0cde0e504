/*
 * Builds the footer in code: a padded, centred row holding a spinner and a hint text, inside a
 * vertical outer layout. setState picks the spinner and the text. setBottomMargin sets the space
 * under the row while the list is pulled up. hide collapses the row to zero height, and show
 * restores wrap-content.
 */
package com.belnevio.tatacommunity.pulltorefresh.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of the X*ListView lists: a hint (state 0 more, 1 release, 2 loading) whose
 * bottom margin grows while the list is pulled up.
 */
public class XFooterView extends LinearLayout {

	private LinearLayout mContent;
	private TextView mHintView;
	private ProgressBar mProgressBar;

	public XFooterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		// This is 10dp in pixels. At density 2.0 it gives 20px of padding and a 40px square
		// spinner.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mContent.setPadding(pad, pad, pad, pad);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mProgressBar = new ProgressBar(context);
		mContent.addView(mProgressBar, new LayoutParams(pad * 2, pad * 2));
		mHintView = new TextView(context);
		mContent.addView(mHintView);
		setState(0);
	}

	public void setState(int state) {
		// Any state other than 1 or 2 shows the state-0 text with no spinner.
		mProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		mHintView.setText(state == 2 ? "正在加载..." : state == 1 ? "松开载入更多" : "查看更多");
	}

	public void setBottomMargin(int height) {
		// Negative values are ignored, so the margin keeps its last non-negative value and never
		// drops below zero.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.bottomMargin = height;
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.height = 0;
		mContent.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContent.setLayoutParams(lp);
	}
}
