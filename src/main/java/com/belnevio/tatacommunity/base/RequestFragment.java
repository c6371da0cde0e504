/*
 * Base fragment that runs the same request lifecycle as RequestActivity, tied to the fragment's
 * view. onCreateView inflates the layout and prepares members, and onActivityCreated launches the
 * initial request or reports error 10 without network. Launched requests stay in mRequestList
 * until a callback removes them; success reaches onRequestSucess, and failures go through
 * handleException to onRequestError. Destroying the view marks the fragment destroyed, so late
 * callbacks leave the UI alone, and the dialog handles fewer LoadStatus values than the
 * activity's.
 */
package com.belnevio.tatacommunity.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;

import unnamed.LoadStatus;
import unnamed.ApiRequestManager;
import unnamed.AppUtils;

/**
 * Fragment counterpart of RequestActivity. It shows no error toasts and tracks no foreground
 * state.
 */
public abstract class RequestFragment extends Fragment implements
        RequestBaseUi {
    /**
     * Key for saving pending requests. It differs from the activity's key, so each class restores
     * only its own list.
     */
    protected static final String SAVED_STATE_REQUEST_LIST = "savedStateRequestList";
    /**
     * Unlike in the activity, this class never assigns it. launchRequest and onActivityCreated
     * only pass it on, so a subclass must set it to get a dialog message.
     */
    public LoadStatus statusEnum;
    protected ApiRequestManager mRequestManager = null;
    protected ArrayList<Request> mRequestList = null;
    /**
     * Set in onDestroyView, and reset to false by initAllMembers when the view is created again.
     */
    protected boolean mContextDestroyed = false;
    /**
     * Root of the inflated layout, kept so subclasses can find their views in it.
     */
    public View mRootView = null;
    private ProgressDialog progressDialog;

    @Override
    public void initLoader() {

    }

    @Override
    public Request getInitialRequest() {
        return null;
    }

    @Override
    public View getErrorIndicatorLayout() {

        return null;
    }

    @Override
    public TextView getErrorMsgTextView() {

        return null;
    }

    @Override
    public View getLoadingIndicatorView() {
        return null;
    }

    @Override
    public boolean needShowLoadingIndicator() {
        return true;
    }

    /**
     * Called from onCreateView, so it runs again each time the view is recreated. A null bundle
     * keeps the list from the previous view, while a bundle holding the key replaces it.
     */
    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        mContextDestroyed = false;
        // Uses the host activity as the context; the fragment is attached while onCreateView runs.
        mRequestManager = ApiRequestManager.getInstance(getActivity());

        if (savedInstanceState != null) {
            mRequestList = savedInstanceState.getParcelableArrayList(SAVED_STATE_REQUEST_LIST);
        }
        if (mRequestList == null) {
            mRequestList = new ArrayList<Request>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getContentViewId(), container, false);
        initAllMembers(savedInstanceState);
        return mRootView;
    }

    /**
     * Final and identical in effect to the activity's version: it sends, tracks and shows the
     * indicator, or reports error 10 without network.
     */
    @Override
    public final void launchRequest(Request request) {
        if (request != null) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                mRequestManager.execute(request, this);
                mRequestList.add(request);
                if (needShowLoadingIndicator()) {
                    onLoadingIndicatorShow(statusEnum);
                }
            } else {
                handleException(10);
            }
        }
    }

    /**
     * Runs after onCreateView, so the request manager and list already exist when the initial
     * request is launched.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First-time init; create the UI.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Unlike the activity, this passes null when there is no initial request and still
            // shows the indicator. launchRequest ignores null.
            launchRequest(getInitialRequest());
            if (needShowLoadingIndicator()) {
                onLoadingIndicatorShow(statusEnum);
            }
        } else {
            handleException(10);
        }
    }

    @Override
    public void onDestroyView() {
        // Marked before the dialog is torn down, so later callbacks no longer touch the departing
        // view.
        mContextDestroyed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next onLoadingIndicatorShow builds a dialog for whichever activity is
            // attached at that time.
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initAllMembers can restore the pending requests.
        outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
    }

    /**
     * Maps -1 to connection error 10 and any other status code to 40. Unlike the activity, no
     * request key ends anything here.
     */
    @Override
    public final void onRequestConnectionError(Request request, int statusCode) {
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        if (statusCode == -1) {
            handleException(10);
        } else {
            handleException(40);
        }

    }

    /**
     * Code 10000 has no case in onRequestError, so by default a custom error changes no view.
     */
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
        // Hides the indicator and runs initLoader before onRequestSucess. The request is removed
        // only after the subclass has handled the result.
        if (!mContextDestroyed && mRequestList.contains(request)) {
            onLoadingIndicatorHide();
            initLoader();
            onRequestSucess(request, resultData);
            mRequestList.remove(request);
        }
    }

    /**
     * Does nothing once the view is destroyed. Otherwise it hides the indicator and forwards the
     * code.
     */
    public final void handleException(int errorCode) {
        if (!mContextDestroyed) {
            onLoadingIndicatorHide();
            onRequestError(errorCode);
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {

    }

    /**
     * 网络请求出错
     *
     * @param errorCode 10 连接错误，20 解析错误，40 服务器无响应，50 无相关信息
     */
    @Override
    public void onRequestError(int errorCode) {

        View layout = getErrorIndicatorLayout();
        TextView textView = getErrorMsgTextView();
        // Both views must come from the subclass; if either is missing, no error is shown.
        if (layout != null && textView != null) {
            switch (errorCode) {
                case 10:
                    textView.setText(R.string.tips_network_connect_error);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    textView.setText(R.string.tips_network_parse_error);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    textView.setText(R.string.tips_server_not_response_error);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case 50:
                    textView.setText(R.string.tips_no_related_information);
                    layout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Each part is null-checked, so this can be called when nothing is showing.
     */
    @Override
    public final void onLoadingIndicatorHide() {
        // update the UI
        View layout = getLoadingIndicatorView();
        if (layout != null) {
            layout.setVisibility(android.view.View.GONE);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus statusEnum) {
        // update the UI
        View layout = getLoadingIndicatorView();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        if (progressDialog == null) {
            // Bound to the activity attached when first shown, reused until the view is destroyed.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(Boolean.TRUE);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling only dismisses the dialog, and the request stays tracked.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                }
            });
        }

        // A null status, GROUDDETAIL, INTELLIGENT_DEICE, or any other status without a case here
        // shows no dialog, only the layout indicator.
        if (statusEnum != null) {
            switch (statusEnum) {
                case REGIST:
                    progressDialog.setMessage(getString(R.string.regist));
                    progressDialog.show();
                    break;

                case LOGIN:
                    progressDialog.setMessage(getString(R.string.login));
                    progressDialog.show();
                    break;
                case LOGOUT:
                    progressDialog.setMessage(getString(R.string.logout));
                    progressDialog.show();
                    break;

                case INIT_DATA:
                    progressDialog.setMessage(getString(R.string.init_data));
                    progressDialog.show();
                    break;

                case COMMIT_FORM_DATA:
                    progressDialog.setMessage(getString(R.string.commit_form_data));
                    progressDialog.show();
                    break;

                case GET_FORM_DATA:
                    progressDialog.setMessage(getString(R.string.get_form_data));
                    progressDialog.show();
                    break;
                case LOADING_DATA:
                    progressDialog.setMessage(getString(R.string.loading_data));
                    progressDialog.show();

                    break;
                case SEARCH_COMMUNITY:
                    progressDialog.setMessage(getString(R.string.search_community));
                    progressDialog.show();
                    break;
                case UPDATE_VERSION:
                    progressDialog.setMessage(getString(R.string.update_version));
                    progressDialog.show();
                    break;
                case UPDATE_NOTICE:
                    progressDialog.setMessage(getString(R.string.update_notice));
                    progressDialog.show();
                    break;

                case IDENTIFY:
                    progressDialog.setMessage(getString(R.string.identify));
                    progressDialog.show();
                    break;

                default:
                    break;
            }
        }


    }

}
