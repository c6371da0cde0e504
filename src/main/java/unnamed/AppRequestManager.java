package unnamed;

import android.content.Context;

/**
 * The application's request manager (ApiRequestManager), for callers that only fire a request.
 */
public class AppRequestManager {
    public static ApiRequestManager from(Context context) {
        return ApiRequestManager.getInstance(context);
    }
}
