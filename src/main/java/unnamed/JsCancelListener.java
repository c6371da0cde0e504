/*
 * Dialog click listener that cancels the pending JavaScript dialog result, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.alipay.sdk.app.H5PayActivity;

public class JsCancelListener implements DialogInterface.OnClickListener {
    final JsResult jsResult;
    final H5PayActivity.a host;

    public JsCancelListener(H5PayActivity.a host, JsResult jsResult) {
        this.host = host;
        this.jsResult = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling reports the dialog to the page as dismissed, for example a confirm()
        // returning false.
        jsResult.cancel();
    }
}
