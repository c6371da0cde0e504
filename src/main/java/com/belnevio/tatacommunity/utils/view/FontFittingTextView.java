package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

/**
 * 根据宽动态调整字体大小
 *
 */

public class FontFittingTextView extends TextView {

	private static final String TAG = FontFittingTextView.class.getSimpleName();
	private Paint testPaint;
	private float maxTextSize;
	private float minTextSize;
	private float density = getResources().getDisplayMetrics().density;
	private float DEFAULT_MAX_TEXT_SIZE;
	private float DEFAULT_MIN_TEXT_SIZE;
	
	public FontFittingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.fontfiltingTextView);       
		// getDimension returns pixels, so dividing by density gives density-independent units.
		// With the default 42 and a density of 2, the result is 21.
		DEFAULT_MAX_TEXT_SIZE = a.getDimension(0, 42)/density ;
		DEFAULT_MIN_TEXT_SIZE = a.getDimension(1, 33)/density ;
		a.recycle();
		
		Log.v(TAG, "DEFAULT_MIN_TEXT_SIZE------>" + DEFAULT_MIN_TEXT_SIZE );
		Log.v(TAG, "DEFAULT_MAX_TEXT_SIZE------>" + DEFAULT_MAX_TEXT_SIZE );
		initialise();
	}

	/*
	 * this is how to create a paint object to test out the size of
	 * text before displaying.
	 */
	private void initialise() {
		testPaint = new Paint();
		// Measurements use a copy of the view's paint, so trial sizes never change the paint used
		// for drawing.
		testPaint.set(this.getPaint());
		// max size defaults to the intially specified text size unless it is too small
		maxTextSize = getTextSize()/density;

		if(maxTextSize <= DEFAULT_MIN_TEXT_SIZE)
			maxTextSize = DEFAULT_MAX_TEXT_SIZE;

		minTextSize = DEFAULT_MIN_TEXT_SIZE;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Get the width of this view
		int textWidth = getWidth();

		String ss = this.getText().toString();
		// Empty text keeps the current size.
		if (ss.length() > 0) {
			// Target width is global view width less left padding (from
			// code or style) and less right padding.
			int drawingWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			// trySize starts as max size and is reduced until it is a) less than
			// the minimum size or b) it fits into the target width.
			float trySize = maxTextSize;
			Log.v(TAG, "trySize--->" + trySize);
			testPaint.setTextSize(trySize);
			// Lowers the size by 1 each pass until the text fits. The width is scaled by density,
			// and the target is the padded width minus the width of a sample string. The loop also
			// stops once the minimum is reached.
			while ((trySize > minTextSize)&& (testPaint.measureText(ss)*density) > (drawingWidth - testPaint.measureText("hkakd"))) {
				trySize -= 1.0f; // 当每次文字大小减1
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				testPaint.setTextSize(trySize);
			}

			// trySize is in density-independent units, so it is applied as dip.
			this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, trySize);
		}
	}

}
