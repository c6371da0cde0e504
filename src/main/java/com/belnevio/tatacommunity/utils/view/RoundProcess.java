package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring with the percentage in its middle (0-100).
 */
public class RoundProcess extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mProgress;

	public RoundProcess(Context context) {
		super(context);
	}

	public RoundProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		setProgress((float) progress);
	}

	public void setProgress(float progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		mOval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
				(getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.parseColor("#D2D2D2"));
		canvas.drawArc(mOval, -90, 360, false, mPaint);
		mPaint.setColor(Color.parseColor("#4199DD"));
		canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText((int) mProgress + "%", getWidth() / 2f, getHeight() / 2f + size / 12, mPaint);
	}
}
