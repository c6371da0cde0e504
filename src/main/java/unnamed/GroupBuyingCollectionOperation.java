/*
 * Sends a "tuangouback" group-buying action carrying business, deal, user, data-source and
 * operation-type values, then reports the outcome. The reply's head is parsed into ApiResult, and
 * its int code sets "response_grouddetail_info" to the string "1" for code 0 and "0" otherwise.
 * The numeric code goes under "response_groudcollection" only when optType is not "1". A JSON
 * parse failure stores "0" and, under the same optType rule, -1. No static copy of the Bundle is
 * kept.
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

public class GroupBuyingCollectionOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {
        String businessId = request.getString("groud_operation_businessId");
        String dealid = request.getString("groud_operation_dealId");
        String userId = request.getString("groud_operation_userId");
        String dataFrom = request.getString("groud_operation_datafrom");
        String optType = request.getString("groud_operation_opttype");

        // Each value is spliced into a quoted JSON string; the data object ends with "}," so the
        // buildRequestHeader fields follow as members of body.
        String params = "{\"head\":" +
                "{\"action\":\"tuangouback\"," +
                "\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" +
                "{\"businessId\":\"" + businessId + "\",\"dealId\":\"" + dealid + "\",\"userId\":\"" + userId + "\",\"dataFrom\":\"" + dataFrom + "\",\"optType\":\"" + optType + "\" }," + AppUtils.buildRequestHeader(context) + "}}";

        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        networkConnection.setPostText(params);
        // Prints a rebuilt copy of the request; it differs from the sent text only by a space
        // before the data object's closing brace.
        System.out.println("GroudcollectionOperation  request" + "{\"head\":" +
                "{\"action\":\"tuangouback\"," +
                "\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" +
                "{\"businessId\":\"" + businessId + "\",\"dealId\":\"" + dealid + "\",\"userId\":\"" + userId + "\",\"dataFrom\":\"" + dataFrom + "\",\"optType\":\"" + optType + "\"}," + AppUtils.buildRequestHeader(context) + "}}");

        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String body = connectionResult.body;

        DebugLog.logError("GroudDetailOperation", "groudcollection_result:" + body);
        Bundle bundle = new Bundle();
        try {

            JSONObject obj = new JSONObject(body);
            //返回对象是否包含Head
            if (obj.has("head")) {
                String resultStr = obj.getString("head");
                DebugLog.logError("GroudDetailOperation", "head:" + resultStr);
                Gson gson = new Gson();
                ApiResult apiResult = gson.fromJson(resultStr, ApiResult.class);
                // Read through getResultCode, which yields an int here.
                int errorCode = apiResult.getResultCode();
                if (errorCode == 0) {//服务端返回ok
                    bundle.putString("response_grouddetail_info", "1");
                } else {//服务端返回error
                    bundle.putString("response_grouddetail_info", "0");
                }

                // With optType "1" the caller receives only the "1"/"0" flag; any other value,
                // e.g. "0", adds the numeric code as well.
                if (!optType.equals("1")) {
                    bundle.putInt("response_groudcollection", errorCode);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Mirrors the non-zero path, and -1 marks a parse failure so it cannot be taken for
            // the server's success code 0.
            bundle.putString("response_grouddetail_info", "0");
            if (!optType.equals("1")) {
                bundle.putInt("response_groudcollection", -1);
            }
        }
        return bundle;
    }

}
