/*
 * Image button that finishes its hosting Activity when clicked.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class BackButton extends ImageButton {
	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context must be the Activity itself. Any other context, such as a
                // ContextWrapper, makes this cast throw ClassCastException.
                Activity activity = (Activity)getContext();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
	}
}
