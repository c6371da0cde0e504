/*
 * Subclass of the PhotoView library view with its code and XML constructors, used as the zoomable
 * picture in ShowBigImage.
 */
package com.belnevio.easemob.chat.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable chat picture: the PhotoView library's view.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
