/*
 * EditText that shows a delete icon at its right edge while it has focus and holds text, clears
 * the text when that icon is tapped, and can cap the text length. A TextWatcher added in init
 * forwards each change to an optional TextChangeListener, refreshes the icon and trims input past
 * contsSize, while the focus listener shows or hides the icon as focus moves. setContsSize,
 * setDrawableFlag and setImageDrawable take effect only on the next edit or focus change.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;

public class EditTextWithDelete extends EditText implements View.OnFocusChangeListener{

	private final static String TAG = "EditTextWithDelete";
	private Drawable imgEnable;
	/**
	 * Used for loading drawables and showing the length toast; setContext replaces it after
	 * construction.
	 */
	private Context context;
	/**
	 * EditText文字内容最大长度
	 */
	private int contsSize = 0;
	/**
	 * When false, setDrawable leaves the compound drawables alone and a tap never clears the text.
	 */
	private boolean drawableFlag = true;
	private TextChangeListener listener;
	/**
	 * Latest text seen by onTextChanged, read in afterTextChanged to measure the length against
	 * the limit.
	 */
	private CharSequence content;
	private int selectionStart;
	private int selectionEnd;
	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public EditTextWithDelete(Context context) {
		super(context);
		this.context = context;
		init();
	}
	private void init() {
		imgEnable = context.getResources().getDrawable(R.drawable.cancel);
		this.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				content = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener!=null) {
					listener.textChanged(s.toString());
				}
				setDrawable();
				//设置删除图标
				selectionStart = getSelectionStart();
		        selectionEnd = getSelectionEnd();
		        if(contsSize!=0&&content.length()>contsSize){
			        // A local cursor: delete and setText re-enter this watcher and overwrite the fields.
			        int cursor;
			        // With exactly one character too many and the cursor past the start, the
			        // character just before the cursor is removed, undoing the typed character in
			        // place; otherwise, as after a paste, everything past the limit is cut and the
			        // cursor goes to the end. For example, with limit 5 and text abcde, typing x
			        // after c gives abcxde with the cursor at 4, and delete(3, 4) removes the x.
			        if(selectionStart!=0&&content.length()==contsSize+1){
			        	cursor = selectionStart - 1;
			        	s.delete(selectionStart - 1, selectionEnd);
			        }else{
			        	s.delete(contsSize, content.length());
			        	cursor = s.length();
			        }
			        setText(s);
			        setSelection(cursor);
			        Toast.makeText(context, "最多可以输入"+contsSize+"个字符", Toast.LENGTH_SHORT).show();
		        }
			}
		});
		setDrawable();
		super.setOnFocusChangeListener(this);

	}


	public void setListener(TextChangeListener listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	public void setContsSize(int contsSize) {
		this.contsSize = contsSize;
	}
	public void setDrawableFlag(boolean drawableFlag) {
		this.drawableFlag = drawableFlag;
	}
	
	/**
	 * 默认RES_ID：R.drawable.cancel
	 * @param resId
	 */
	public void setImageDrawable(int resId){
		imgEnable = context.getResources().getDrawable(resId);
	}
	
	/**
	 * 设置删除图片
	 */
	private void setDrawable() {
		// The icon appears only when the text is non-empty and the field has focus; every other
		// case removes all compound drawables.
		if(drawableFlag){
		if(length() < 1)
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		else
				if(hasFocus()){
			setCompoundDrawablesWithIntrinsicBounds(null, null, imgEnable, null);
				}else{
					setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(imgEnable != null && event.getAction() == MotionEvent.ACTION_UP) {
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();
			Rect rect;
			// The horizontal hit band runs from the width minus 1.5 times the total right padding
			// to the width minus half the right padding.
			int x = (getWidth() - getTotalPaddingRight()*3/2);
			int y = (getWidth() - getPaddingRight()/2);
			boolean eventX_flag =false;
			boolean eventY_flag = false;
			if(eventX > x && eventX< y){
				eventX_flag = true;
			}
			rect = imgEnable.getBounds();
			int rectHeight = rect.height();
			// y is the gap above a vertically centred icon, and the band runs from half that gap
			// to the icon's bottom plus half the gap below; for example, height 100 and icon 40
			// give a gap of 30 and a band from 15 to 85.
			y = (getHeight() - rectHeight)/2;
			if(eventY > y/2 && eventY < (rectHeight + y*3/2)){
				eventY_flag = true;
			}
			if(eventX_flag&&eventY_flag){
				// Clears only while the icon is actually showing, and the event is still passed to
				// EditText afterwards so cursor and focus handling run as usual.
				if(drawableFlag && getCompoundDrawables()[2] != null){
				setText("");
				}
			}
		}

		return super.onTouchEvent(event);

	}
	
	public interface TextChangeListener {
		public void textChanged(String s);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.v(TAG, "onFocusChange...........");
		if (hasFocus) {
			Log.v(TAG, "hasFocus..............."+hasFocus);
			setDrawable();
		} else {
			Log.v(TAG, "hasFocus..............."+hasFocus);
			// Losing focus always hides the icon, even when drawableFlag is false.
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
	}
	
}
