/*
 * ScrollView whose onTouchEvent always returns false, so it reports every touch as unhandled and
 * skips ScrollView's own drag handling.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ConsultingScrollView extends ScrollView {
	public ConsultingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
