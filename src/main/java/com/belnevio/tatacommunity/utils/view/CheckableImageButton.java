/*
 * Image button with a checked flag, exposed as the custom drawable state R.attr.is_checked so that
 * state-list drawables can change with it. The two-argument constructor reads the initial checked
 * value and the personality from XML attributes. setChecked refreshes the drawable state and
 * notifies the listener only when the value actually changes.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.belnevio.tatacommunity.R;

public class CheckableImageButton extends ImageButton {
	private static final int PERSONALITY_RADIO_BUTTON = 0;
	private static final int PERSONALITY_CHECK_BUTTON = 1;
	
	/**
	 * Merged into the drawable state while the button is checked.
	 */
	private static final int[] CHECKED_STATE_SET = {R.attr.is_checked};
	private boolean mChecked;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private int personality;

	public CheckableImageButton(Context context) {
		super(context);
	}
	public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CheckableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexes 0 and 1 follow the order of the attributes in the CheckableImageButton
		// styleable. Only this constructor reads them.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageButton);
		boolean checked = array.getBoolean(0,false);
		personality = array.getInt(1, PERSONALITY_RADIO_BUTTON);
		// No listener can be set yet, so applying the XML value here triggers no callback.
		setChecked(checked);
		array.recycle();
	}

    public void setChecked(boolean checked) {
        // Setting the same value again skips both the refresh and the callback.
        if (mChecked != checked) {
            mChecked = checked;
            //刷新内置状态便于点击切换
            refreshDrawableState();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
    	// Reserves one slot for the single extra checked state merged below.
    	final int[] drawableState = super.onCreateDrawableState(extraSpace + 1); // 此处长度加后一个1是由引进status个数决定
    	if (ismChecked()) {
    		mergeDrawableStates(drawableState, CHECKED_STATE_SET);//数组拼接，merge意为合并
    	}
    	return drawableState;
    }
    
	public void setmOnCheckedChangeListener(OnCheckedChangeListener mOnCheckedChangeListener) {
		this.mOnCheckedChangeListener = mOnCheckedChangeListener;
	}
	public boolean ismChecked() {
		return mChecked;
	}
	/**
	 * Sets the field only, with no drawable refresh and no listener call.
	 */
	public void setmChecked(boolean mChecked) {
		this.mChecked = mChecked;
	}
	
	public static interface OnCheckedChangeListener{
		void onCheckedChanged(CheckableImageButton ibtn, boolean isChecked);
	}
}
