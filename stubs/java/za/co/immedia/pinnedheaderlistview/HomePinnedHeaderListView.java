/* Stand-in for the home screen's pinned-header list that the app keeps in immedia's
 * PinnedHeaderListView package (that library is not served by any registry): a PinnedHeaderListView
 * for the home page's column sections. */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;

public class HomePinnedHeaderListView extends PinnedHeaderListView {

    public HomePinnedHeaderListView(Context context) {
        super(context);
    }

    public HomePinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
