/*
 * Fetches the details of one booked order by its id. It posts an obtainBookOrderDetail envelope,
 * checks the reply head, and on code 0 decodes body.data into a ServiceOrderData returned as a
 * Parcelable. A nonzero code returns the server's error message, and either way the code is stored
 * under bundle_extra_login. A malformed reply is only printed and gives back an empty Bundle,
 * because every JSON read comes before the first put.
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

public class OrderDetailOperation2 implements RequestService.Operation {

    private static final String TAG = OrderDetailOperation2.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        String orderId = request.getString("orderId");

        NetworkConnection conn = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
        String param = "{\"head\":{\"action\":\"obtainBookOrderDetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"orderId\":\""
                + orderId
                + "\"}," + AppUtils.buildRequestHeader(context) + "}}";
        conn.setPostText(param);
        conn.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = conn.execute();
        String body = connectionResult.body;
        // Printed only when debug mode is on.
        DebugLog.logVerbose(TAG, "appointment service config response>>>"+body);
        Bundle result = new Bundle();
        try {

            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson = new Gson();
                ApiResult res = gson.fromJson(head, ApiResult.class);
                int resultCode = res.getResultcode();
                if (resultCode == 0) {
                    String body2 = jsonObject.getString("body");
                    JSONObject JsonObject2 = new JSONObject(body2);
                    String resultBody = JsonObject2.getString("data");
                    gson = new Gson();
                    // Gson fills ServiceOrderData fields by name from the data object, and keys
                    // without a matching field are ignored.
                    ServiceOrderData data = gson.fromJson(resultBody,ServiceOrderData.class);
                    result.putParcelable("obtainBookOrderDetail", data);
                } else {
                    String errormsg = res.getErrormsg();
                    result.putString("response_error_message", errormsg);
                }
                result.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            // Leaves the Bundle empty without a code, so callers see neither data nor an error
            // message.
            e.printStackTrace();
        }
        return result;
    }
}
