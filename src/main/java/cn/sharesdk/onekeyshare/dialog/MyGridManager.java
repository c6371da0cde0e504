package cn.sharesdk.onekeyshare.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of the share targets.
 */
public class MyGridManager extends GridLayoutManager {
    public MyGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
