package com.belnevio.tatacommunity.utils.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that is dragged with one finger and zoomed (1x-3x) with two, kept within the screen
 * size given by setScreen_W/setScreen_H.
 */
public class DragImageView extends ImageView {

	private Activity mActivity;
	private int screen_W, screen_H;
	private float mLastX, mLastY;
	private float mStartDistance;
	private float mStartScale = 1f;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int w) {
		screen_W = w;
	}

	public void setScreen_H(int h) {
		screen_H = h;
	}

	private static float distance(MotionEvent ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getRawX();
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mStartDistance = distance(ev);
			mStartScale = getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() >= 2 && mStartDistance > 10f) {
				float scale = Math.max(1f, Math.min(3f, mStartScale * distance(ev) / mStartDistance));
				setScaleX(scale);
				setScaleY(scale);
			} else if (ev.getPointerCount() == 1) {
				float x = getTranslationX() + ev.getRawX() - mLastX;
				float y = getTranslationY() + ev.getRawY() - mLastY;
				mLastX = ev.getRawX();
				mLastY = ev.getRawY();
				setTranslationX(clamp(x, screen_W, getWidth() * getScaleX()));
				setTranslationY(clamp(y, screen_H, getHeight() * getScaleY()));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mStartDistance = 0;
			mLastX = ev.getRawX();
			mLastY = ev.getRawY();
			break;
		}
		return true;
	}

	/** The scaled view may move by half of how much it exceeds the screen, or stays put. */
	private static float clamp(float value, int screen, float size) {
		float room = screen > 0 ? Math.abs(size - screen) / 2 : Float.MAX_VALUE;
		return Math.max(-room, Math.min(room, value));
	}
}
