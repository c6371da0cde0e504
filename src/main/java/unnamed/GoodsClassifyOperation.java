/*
 * Posts a JSON string the caller built (request key "json") and parses the reply into a list of
 * ClassifyData. The head's code is taken from getResultCode, or from getResultcode when that is
 * null or empty, and is parsed as an int. "bundle_extra_login" starts at -1. It becomes the
 * server's code on failure, or 0 once the body's "list" has been stored under
 * "goodsclassifySubData". The Bundle is also kept in the static result field.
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

public class GoodsClassifyOperation implements RequestService.Operation {

    /**
     * Latest Bundle from execute, replaced on each call.
     */
    public static Bundle result;

    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        // The text is sent as given; no action head or AppUtils header fields are added here.
        networkConnection.setPostText(request.getString("json"));
        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String responseBody = connectionResult.body;

        result = new Bundle();
        // Stays when the reply has no readable head or list, so the caller sees a failure.
        result.putInt("bundle_extra_login", -1);
        try {
            JSONObject obj = new JSONObject(responseBody);
            //返回对象是否包含Head
            if (obj.has("head")) {
                String resultStr = obj.getString("head");
                DebugLog.logDebug("head", resultStr);
                Gson gson = new Gson();
                ResponseHead responseHead = gson.fromJson(resultStr, ResponseHead.class);
                String errorCode = responseHead.getResultCode();
                // Accepts the code from either accessor, e.g. null from getResultCode and "0" from
                // getResultcode still gives code 0.
                if (errorCode == null || errorCode.equals("")) {
                    errorCode = responseHead.getResultcode();
                }
                int code = Integer.parseInt(errorCode);
                // A non-zero code returns at once with that code and message, so the body is never
                // read.
                if (code != 0) {
                    result.putString("response_error_message", responseHead.getErrormsg());
                    result.putInt("bundle_extra_login", code);
                    return result;
                }
                //返回对象是否包需要的数据的参数
                String body = obj.getString("body");
                DebugLog.logDebug("body", body);
                JSONObject data = new JSONObject(body);
                // If the body lacks "list", getString throws JSONException; the catch then keeps
                // the -1 and adds the exception message.
                String list = data.getString("list");

                List<ClassifyData> classifyDatas = gson.fromJson(list, new TypeToken<List<ClassifyData>>() {
                }.getType());
                // Cast so Gson's list can be stored with putSerializable.
                result.putSerializable("goodsclassifySubData", (Serializable) classifyDatas);
                //执行成功没errorcode
                result.putInt("bundle_extra_login", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.putString("response_error_message", e.getMessage());
        }

        return result;
    }
}
