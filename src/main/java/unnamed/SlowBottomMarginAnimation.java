/*
 * Same margin slide as the 200 ms version, but over 400 ms, and it logs the starting bottom
 * margin. The direction is fixed at construction: a margin of 0 animates to minus the view's
 * height and hides it; any other margin animates back to 0. The view is made visible when the
 * animation is created.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlowBottomMarginAnimation extends Animation {

    private View view = null;
    private LinearLayout.LayoutParams layoutParams = null;
    private int originalMargin = 0;
    private int targetMargin = 0;

    public SlowBottomMarginAnimation(View view) {
        setUp(view, 400);
    }

    private void setUp(View view, int duration) {
        setDuration(duration);
        this.view = view;
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        Log.v("TAG", "mViewLayoutParams--------------->"
                + layoutParams.bottomMargin);
        originalMargin = layoutParams.bottomMargin;
        // getHeight is read at construction, so an unmeasured view (height 0) gives a target of 0
        // and no movement.
        targetMargin = (originalMargin == 0) ? (0 - view.getHeight()) : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.f) {
            // Example: from -200 to 0 at time 0.25 gives -200 + (int)(200 * 0.25) = -150.
            layoutParams.bottomMargin = originalMargin
                    + (int) ((targetMargin - originalMargin) * interpolatedTime);
            view.requestLayout();
        } else {
            layoutParams.bottomMargin = targetMargin;
            view.requestLayout();
            // Only a finished hide sets the view GONE; a finished show leaves it visible with
            // margin 0.
            if (targetMargin != 0) {
                view.setVisibility(View.GONE);
            }
        }
    }

}
