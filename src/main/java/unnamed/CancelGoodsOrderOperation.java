/*
 * Sends a cancel request for one goods order and reports whether the server accepted it. The
 * request's user id and order id are spliced into a fixed JSON envelope whose head names the
 * cancelotoorder action, and the envelope is posted synchronously. The reply's head result code
 * becomes a flag plus the raw code in the returned Bundle, which is also kept in the static result
 * field.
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

public class CancelGoodsOrderOperation implements RequestService.Operation {
    private static final String TAG = CancelGoodsOrderOperation.class.getSimpleName();
    /**
     * Replaced by a fresh Bundle on each execute call, so it holds the outcome of the latest call
     * made through any instance.
     */
    public static Bundle result;
    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString("mygoodsorderdetail_userid");
        String orderId = request.getString("mygoodsorderdetail_orderid");
        NetworkConnection connection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");

        connection.setSslValidationEnabled(true);
        // The string from AppUtils.buildRequestHeader is appended after a comma inside body, so it
        // must be one or more name/value members for the post to stay valid JSON.
        String url = "{\"head\":{\"action\":\"cancelotoorder\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{" +
                 "\"data\":{\"userId\":\"" + userId + "\",\"orderId\":\"" + orderId + "\"}" + "," + AppUtils.buildRequestHeader(context) + "" +
                "}}";
        connection.setPostText(url);
        System.out.println("goods---------------del"+url);

        String response = connection.execute().body;
        DebugLog.logDebug(TAG, response);
        result=new Bundle();
        Gson gs = new Gson();
        try {
            JSONObject jo = new JSONObject(response);
            if (jo.has("head")) {
                String headJsonStr = jo.getString("head");
                ApiResult head = gs.fromJson(headJsonStr,
                        ApiResult.class);
                int resultCode=head.getResultcode();
                // Code 0 maps to "1" and any other code to "0". If the reply has no head, or fails
                // to parse, neither key is set and the Bundle comes back empty.
                if(resultCode==0) {
                   result.putString("response_my_goods_orders_del", "1");
                }else {
                    result.putString("response_my_goods_orders_del", "0");

                }
                result.putInt("bundle_extra_my_goods_orders_del",resultCode);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
}
