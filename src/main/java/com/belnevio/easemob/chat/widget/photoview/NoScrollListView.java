/*
 * Measures a ListView against a near-unbounded AT_MOST height, so it takes the height of all its
 * rows instead of a scrollable window.
 */
package com.belnevio.easemob.chat.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	
	public NoScrollListView(Context context, AttributeSet attrs) {  
        super(context, attrs);
    }  
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int expandSpec = MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
