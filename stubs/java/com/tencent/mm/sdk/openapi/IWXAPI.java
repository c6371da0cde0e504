/* Stand-in for the WeChat Open SDK's IWXAPI under its old package com.tencent.mm.sdk (no registry
 * serves these package names). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /** Int extra with which the pay answer reaches the app's <package>.wxapi.WXPayEntryActivity:
     * 0 paid, -1 failed, -2 cancelled. */
    String EXTRA_ERR_CODE = "com.tencent.mm.sdk.extra.errCode";

    void registerApp(String appId);

    boolean isWXAppInstalled();

    void sendReq(PayReq req);
}
