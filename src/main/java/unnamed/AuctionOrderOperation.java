/*
 * Submits an auction order. The user, address and activity ids are read from the DataDroid Request
 * and written into a hand-built JSON envelope with the action auctionOrder. The envelope is posted
 * through NetworkConnection, and only the head of the reply is read to report the result code in
 * the returned Bundle. The reply's body content is ignored.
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
 * 拍卖确认提交订单
 * </p>
 * 
 */

public class AuctionOrderOperation implements RequestService.Operation {

    private final static String TAG = AuctionOrderOperation.class.getSimpleName();

    /**
     * These key names are public so callers can put values into the Request under the same keys
     * that execute reads back.
     */
    public static String userIdKey = "userId";
    public static String addrIdKey = "addrId";
    public static String activityIdKey = "activityId";

    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString(userIdKey);
        String addrId = request.getString(addrIdKey);
        String activityId = request.getString(activityIdKey);

        NetworkConnection conn = new NetworkConnection(context,
                "http://api.service.example/pmcs/masterController/ctrl.json");

        StringBuilder stringBuilder = new StringBuilder();
        // The head is fixed, and the body's data object carries the three ids as quoted strings.
        // The text from AppUtils.buildRequestHeader is appended after a comma and before the
        // closing braces of body and root, so it has to be a list of JSON members without braces
        // of its own.
        stringBuilder.append("{").append("\"head\":{\"action\":\"auctionOrder\",\"resultCode\":\"0\",");
        stringBuilder.append("\"errorMsg\":\"OK!\"}").append(",\"body\":{\"data\":{")
                .append("\"userId\":\"").append(userId).append("\"").append(",")
                .append("\"addrId\":\"").append(addrId).append("\"").append(",")
                .append("\"activityId\":\"").append(activityId).append("\"")
                .append("}").append(",").append(AppUtils.buildRequestHeader(context)).append("}}");

        String json = stringBuilder.toString();
        conn.setPostText(json);
        DebugLog.logVerbose(TAG, json);
        conn.setSslValidationEnabled(true);

        NetworkConnection.ConnectionResult response = conn.execute();
        String body = response.body;
        DebugLog.logDebug(TAG, body);

        Bundle bundle = new Bundle();

        // A reply that is not JSON only prints a stack trace, which leaves the Bundle empty with
        // no result code.
        try {
            JSONObject root = new JSONObject(body);

            String head = "";
            if (root.has("head")) {
                head = root.getString("head");
                Gson gson = new Gson();

                ApiResult rsp = gson.fromJson(head, ApiResult.class);

                int resultCode = rsp.getResultcode();
                // When a head exists, bundle_extra_login always holds its code. For example, code
                // 2 gives bundle_extra_login=2 plus response_error_message taken from the head.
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
