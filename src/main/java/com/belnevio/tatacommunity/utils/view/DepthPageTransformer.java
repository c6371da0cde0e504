package com.belnevio.tatacommunity.utils.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements      
        ViewPager.PageTransformer {      
      
    /**
     * Scale of a page entering from the right at position 1.
     */
    private static float MIN_SCALE = 0.75f;      
   
    @Override      
    public void transformPage(View view, float position) {      
        int pageWidth = view.getWidth();      
   
        // position is the page's offset from the current page, in page widths.
        if (position < -1) { // [-Infinity,-1)      
            // This page is way off-screen to the left.      
            view.setAlpha(0);      
   
        } else if (position <= 0) { // [-1,0]      
            // Use the default slide transition when moving to the left page      
            view.setAlpha(1);      
            // Properties are reset because a view keeps earlier scale and translation when it
            // moves back to this range.
            view.setTranslationX(0);      
            view.setScaleX(1);      
            view.setScaleY(1);      
   
        } else if (position <= 1) { // (0,1]      
            // Fade the page out.      
            view.setAlpha(1 - position);      
   
            // Counteract the default slide transition      
            view.setTranslationX(pageWidth * -position);      
   
            // Scale the page down (between MIN_SCALE and 1)      
            float scaleFactor = MIN_SCALE      
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));      
            // Example: at position 0.5, scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5. The
            // page is shifted left by half its width, so it stays in place and shrinks.
            view.setScaleX(scaleFactor);      
            view.setScaleY(scaleFactor);      
   
        } else { // (1,+Infinity]      
            // This page is way off-screen to the right.      
            view.setAlpha(0);      
        }      
    }      
}
