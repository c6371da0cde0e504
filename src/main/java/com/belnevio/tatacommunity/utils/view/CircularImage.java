package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round (head portrait) image.
 */
public class CircularImage extends RoundImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
