package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shortcuts the filter and list fragments use: the logged-in user, the chosen community and text
 * sizes in sp.
 */
public class CommonUtils {

    /** Id of the logged-in user, "" when nobody is logged in. */
    public static String getUserId(Context context) {
        return AppUtils.getUserIdOrEmpty(context);
    }

    /** Id of the community (region) the user chose. */
    public static String getRegionId(Context context) {
        return AppUtils.getChosenCommunityId(context);
    }

    public static void setTextSize(Context context, TextView textView, int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
