/*
 * Runnable that, when run, passes its stored H5PayActivity to the static H5PayActivity.f call.
 */
package unnamed;

import com.alipay.sdk.app.H5PayActivity;

public class H5PayActivityRunner implements Runnable{

    final H5PayActivity activity;

    public H5PayActivityRunner(H5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        H5PayActivity.f(this.activity);
    }
}
