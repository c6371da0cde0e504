/*
 * Wraps an H5AuthActivity so that running this task passes the stored activity to the static
 * H5AuthActivity.c.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

public class AuthRunnable2 implements Runnable {
    final H5AuthActivity activity;

    public AuthRunnable2(H5AuthActivity h5AuthActivity) {
        this.activity = h5AuthActivity;
    }

    @Override
    public void run() {
        H5AuthActivity.c(this.activity);
    }
}
