/*
 * Loads one page of a member's points history together with the current available points balance.
 * execute posts a queryIntegralDetail envelope with userId, pageNum and detailType. On head code 0
 * it reads both "body.list" and "body.data". The balance comes from data's "aviableIntegral" key
 * and is stored under the same key. The list is deserialised into IntegralRecord objects and
 * stored under "queryIntegralDetail". Server errors store the message. Parse errors store the
 * parser message and code -1 under "bundle_extra_login".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 查询会员积分详情
 */
public class IntegralDetailOperation implements RequestService.Operation {

    /**
     * Instance state, not a local variable. If a reply lacks "aviableIntegral", the value from an
     * earlier call on the same instance is what gets stored. It stays null on a first call.
     */
    private String availableIntegral;

    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString("userId");
        // pageNum is read as a String here and sent unchanged inside quotes.
        String pageNum = request.getString("pageNum");
        String detailType = request.getString("detailType");
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        String postData = "{\"head\":{\"action\":\"queryIntegralDetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
                + userId + "\",\"pageNum\":\"" + pageNum + "\",\"detailType\":\"" + detailType
                + "\"}," + AppUtils.buildRequestHeader(context) + "}}";
        networkConnection.setPostText(postData);
        networkConnection.setSslValidationEnabled(true);
        String body = networkConnection.execute().body;
        DebugLog.logDebug("EranIntegralContentOperation", body);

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
                    // Both "list" and "data" are mandatory on success. If either is missing,
                    // getString throws and the call reports -1.
                    String list_json = jsonObject_result.getString("list");

                    String data_json = jsonObject_result.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data_json);

                    // The key is matched exactly as spelled, both when reading the reply and when
                    // writing the Bundle.
                    if (jsonObject1.has("aviableIntegral")) {
                        availableIntegral = jsonObject1.getString("aviableIntegral");
                    }

                    Type listType = new TypeToken<List<IntegralRecord>>() {
                    }.getType();
                    List<IntegralRecord> list = gson_head.fromJson(list_json, listType);

                    bundle.putString("aviableIntegral", availableIntegral);
                    // A raw ArrayList cast, which relies on Gson having produced an ArrayList.
                    bundle.putParcelableArrayList("queryIntegralDetail", (ArrayList) list);
                } else {
                    String errormsg1 = responseHead.getErrormsg();
                    bundle.putString("response_error_message", errormsg1);
                }
                bundle.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Failures are reported in the same keys as server errors, with -1 distinguishing a
            // local parse failure from a server code.
            bundle.putString("response_error_message", e.getMessage());
            bundle.putInt("bundle_extra_login", -1);
        }

        return bundle;
    }
}
