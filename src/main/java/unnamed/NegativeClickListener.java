/*
 * Handles a dialog button click by passing the dialog's payTask and negativeArg to PayTask.a. It
 * ignores which button or dialog fired.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.PayTask;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final PayConfirmDialog dialog;

    NegativeClickListener(PayConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PayTask.a(dialog.payTask, dialog.negativeArg);
    }
}
