/*
 * Sends an integralExchangeCheck request carrying user, activity, gift, order-type and address
 * ids, and returns the server's order id, result message and result flag in a Bundle. Callers
 * supply the ids under the keys held in the public static fields. The reply head is read as
 * ApiResult. Code 0 reads body.data, and a non-zero code stores the error message. Either way, the
 * code goes under "bundle_extra_login". A malformed reply is rethrown as a RuntimeException, so
 * the failure propagates out of execute instead of returning a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 */
public class IntegralExchangeCheckOperation implements RequestService.Operation {
    /**
     * These are the Request keys callers must use. The fields are public and not final, so any
     * code can reassign them, and both the caller and this method then read the new value.
     */
    public static String activityIdKey = "activityId";
    public static String userIdKey = "userId" ;
    public static String giftIdKey = "giftId";
    public static String orderTypeKey = "orderType";
    public static String addrIdKey = "addrId";

    @Override
    public Bundle execute(Context context, Request request) {

        String activityId = request.getString(activityIdKey);
        String userId = request.getString(userIdKey);
        String giftId = request.getString(giftIdKey);
        String orderType = request.getString(orderTypeKey);
        String addrId = request.getString(addrIdKey);


        NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"head\":{\"action\":\"integralExchangeCheck\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
        builder.append("\"body\":{\"data\":{");
        // Each value is quoted as given; a key missing from the Request yields null, written as
        // the text null.
        builder.append("\"userId\":").append("\"" +userId+ "\"");
        builder.append(",\"activityId\":").append("\"" +activityId+ "\"");
        builder.append(",\"giftId\":").append("\"" +giftId+ "\"");
        builder.append(",\"orderType\":").append("\"" +orderType+ "\"");
        builder.append(",\"addrId\":").append("\"" +addrId+ "\"");
        // Closes data, then splices the common header text from AppUtils in as further members of
        // body.
        builder.append("}," + AppUtils.buildRequestHeader(context));
        builder.append("}}");
        networkConnection.setPostText(builder.toString());


        NetworkConnection.Response res = networkConnection.execute();
        String strResponse = res.body;
        // Only the response is logged; the request payload is not.
        DebugLog.logDebug("IntegralExchangeCheckOperation", strResponse);
        Bundle resultBundle = new Bundle();
        try {
            JSONObject responseObj = new JSONObject(strResponse);
            String head, body;
            if (responseObj.has("head")) {
                head = responseObj.getString("head");
                Gson gson = new Gson();
                ApiResult responseHead = gson.fromJson(head, ApiResult.class);
                int resultcode = responseHead.getResultcode();
                if (resultcode == 0) {
                    body = responseObj.getString("body");
                    JSONObject jsb = new JSONObject(body);
                    String dataString = jsb.getString("data");
                    JSONObject jsonObject = new JSONObject(dataString);
                    // Each of the three fields defaults to an empty string when absent, so on code
                    // 0 the Bundle always holds "orderId", "resultMess" and "resultFlag".
                    String orderId = "";
                    if (jsonObject.has("orderId")) {
                        orderId = jsonObject.getString("orderId");
                    }
                    String resultMess = "";
                    if (jsonObject.has("resultMess")) {
                        resultMess = jsonObject.getString("resultMess");
                    }
                    String resultFlag = "";
                    if (jsonObject.has("resultFlag")) {
                        resultFlag = jsonObject.getString("resultFlag");
                    }
                    resultBundle.putString("orderId",orderId);
                    resultBundle.putString("resultMess",resultMess);
                    resultBundle.putString("resultFlag",resultFlag);
                }else {
                    resultBundle.putString("response_error_message", responseHead.getErrormsg());
                }

                resultBundle.putInt("bundle_extra_login", resultcode);
            }
        } catch (JSONException e) {
            // Since the method does not return in this case, the caller receives no Bundle at all,
            // not even the result code.
            throw new RuntimeException(e);
        }


        return resultBundle;
    }
}
