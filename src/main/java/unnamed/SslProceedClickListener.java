/*
 * When its dialog button is pressed, calls H5AuthActivity.a with the held activity and true, tells
 * the held SSL handler to proceed, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5AuthActivity;

class SslProceedClickListener implements DialogInterface.OnClickListener {
    final AuthDialogHolder errorHolder;

    SslProceedClickListener(AuthDialogHolder errorHolder) {
        this.errorHolder = errorHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        H5AuthActivity.a(this.errorHolder.authHolder.activity, true);
        this.errorHolder.sslHandler.proceed();
        dialog.dismiss();
    }
}
