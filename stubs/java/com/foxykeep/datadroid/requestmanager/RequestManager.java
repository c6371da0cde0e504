/* Stand-in for DataDroid's RequestManager (DataDroid is not served by any registry): starts the
 * app's RequestService with the Request in an Intent and hands the answer to the listener on the
 * main thread. */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        /** statusCode is the HTTP status of the answer, or -1 when no answer came. */
        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private final Context mContext;
    private final Class<? extends RequestService> mRequestService;

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mRequestService = requestService;
    }

    /** The listener gets this same Request object back with the outcome. */
    public void execute(final Request request, final RequestListener listener) {
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (listener == null) {
                    return;
                }
                switch (resultCode) {
                    case RequestService.SUCCESS_CODE:
                        listener.onRequestFinished(request,
                                resultData.getBundle(RequestService.EXTRA_RESULT));
                        break;
                    case RequestService.ERROR_CONNECTION_CODE:
                        listener.onRequestConnectionError(request,
                                resultData.getInt(RequestService.EXTRA_STATUS_CODE));
                        break;
                    default:
                        listener.onRequestDataError(request);
                        break;
                }
            }
        };
        Intent intent = new Intent(mContext, mRequestService);
        intent.putExtra(RequestService.EXTRA_REQUEST, request);
        intent.putExtra(RequestService.EXTRA_RECEIVER, receiver);
        mContext.startService(intent);
    }
}
