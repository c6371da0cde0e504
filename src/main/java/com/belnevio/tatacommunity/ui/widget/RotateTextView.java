/*
 * Draws a TextView's text turned 45 degrees counter-clockwise about the view's centre, while
 * measuring and layout stay those of a plain TextView.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn turned by 45 degrees, for corner labels.
 */
public class RotateTextView extends TextView {

	private static final int DEGREES = -45;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The save and restore pair keeps the rotation from affecting anything the canvas draws
		// after this view.
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
