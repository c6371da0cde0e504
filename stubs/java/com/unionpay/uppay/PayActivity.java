/* Stand-in for the UnionPay UPPay plugin's payment screen (not served by any registry): answers at
 * once with pay_result "cancel", or "success" once a test called UPPayAssistEx.setPaidForTests. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result",
                UPPayAssistEx.isPaidForTests() ? "success" : "cancel"));
        finish();
    }
}
