/*
 * Closes the H5AuthActivity it was built with when any button of the dialog it listens to is
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5AuthActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    final H5AuthActivity activity;

    public FinishOnClickListener(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
