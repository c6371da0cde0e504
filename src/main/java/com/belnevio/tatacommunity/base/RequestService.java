/*
 * Background service that tracks launched requests in mRequestList and routes each answer to
 * onRequestSucess or, through handleException, to onRequestError. Both of those do nothing by
 * default. There is no loading or error UI, and every creation starts from an empty list.
 */
package com.belnevio.tatacommunity.base;

import android.app.Service;
import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;

import unnamed.ApiRequestManager;
import unnamed.AppUtils;

public abstract class RequestService extends Service implements RequestBase {
    protected ApiRequestManager mRequestManager = null;
    protected ArrayList<Request> mRequestList = null;
    /**
     * Set in onDestroy. After that, results and errors are dropped.
     */
    protected boolean mContextDestroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // A service has no saved instance state, so members are always built from null.
        initAllMembers(null);
    }

    @Override
    public void onDestroy() {
        mContextDestroyed = true;

        super.onDestroy();
    }

    @Override
    public void initAllMembers(Bundle instanceState) {
        mContextDestroyed = false;
        mRequestManager = ApiRequestManager.getInstance(this);
        // Always a new list, so pending requests do not survive the service being recreated.
        mRequestList = new ArrayList<Request>();
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {

    }

    @Override
    public void onRequestError(int errorCode) {

    }

    /**
     * Without network the request is not sent, and error 10 is reported instead.
     */
    @Override
    public final void launchRequest(Request request) {
        if (request != null) {
            if (AppUtils.isNetworkAvailable(this)) {
                mRequestManager.execute(request, this);
                mRequestList.add(request);
            } else {
                handleException(10);
            }
        }
    }

    @Override
    public final void onRequestConnectionError(Request request, int statusCode) {
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        // -1 maps to connection error 10, and any other code maps to 40.
        if (statusCode == -1) {
            handleException(10);
        } else {
            handleException(40);
        }

    }

    @Override
    public final void onRequestCustomError(Request request,
                                           Bundle resultData) {
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        handleException(10000);
    }

    @Override
    public final void onRequestDataError(Request request) {
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        handleException(20);
    }

    @Override
    public final void onRequestFinished(Request request, Bundle resultData) {
        // Requests not in the list, and results that arrive after destruction, are ignored. A
        // matching request is removed only after onRequestSucess returns.
        if (!mContextDestroyed && mRequestList.contains(request)) {
            onRequestSucess(request, resultData);
            mRequestList.remove(request);
        }
    }

    /**
     * There is no indicator to hide, so this only forwards the code while the service is alive.
     */
    public final void handleException(int errorCode) {
        if (!mContextDestroyed) {
            onRequestError(errorCode);
        }
    }

}
