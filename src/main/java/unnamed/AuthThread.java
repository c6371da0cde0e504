/*
 * Runs H5AuthActivity.a on its own thread, passing it the activity held by the AuthDialogListener
 * given at construction.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

class AuthThread extends Thread {

    /**
     * 进行授权的辅助类
     *
     */
    final AuthDialogListener helper;

    AuthThread(AuthDialogListener authHelper) {
        this.helper = authHelper;
    }

    @Override
    public void run() {
        H5AuthActivity.a(this.helper.activity);
    }

}
