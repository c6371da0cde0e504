package com.belnevio.tatacommunity.ui.widget.wheelview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that the OnWheel*Listener callbacks name as their source.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
