/*
 * Submits a points exchange. The activity, user, gift and order ids are read from the Request
 * under the public key constants and written as quoted strings into the data of a hand-built
 * envelope with the action submitIntegralExchange. The envelope is posted, and the head's result
 * code is returned under bundle_extra_login. The error message is added for nonzero codes.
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
 * 
 * <p>
 * 提交积分兑换
 * </p>
 * 
 */

public class SubmitIntegralExchangeOperation implements RequestService.Operation {

    /**
     * These key names are public so callers store values under the exact keys execute reads.
     */
    public static String activityIdKey = "activityId";
    public static String userIdKey = "userId";
    public static String giftIdKey = "giftId";
    public static String orderIdKey = "orderId";

    @Override
    public Bundle execute(Context context, Request request) {
        String activityId = request.getString(activityIdKey);
        String userId = request.getString(userIdKey);
        String giftId = request.getString(giftIdKey);
        String orderId = request.getString(orderIdKey);

        NetworkConnection conn = new NetworkConnection(context,
                "http://api.service.example/pmcs/masterController/ctrl.json");

        StringBuilder stringBuilder = new StringBuilder();
        // The data fields go in the order userId, activityId, giftId, orderId. The
        // AppUtils.buildRequestHeader output follows as further members of body, before the two
        // closing braces.
        stringBuilder.append("{").append("\"head\":{\"action\":\"submitIntegralExchange\",\"resultCode\":\"0\",");
        stringBuilder.append("\"errorMsg\":\"OK!\"}").append(",\"body\":{\"data\":{")
                .append("\"userId\":\"").append(userId).append("\"").append(",")
                .append("\"activityId\":\"").append(activityId).append("\"").append(",")
                .append("\"giftId\":\"").append(giftId).append("\"").append(",")
                .append("\"orderId\":\"").append(orderId).append("\"")
                .append("}").append(",").append(AppUtils.buildRequestHeader(context)).append("}}");

        String json = stringBuilder.toString();
        conn.setPostText(json);
        conn.setSslValidationEnabled(true);

        NetworkConnection.ConnectionResult response = conn.execute();
        String body = response.body;
        DebugLog.logDebug("SubmitIntegralExchangeOperation", body);

        Bundle bundle = new Bundle();

        // A reply that is not JSON only prints a stack trace, and one without a head is also
        // returned empty. A missing bundle_extra_login therefore means no result was read.
        try {
            JSONObject root = new JSONObject(body);

            String head = "";
            if (root.has("head")) {
                head = root.getString("head");
                Gson gson = new Gson();

                ApiResult rsp = gson.fromJson(head, ApiResult.class);

                int resultCode = rsp.getResultcode();
                // For example, code 0 stores only bundle_extra_login=0, while code 1 also stores
                // the head's error message.
                if (resultCode != 0) {
                    String info = rsp.getErrormsg();
                    bundle.putString("response_error_message", info);
                }

                bundle.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

}
