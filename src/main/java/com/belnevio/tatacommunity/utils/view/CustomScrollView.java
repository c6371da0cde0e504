/*
 * Scroll view that takes over a touch gesture from its children only while the gesture runs mostly
 * vertically. The ScrollView's own intercept decision is combined with a gesture detector whose
 * listener latches a shared flag to false once a scroll step moves more sideways than up or down,
 * and lifting the finger clears the latch for the next gesture.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
	private boolean canScroll = true;
	View.OnTouchListener mGestureListener;
        
    public CustomScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev); 
    }
    
    class YScrollDetector  extends GestureDetector.SimpleOnGestureListener
    {
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    	{
    		if (canScroll) {
    			// Ties go to vertical: distanceX 5 and distanceY 5 keep scrolling allowed, while
    			// distanceX 6 and distanceY 5 set the latch false.
    			if (Math.abs(distanceY) >= Math.abs(distanceX))
    			{
    				canScroll = true;
    			}
    			else
    			{
    				canScroll = false;
    			}
			}
			return canScroll;
    	}
    }
}
