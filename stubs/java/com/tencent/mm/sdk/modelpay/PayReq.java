/* Stand-in for the WeChat Open SDK's PayReq under its old package com.tencent.mm.sdk (no registry
 * serves these package names): the fields of a pay request. */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
