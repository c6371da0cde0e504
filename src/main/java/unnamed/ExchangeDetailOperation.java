/*
 * Queries the details of one gift exchange, identified by an activity and a gift, and returns a
 * single Gift. execute posts a queryExchangeDetail envelope carrying activityId and giftId plus
 * the common header fields, then logs the reply. A head code of 0 leads to deserialising the
 * "body.data" object into Gift, stored as a Parcelable under "queryExchangeDetail". Other codes
 * store "response_error_message". The code goes under "bundle_extra_login" either way.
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
 * @描述: 兑换详情
 */
public class ExchangeDetailOperation implements RequestService.Operation {

    private static final String TAG = ExchangeDetailOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        String activityId = request.getString("activityId");
        String giftId = request.getString("giftId");
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        // Both ids are placed as JSON strings, so giftId 7 is sent as "giftId":"7".
        String postData = "{\"head\":{\"action\":\"queryExchangeDetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"activityId\":\""
                + activityId
                + "\",\"giftId\":\""
                + giftId
                + "\"},"
                + AppUtils.buildRequestHeader(context) + "}}";

        networkConnection.setPostText(postData);
        networkConnection.setSslValidationEnabled(true);
        String body = networkConnection.execute().body;
        DebugLog.logDebug(TAG, body);
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson_head = new Gson();
                ApiResult responseHead = gson_head.fromJson(head, ApiResult.class);
                int resultCode = responseHead.getResultcode();
                if (resultCode == 0) {
                    String responseBody = jsonObject.getString("body");
                    JSONObject jsonObject_result = new JSONObject(responseBody);
                    // This reply carries one object under "data" rather than a "list" array, so it
                    // maps to a single Gift.
                    String data_json = jsonObject_result.getString("data");

                    Gift gift = gson_head.fromJson(data_json, Gift.class);

                    bundle.putParcelable("queryExchangeDetail", gift);
                } else {
                    String errormsg1 = responseHead.getErrormsg();
                    bundle.putString("response_error_message", errormsg1);
                }
                // The code is written after either branch, so a server error still reports its
                // numeric code.
                bundle.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            // Parse errors are only printed. No value is stored before the failing step, so the
            // Bundle returns without a result code and the caller must treat a missing
            // "bundle_extra_login" as failure.
            e.printStackTrace();
        }
        return bundle;
    }

}
