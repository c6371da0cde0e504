/*
 * Slides a view in or out over 200 ms by animating its LinearLayout bottom margin. The direction
 * is fixed at construction: a margin of 0 means hide (target is minus the view's height), and any
 * other margin means show (target 0). The view is made visible at the start and set GONE only when
 * it ends hidden.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class BottomMarginAnimation extends Animation {

    private View view = null;

    private LinearLayout.LayoutParams layoutParams = null;

    private int originalMargin = 0;
    private int targetMargin = 0;

    public BottomMarginAnimation(View view) {
        setUp(view, 200);
    }

    private void setUp(View view, int duration) {
        setDuration(duration);
        this.view = view;
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        originalMargin = layoutParams.bottomMargin;
        // getHeight is read here, so the view must already be laid out. A height of 0 makes the
        // target 0 and nothing moves. Example: height 120 animates from 0 to -120.
        targetMargin = (originalMargin == 0) ? (0 - view.getHeight()) : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend between the two margins. Example: from 0 to -120 at time 0.5 gives -60.
        if (interpolatedTime < 1.f) {
            layoutParams.bottomMargin = originalMargin
                    + (int) ((targetMargin - originalMargin) * interpolatedTime);
            view.requestLayout();
        } else { // Animation完成
            // The last frame assigns the exact target, avoiding any remainder left by the int
            // cast.
            layoutParams.bottomMargin = targetMargin;
            view.requestLayout();
            if (targetMargin != 0) {
                view.setVisibility(View.GONE);
            }
        }
    }

}
