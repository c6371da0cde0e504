/*
 * Base activity that runs the request lifecycle for its subclasses. onCreate sets the layout and
 * prepares members, then launches the subclass's initial request, or reports error 10 when there
 * is no network. Each launched request goes through the ApiRequestManager with this activity as
 * listener and stays in mRequestList until a callback removes it. Success reaches onRequestSucess,
 * and every failure passes through handleException to onRequestError, which fills the subclass's
 * error views. Loading feedback is a subclass view plus one ProgressDialog whose message depends
 * on LoadStatus, and onStop and onResume notice when the whole app leaves and returns to the
 * foreground.
 */
package com.belnevio.tatacommunity.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.ApiRequestManager;
import unnamed.AppUtils;

public abstract class RequestActivity extends FragmentActivity implements View.OnClickListener,
        RequestBaseUi {

    /**
     * Bundle key under which pending requests survive a saved and restored instance. The fragment
     * uses a different key string.
     */
    protected static final String SAVED_STATE_REQUEST_LIST = "saved_state_request_list";
    /**
     * Becomes false only after onStop finds the app no longer in the foreground. onResume uses it
     * to tell a return from background apart from an ordinary resume.
     */
    private boolean isActive;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Holds the last status given to onLoadingIndicatorShow. launchRequest passes this field back
     * in, so a subclass that sets it before launching chooses the dialog message.
     */
    public LoadStatus statusEnum;
    public String TAG = getClass().getSimpleName();
    protected ApiRequestManager mRequestManager = null;
    /**
     * Requests that were launched and not yet answered. Callbacks act only on requests still in
     * this list, so an answer for a request already removed is ignored.
     */
    protected ArrayList<Request> mRequestList = null;
    /**
     * Set in onDestroy. onRequestFinished and handleException check it so that no UI is touched
     * once the activity is gone.
     */
    protected boolean mContextDestroyed = false;
    private ProgressDialog progressDialog = null;
    /**
     * Captured at construction so the inner MyThread and the ProgressDialog can use the activity
     * as their Context.
     */
    private Context context = this;

    /**
     * Returns 0 here. Subclasses override it with their layout ID, because onCreate passes the
     * value straight to setContentView.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void initLoader() {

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

    /**
     * Defaults to true, so launchRequest shows the indicator unless a subclass opts out.
     */
    @Override
    public boolean needShowLoadingIndicator() {
        return true;
    }

    /**
     * Called from onCreate after setContentView. A restored bundle brings back the requests that
     * were pending; with no bundle, or no list under the key, a new empty list is made, so
     * mRequestList is never null afterwards.
     */
    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, which keeps ActivityStack in step with this
        // activity's life.
        ActivityStack.addActivity(this);

        mContextDestroyed = false;

        mRequestManager = ApiRequestManager.getInstance(this);
        mFragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            mRequestList = savedInstanceState.getParcelableArrayList(SAVED_STATE_REQUEST_LIST);
        }
        if (mRequestList == null) {
            mRequestList = new ArrayList<Request>();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initAllMembers, so a subclass override of initAllMembers can already find
        // its views.
        setContentView(getContentViewId());
        // Starts out active so that the first onResume does not count as a return from background.
        isActive = true;
        initAllMembers(savedInstanceState);

        // First-time init; create the UI.
        if (AppUtils.isNetworkAvailable(this)) {
            // Network is checked here and again inside launchRequest. A null initial request
            // launches nothing and shows no indicator.
            Request request = getInitialRequest();
            if (request != null) {
                launchRequest(request);
            }
        } else {
            handleException(10);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the still-pending list so initAllMembers can restore it in the new instance.
        outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
    }

    /**
     * 子类需实现该方法，来得到首个请求
     */
    @Override
    public Request getInitialRequest() {

        return null;
    }

    /**
     * Final so every subclass goes through the same tracking. Without network the request is
     * neither sent nor tracked, and error 10 is reported instead.
     */
    @Override
    public final void launchRequest(Request request) {
        if (request != null) {
            if (AppUtils.isNetworkAvailable(this)) {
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

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
        // A request carrying this key finishes the activity when its connection fails. finish()
        // does not return early, so the removal, toast and error report below still run.
        if (request.getString("update_version_operation_version") != null) {
            finish();
        }

        if (mRequestList.contains(request)) {// 只要含有这个请求就移除掉
            mRequestList.remove(request);
        }

        Toast.makeText(this, R.string.global_server_no_response, Toast.LENGTH_SHORT).show();

        // A status code of -1 is reported as a connection error (10), and any other code as no
        // server response (40). For example, statusCode 500 leads to handleException(40).
        if (statusCode == -1) {
            handleException(10);
        } else {
            handleException(40);
        }
    }

    /**
     * Custom errors map to code 10000, and onRequestError's switch has no case for it. The result
     * is only the toast, and only when both error views exist.
     */
    @Override
    public final void onRequestCustomError(Request request, Bundle resultData) {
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

        Toast.makeText(this, R.string.get_request_data_faild, Toast.LENGTH_LONG).show();
        handleException(20);
    }

    @Override
    public final void onRequestFinished(Request request, Bundle resultData) {
        // The indicator is hidden and initLoader runs before onRequestSucess. The request is
        // removed only afterwards, so it is still in mRequestList while the subclass handles the
        // result.
        if (!mContextDestroyed && mRequestList.contains(request)) {
            onLoadingIndicatorHide();
            initLoader();
            onRequestSucess(request, resultData);
            mRequestList.remove(request);
        }

    }

    /**
     * Common path for every failure code: it hides the loading indicator, then hands the code to
     * onRequestError. After onDestroy it does nothing.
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
        // Both error views come from subclass overrides. If either is null, nothing is shown at
        // all, not even the toast.
        View layout = getErrorIndicatorLayout();
        TextView textView = getErrorMsgTextView();
        if (layout != null && textView != null) {
            Toast.makeText(this, R.string.on_request_error, Toast.LENGTH_LONG).show();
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

                // Codes without a case, such as 10000, leave the error layout as it was.
                default:
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isActive is false only when onStop saw the app leave the foreground. This branch
        // therefore runs once per return from background, not on every resume.
        if (!isActive) {
            //app 从后台唤醒，进入前台
            isActive = true;
            // The post blocks, so it runs on a new thread, and a fresh thread is started on each
            // return.
            new MyThread("2").start();

        }
    }

    /**
     * Inner thread that posts one JSON message to the server and logs the reply. It reads the
     * outer activity's context and TAG.
     */
    public class MyThread extends Thread {
        String mType;// 2前台

        public MyThread(String type) {
            mType = type;
        }

        @Override
        public void run() {

            NetworkConnection connection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
            // The JSON head is fixed. The header part of the body comes from
            // AppUtils.buildRequestHeaderWithEnter, built from mType.
            String str = "{\"head\":{\"action\":\"startApk\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{}," + AppUtils.buildRequestHeaderWithEnter(context, mType) + "}}";
            connection.setPostText(str);
            try {
                connection.setSslValidationEnabled(true);

                // This is a blocking call. The response body is only logged, and a
                // ConnectionException is printed and otherwise dropped.
                NetworkConnection.ConnectionResult response = connection.execute();
                Log.e(TAG, "start_result:" + response.body);

            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs whenever an activity of the app stops. The flag is cleared only when no foreground
        // process of this package remains, so moving between the app's own screens leaves it set.
        if (!isAppOnForeground()) {// app 进入后台
            isActive = false;//记录当前已经进入后台
        }
    }

    /**
     * app 是否在前台
     *
     * @return true if in foreground
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process is matched by its package name.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Final. Each part is null-checked, so it can be called when nothing is showing.
     */
    @Override
    public final void onLoadingIndicatorHide() {
        // 取消Loading进度条显示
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
        // Stored so that later launches, which pass this field, reuse the same status.
        this.statusEnum = statusEnum;
        // update the UI
        View layout = getLoadingIndicatorView();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        // The dialog is created once and then reused; onDestroy dismisses and clears it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(Boolean.TRUE);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling only dismisses the dialog. It does not cancel the request or remove it
            // from mRequestList.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                }
            });
        }

        // A null status, or one with no case, shows only the layout indicator and no dialog.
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
                // GROUDDETAIL and INTELLIGENT_DEICE show the same message.
                case GROUDDETAIL:
                    progressDialog.setMessage(getString(R.string.loadingdetail));
                    progressDialog.show();
                    break;
                case INTELLIGENT_DEICE:
                    progressDialog.setMessage(getString(R.string.loadingdetail));
                    progressDialog.show();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Set first so that callbacks arriving during teardown skip their UI work.
        mContextDestroyed = true;
        ActivityStack.removeActivity(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared so that no reference to the dialog outlives the activity.
        progressDialog = null;
        super.onDestroy();
    }
}
