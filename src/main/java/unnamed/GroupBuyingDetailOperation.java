/*
 * Requests one group-buying deal by business, deal and user id with the "tuangoudetail" action and
 * returns it as a DealInfo. When the head's code from ApiResult.getResultCode is 0, the body's
 * "data" object is deserialized with Gson and stored under "response_grouddetail_info"; any other
 * code stores the head's error message. The code itself goes under "response_grouddetail" whenever
 * the reply has a head.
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

public class GroupBuyingDetailOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {
        String businessId = request.getString("groud_operation_businessId");
        String dealid = request.getString("groud_operation_dealId");
        String userId = request.getString("groud_operation_userId");
        // Ids are inserted as quoted strings; the "}," after data puts the buildRequestHeader
        // fields beside it inside body.
        String params = "{\"head\":" +
                "{\"action\":\"tuangoudetail\"," +
                "\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" +
                "{\"businessId\":\"" + businessId + "\",\"dealId\":\"" + dealid + "\",\"userId\":\"" + userId + "\" }," + AppUtils.buildRequestHeader(context) + "}}";

        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        networkConnection.setPostText(params);
        // Prints a rebuilt copy of the request to standard output; keep it in step with params.
        System.out.println("GroudOperation  request" + "{\"head\":" +
                "{\"action\":\"tuangoudetail\"," +
                "\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" +
                "{\"businessId\":\"" + businessId + "\",\"dealId\":\"" + dealid + "\",\"userId\":\"" + userId + "\"}," + AppUtils.buildRequestHeader(context) + "}}");

        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String body = connectionResult.body;

        DebugLog.logError("GroudDetailOperation", "groud_result:" + body);
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(body);
            //返回对象是否包含Head
            if (obj.has("head")) {
                String resultStr = obj.getString("head");
                DebugLog.logError("GroudDetailOperation", "head:" + resultStr);
                Gson gson = new Gson();
                ApiResult apiResult = gson.fromJson(resultStr, ApiResult.class);
                int errorCode = apiResult.getResultCode();
                if (errorCode == 0) {//服务端返回ok
                    //返回对象是否包需要的数据的参数
                    String data1 = obj.getString("body");
                    JSONObject body1 = new JSONObject(data1);
                    String data = body1.getString("data");
                    DebugLog.logError("GroudDetailOperation", "data:" + data);
                    // "data" holds a single object here, so it maps to one DealInfo rather than a
                    // list.
                    DealInfo dealInfo = gson.fromJson(data, DealInfo.class);
                    // Stored as a Parcelable, so DealInfo must implement Parcelable.
                    bundle.putParcelable("response_grouddetail_info", dealInfo);
                } else {//服务端返回error
                    bundle.putString("response_error_message", apiResult.getErrormsg());
                }
                //执行失败有errorcode
                bundle.putInt("response_grouddetail", errorCode);
            }

        } catch (JSONException e) {
            // Only printed; the caller then gets a Bundle without the deal, message or code.
            e.printStackTrace();
        }
        return bundle;
    }

}
