/*
 * Builds the header in code: an outer box whose height starts at 0 and is set by setVisibleHeight,
 * holding content with a centred hint, a time line and a spinner. The content box and the time
 * text get fixed ids so XListView can find them with findViewById. Because the box's gravity is
 * BOTTOM, a box shorter than the content shows the content's lower part, so the header seems to
 * slide down with the finger.
 */
package com.belnevio.tatacommunity.pulltorefresh.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

/**
 * Pull-down header of the X*ListView lists: a box whose visible height follows the finger, with a
 * hint (state 0 pull, 1 release, 2 refreshing) and the last refresh time.
 */
public class XHeaderView extends LinearLayout {

	private LinearLayout mContainer;
	private TextView mHintView;
	private ProgressBar mProgressBar;
	/**
	 * It starts at -1, a value setState is never given, so the constructor's setState(0) passes
	 * the equality check and sets the text.
	 */
	private int mState = -1;

	public XHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.BOTTOM);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		RelativeLayout content = new RelativeLayout(context);
		content.setId(R.id.header_content);
		// This is 12dp in pixels. The spinner is 3*pad square, 36dp, which is 108px at density
		// 3.0.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		mContainer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(texts, lp);
		mHintView = new TextView(context);
		texts.addView(mHintView);
		TextView time = new TextView(context);
		time.setId(R.id.header_hint_time);
		time.setTextSize(12);
		texts.addView(time);

		mProgressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(pad * 3, pad * 3);
		pp.addRule(RelativeLayout.CENTER_VERTICAL);
		content.addView(mProgressBar, pp);
		setState(0);
	}

	public void setState(int state) {
		// A repeated state returns early, so the call made on every finger move does nothing when
		// the state is unchanged.
		if (state == mState) {
			return;
		}
		mProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mHintView.setText(state == 2 ? "正在刷新..." : state == 1 ? "松开刷新数据" : "下拉刷新");
		mState = state;
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Negative heights are clamped to 0. For example, a box of 20 shrunk by 30 gives 0 rather
		// than -10.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// This reads the layout-param height, not the measured one. It returns the last value set
		// even before a layout pass.
		return mContainer.getLayoutParams().height;
	}
}
