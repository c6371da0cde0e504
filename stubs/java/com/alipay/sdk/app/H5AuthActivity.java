/* Stand-in for the old Alipay SDK's H5AuthActivity (the served AAR lacks the obfuscated members that
 * the tree's helper classes call): a web page screen for signing in; the sign-in service is not
 * rebuilt. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5AuthActivity extends Activity {

    private WebView mWebView;
    private boolean mSslProceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new b());
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** Keeps the pages in this screen; a certificate error goes on only once allowed. */
    public class b extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            H5AuthActivity.this.mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (H5AuthActivity.this.mSslProceed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
    }

    /** Ends the screen; may be called from any thread. */
    public static void a(final H5AuthActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /** Whether pages with a certificate error may go on. */
    public static void a(H5AuthActivity activity, boolean proceed) {
        activity.mSslProceed = proceed;
    }

    /** Ends the screen with the sign-in result: OK when there is one. */
    public static void a(H5AuthActivity activity, Object result) {
        activity.setResult(result != null ? RESULT_OK : RESULT_CANCELED);
        a(activity);
    }

    /** Loads the current page again. */
    public static void b(H5AuthActivity activity) {
        activity.mWebView.reload();
    }

    /** Goes back a page, or ends the screen on the first one. */
    public static void c(H5AuthActivity activity) {
        if (activity.mWebView.canGoBack()) {
            activity.mWebView.goBack();
        } else {
            activity.finish();
        }
    }

    public static WebView d(H5AuthActivity activity) {
        return activity.mWebView;
    }

    /** Stops the page that is loading. */
    public static void i(H5AuthActivity activity) {
        activity.mWebView.stopLoading();
    }
}
