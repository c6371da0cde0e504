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

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.foxykeep.datadroid.service.RequestService;

public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        /** statusCode is the HTTP status of the answer, or -1 when no answer came. */
        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private static final Set<List<Object>> IN_PROGRESS = new HashSet<List<Object>>();
    private final Context mContext;
    private final Class<? extends RequestService> mRequestService;

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mRequestService = requestService;
    }

    /** The listener gets this same Request object back with the outcome. */
    public void execute(final Request request, final RequestListener listener) {
        // the same listener asking again for an equal request still in progress gets its one answer once
        final List<Object> key = Arrays.<Object>asList(request, listener);
        synchronized (IN_PROGRESS) {
            if (!IN_PROGRESS.add(key)) {
                return;
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        ResultReceiver receiver = new ResultReceiver(main) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                // Robolectric's ResultReceiver calls this on the sender's (worker) thread: hand it on to the main thread
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onReceiveResult(resultCode, resultData);
                        }
                    });
                    return;
                }
                synchronized (IN_PROGRESS) {
                    IN_PROGRESS.remove(key);
                }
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
