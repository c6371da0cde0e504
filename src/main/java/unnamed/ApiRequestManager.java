/*
 * Keeps one process-wide request manager bound to MyRequestService, created on the first
 * getInstance call; later calls reuse it and ignore the context they pass.
 */
package unnamed;

import android.content.Context;

import com.belnevio.tatacommunity.request.service.MyRequestService;
import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * The {@link RequestManager} related to the application.
 */
public final class ApiRequestManager extends RequestManager {
    private static ApiRequestManager instance;

    public static synchronized ApiRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestManager(context);
        }

        return instance;
    }

    private ApiRequestManager(Context context) {
        super(context, MyRequestService.class);
    }
}
