/*
 * Expands or collapses a view over 200 ms by animating its LinearLayout bottom margin between 0
 * and minus its height. The direction is chosen once, from the margin at construction. When
 * adjustParent is set, every frame also resizes the given parent from baseHeight, so the container
 * grows or shrinks along with the view. The parent must carry LinearLayout.LayoutParams.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 下拉动画的封装
 */
public class ExpandCollapseAnimation extends Animation {

    private static final String TAG = ExpandCollapseAnimation.class.getSimpleName();

    private View view = null;

    private LinearLayout.LayoutParams layoutParams = null;

    private int originalMargin = 0;
    private int targetMargin = 0;
    private boolean adjustParent;
    private ViewGroup parent;
    private int baseHeight;

    public ExpandCollapseAnimation(View view, ViewGroup vg, int baseHeight,
                                   boolean adjustParent) {
        // setUp only touches the animated view, so it can run before parent, baseHeight and
        // adjustParent are assigned.
        setUp(view, 200);
        this.parent = vg;
        this.baseHeight = baseHeight;
        this.adjustParent = adjustParent;
    }

    private void setUp(View view, int duration) {
        setDuration(duration);
        this.view = view;
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        originalMargin = layoutParams.bottomMargin;
        // A margin of 0 means collapse to minus the height; any other margin means expand back to
        // 0. The height is read now, so the view must already be measured.
        targetMargin = (originalMargin == 0) ? (0 - view.getHeight()) : 0;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 做动画过程中触发
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.f) {
            // 动画过程中每次的拉伸量
            layoutParams.bottomMargin = originalMargin
                    + (int) ((targetMargin - originalMargin) * interpolatedTime);
            view.requestLayout();
            Log.v(TAG, "mViewLayoutParams.bottomMargin------>"
                    + layoutParams.bottomMargin);
            // The parent height is recomputed each frame from baseHeight rather than stepped, so
            // rounding errors do not build up.
            if (adjustParent) {
                LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) parent
                        .getLayoutParams();
                // Collapsing case. Example: baseHeight 300 and view height 100; at t = 0.5 the
                // margin is -50, so the parent is 250, and it ends at 200.
                if (originalMargin == 0) {
                    groupParams.height = baseHeight + layoutParams.bottomMargin;
                } else {
                    // Expanding case. This adds layoutParams.height, which is a pixel size only
                    // when the layout sets one explicitly. Example: 300 + 100 - 50 = 350 at t =
                    // 0.5, ending at 400.
                    groupParams.height = baseHeight + layoutParams.height
                            + layoutParams.bottomMargin;
                }
                parent.setLayoutParams(groupParams);
                parent.postInvalidate();
            }
        } else { // Animation完成
            // The final frame applies the exact target margin and repeats the parent sizing so the
            // container ends at its precise size.
            layoutParams.bottomMargin = targetMargin;
            view.requestLayout();
            if (adjustParent) {
                LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) parent
                        .getLayoutParams();
                if (originalMargin == 0) {
                    groupParams.height = baseHeight + layoutParams.bottomMargin;
                } else {
                    groupParams.height = baseHeight + layoutParams.height
                            + layoutParams.bottomMargin;
                }
                parent.setLayoutParams(groupParams);
                parent.postInvalidate();
            }
            // Only a finished collapse hides the view, so it takes no space once gone.
            if (targetMargin != 0) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
