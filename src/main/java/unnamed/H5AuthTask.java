/*
 * Wraps an H5AuthActivity in a Runnable whose run passes it to the static H5AuthActivity.a.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

public class H5AuthTask implements Runnable {
    final H5AuthActivity activity;

    public H5AuthTask(H5AuthActivity h5ac) {
        this.activity = h5ac;
    }

    @Override
    public void run() {
        H5AuthActivity.a(this.activity);
    }
}
