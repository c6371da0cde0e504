/*
 * Answers a pending JavaScript dialog as confirmed when a dialog button is clicked. The
 * constructor stores the JsResult and the host object, and onClick calls confirm() on the
 * JsResult.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.alipay.sdk.app.H5PayActivity;

/**
 * Javascript操作——确认监听器
 */
public class JsResultConfirmListener implements DialogInterface.OnClickListener {
    /**
     * android提供的javascript操作确认对象，用于控制H5是否继续执行
     */
    final JsResult jsResult;
    /**
     * 创建该监听器的H5PayActivity内部对象
     */
    final H5PayActivity.a host;

    public JsResultConfirmListener(H5PayActivity.a host,
                                   JsResult jsResult) {
        this.host = host;
        this.jsResult = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // which is ignored, so whichever button is pressed, the page's dialog call completes as
        // confirmed.
        jsResult.confirm();

    }
}
