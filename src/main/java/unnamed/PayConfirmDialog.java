package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.alipay.sdk.app.PayTask;

/**
 * Asks the user to confirm or leave an Alipay payment; the chosen button hands its result text to
 * the pay task.
 */
class PayConfirmDialog {

    final PayTask payTask;
    final String positiveArg;
    final String negativeArg;

    PayConfirmDialog(PayTask payTask, String positiveArg, String negativeArg) {
        this.payTask = payTask;
        this.positiveArg = positiveArg;
        this.negativeArg = negativeArg;
    }

    void show(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new PositiveClickListener(this))
                .setNegativeButton("取消", new NegativeClickListener(this))
                .setCancelable(false)
                .show();
    }
}
