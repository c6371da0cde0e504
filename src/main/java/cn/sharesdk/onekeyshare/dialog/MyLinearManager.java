package cn.sharesdk.onekeyshare.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Row layout of the share targets.
 */
public class MyLinearManager extends LinearLayoutManager {
    public MyLinearManager(Context context) {
        super(context);
    }
}
