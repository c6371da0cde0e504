/* Stand-in for DataDroid's RequestService (DataDroid is not served by any registry): an Android
 * Service that runs each started Request's Operation on a pool of worker threads and sends the
 * result, or the kind of failure, back through the ResultReceiver that came with it. */
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class RequestService extends Service {

    public interface Operation {
        Bundle execute(Context context, Request request);
    }

    public static final String EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String EXTRA_RESULT = "com.foxykeep.datadroid.extra.result";
    public static final String EXTRA_STATUS_CODE = "com.foxykeep.datadroid.extra.statusCode";
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CONNECTION_CODE = -1;
    public static final int ERROR_DATA_CODE = -2;

    private ExecutorService mExecutor;
    private int mRunning;
    private int mLastStartId;

    /** The Operation that serves the type; null for a type that has none. */
    public abstract Operation getOperationForType(int requestType);

    /** How many requests may run at the same time. */
    protected int getMaximumNumberOfThreads() {
        return 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Daemon workers, so that a service that is never destroyed does not keep a JVM host alive.
        mExecutor = Executors.newFixedThreadPool(Math.max(1, getMaximumNumberOfThreads()),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "RequestService");
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Request request = intent == null ? null : (Request) intent.getParcelableExtra(EXTRA_REQUEST);
        final ResultReceiver receiver = intent == null ? null
                : (ResultReceiver) intent.getParcelableExtra(EXTRA_RECEIVER);
        synchronized (this) {
            mLastStartId = startId;
            if (request == null) {
                stopIfIdle();
                return START_NOT_STICKY;
            }
            mRunning++;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(receiver, request);
                } finally {
                    synchronized (RequestService.this) {
                        mRunning--;
                        stopIfIdle();
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void send(ResultReceiver receiver, Request request) {
        Bundle data = new Bundle();
        int code;
        try {
            Operation operation = getOperationForType(request.getRequestType());
            if (operation == null) {
                throw new IllegalArgumentException("no operation for request type "
                        + request.getRequestType());
            }
            data.putBundle(EXTRA_RESULT, operation.execute(this, request));
            code = SUCCESS_CODE;
        } catch (ConnectionException e) {
            data.putInt(EXTRA_STATUS_CODE, e.getStatusCode());
            code = ERROR_CONNECTION_CODE;
        } catch (RuntimeException e) {
            // Anything else the Operation throws (a parse failure, an unknown type) is a data error.
            e.printStackTrace();
            code = ERROR_DATA_CODE;
        }
        if (receiver != null) {
            receiver.send(code, data);
        }
    }

    private void stopIfIdle() {
        if (mRunning == 0) {
            stopSelf(mLastStartId);
        }
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
