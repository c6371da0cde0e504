package unnamed;

import android.app.AlertDialog;
import android.webkit.SslErrorHandler;

/**
 * Asks the user, on the authorisation page's activity, whether to go on with a page whose
 * certificate failed: go on (SslProceedClickListener) or leave (AuthDialogClickListener).
 */
class AuthDialogHolder implements Runnable {

    final H5AuthCallbackAdapter activityRef;
    final H5AuthCallbackAdapter authHolder;
    final SslErrorHandler sslHandler;
    AlertDialog dialog;

    AuthDialogHolder(H5AuthCallbackAdapter owner, SslErrorHandler sslHandler) {
        this.activityRef = owner;
        this.authHolder = owner;
        this.sslHandler = sslHandler;
    }

    @Override
    public void run() {
        dialog = new AlertDialog.Builder(activityRef.activity)
                .setTitle("安全警告")
                .setMessage("网页的安全证书有问题，是否继续？")
                .setPositiveButton("继续", new SslProceedClickListener(this))
                .setNegativeButton("退出", new AuthDialogClickListener(this))
                .setCancelable(false)
                .show();
    }
}
