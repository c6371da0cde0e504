package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the house-inspection rooms screen; the caller reads currentPosition and hangs
 * its page listener on delegatePageListener.
 */
public class PagerSlidingTabStripNew extends PagerSlidingTabStrip {

	public PagerSlidingTabStripNew(Context context) {
		super(context);
	}

	public PagerSlidingTabStripNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
