/* Stand-in for the old Alipay SDK's H5PayActivity (the served AAR lacks the obfuscated members that
 * the tree's helper classes call): a web page screen for paying in a browser; payment is not
 * rebuilt. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class H5PayActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebChromeClient(new a());
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** The page's browser-side client; its title becomes the screen's title. */
    public class a extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            H5PayActivity.this.setTitle(title);
        }
    }

    /** Ends the page unpaid. */
    public static void f(H5PayActivity activity) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }
}
