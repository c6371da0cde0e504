/*
 * Reads a user's points account and returns it as a UserIntegral. execute posts a getUserScore
 * envelope with the user id and common header fields, then parses the reply head as an ApiResult.
 * On code 0 it deserialises "body.data" into UserIntegral, stored under "response_userscore_data".
 * Otherwise it stores the server message. The code goes under "bundle_extra_userscore" in the
 * static lastResult, which is also returned.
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
 * @描述: 获取用户积分
 */
public class UserScoreOperation implements RequestService.Operation {

    /**
     * Replaced on every call, so it reflects only the latest score request.
     */
    public static Bundle lastResult;

    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString("user_score_operation_userid");
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        // The key sent is lowercase "userid", and the value is inserted unescaped within quotes.
        String postData = "{\"head\":{\"action\":\"getUserScore\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userid\":\""
                + userId + "\"}," + AppUtils.buildRequestHeader(context) + "}}";
        networkConnection.setPostText(postData);
        networkConnection.setSslValidationEnabled(true);
        String body = networkConnection.execute().body;

        lastResult = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson_head = new Gson();
                ApiResult responseHead = gson_head.fromJson(head, ApiResult.class);
                int resultCode = responseHead.getResultcode();
                if (resultCode == 0) {
                    String responseBody = jsonObject.getString("body");
                    JSONObject jsonObject_userscore = new JSONObject(responseBody);
                    String dataStr = jsonObject_userscore.getString("data");
                    // Gson maps the data object's fields onto UserIntegral by name, and keys that
                    // do not match are ignored.
                    UserIntegral userIntegral = gson_head.fromJson(dataStr, UserIntegral.class);
                    lastResult.putParcelable("response_userscore_data", userIntegral);
                } else {
                    String errormsg1 = responseHead.getErrormsg();
                    lastResult.putString("response_error_message", errormsg1);
                }
                // Present for both outcomes. A JSON failure before this point leaves the Bundle
                // without it.
                lastResult.putInt("bundle_extra_userscore", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastResult;
    }

}
