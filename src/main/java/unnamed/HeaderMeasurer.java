package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the margins of a header or item view.
 */
public class HeaderMeasurer {

    /** Puts the view's margins into margins, or zeros when it has no margin layout params. */
    public void initMargins(Rect margins, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            margins.set(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        } else {
            margins.set(0, 0, 0, 0);
        }
    }
}
