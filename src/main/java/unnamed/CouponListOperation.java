/*
 * Posts a request supplied by the caller and returns the coupon list from the reply. The code
 * comes from ResponseHead with a fallback between its two code getters. On code 0, "body.list" is
 * decoded into Coupon objects under "queryCouponList". Otherwise the server error message is kept.
 * Malformed JSON is turned into code -1 plus the parser message under the same keys. The code key
 * "bundle_extra_login" is shared with the other coupon operations.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListOperation implements RequestService.Operation {
	public static Bundle resultBundle;

    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        // The Request's "json" string is posted as-is; building it is the caller's job.
        networkConnection.setPostText(request.getString("json"));
        networkConnection.setSslValidationEnabled(true);
        String result = networkConnection.execute().body;
        resultBundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                DebugLog.logDebug("head", head);
                Gson gson = new Gson();
                ResponseHead rh = gson.fromJson(head, ResponseHead.class);
                String result_code = rh.getResultCode();
                // Falls back to the second getter only when the first is null or empty; parseInt
                // still throws NumberFormatException if neither holds a number.
                if (result_code == null || result_code.equals("")) {
                    result_code = rh.getResultcode();
                }
                int resultcode = Integer.parseInt(result_code);
                if (resultcode == 0) {
                    String body = jsonObject.getString("body");
                    DebugLog.logDebug("body", body);
                    JSONObject bodyjson = new JSONObject(body);
                    String resultMessage = bodyjson.getString("list");

                    // The TypeToken keeps List<Coupon>'s element type so Gson builds Coupon
                    // objects.
                    List<Coupon> coupons = gson.fromJson(resultMessage, new TypeToken<List<Coupon>>() {
                    }.getType());

                    // The cast relies on Gson's list being Serializable, which its default
                    // ArrayList is.
                    resultBundle.putSerializable("queryCouponList", (Serializable) coupons);

                } else {
                    String errormsg = rh.getErrormsg();
                    resultBundle.putString("response_error_message", errormsg);
                }


                // Set after either branch, so the caller checks it before reading the list or the
                // message.
                resultBundle.putInt("bundle_extra_login", resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reports malformed JSON through the same keys, with -1 as the code, so callers see it
            // as an ordinary failure.
            resultBundle.putString("response_error_message", e.getMessage());
            resultBundle.putInt("bundle_extra_login", -1);
        }
        return resultBundle;
    }
}
