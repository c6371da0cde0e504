/*
 * Queries member info for one user id by posting an envelope with the action userdataquery and
 * data.userid. On result code 0, body.data is parsed into UserInfo and stored as a Parcelable
 * under response_userinfo_data. Codes 1 and 3 return the head's error message, and any other
 * nonzero code returns an empty Bundle. Parse failures return the exception text as the error
 * message.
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
 * 会员信息
 * </p>
 * 
 */

public class UserInfoOperation implements RequestService.Operation {

    private final static String TAG = UserInfoOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        String userid = request.getString("operation_showpersoninfo_userid");
        NetworkConnection conn = new NetworkConnection(context,
                "http://api.service.example/pmcs/masterController/ctrl.json");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{").append("\"head\":{\"action\":\"userdataquery\",\"resultCode\":\"0\",");
        // The data key is lowercase userid. The space before the closing brace is only JSON
        // whitespace.
        stringBuilder.append("\"errorMsg\":\"OK!\"}").append(",\"body\":{\"data\":{").append("\"userid\":\"").append(userid)
                .append("\" }").append(",").append(AppUtils.buildRequestHeader(context))
                .append("}}");
        String json = stringBuilder.toString();
        conn.setPostText(json);
        // The printed text leaves out the AppUtils header members, so it differs from what is
        // actually posted.
        System.out.println("{\"head\":{\"action\":\"userdataquery\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userid\":\""
                + userid + "\" }}}");
        conn.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult response = conn.execute();
        String body = response.body;
        DebugLog.logVerbose(TAG, "body----->" + body);
        Bundle bundle = new Bundle();
        try {
            JSONObject root = new JSONObject(body);
            String head = "";
            if (root.has("head")) {
                head = root.getString("head");
                Gson gson = new Gson();
                ApiResult rsp = gson.fromJson(head, ApiResult.class);
                int resultCode = rsp.getResultcode();
                // No result code is stored, so callers tell outcomes apart by which key is
                // present.
                if (resultCode == 0) {
                    head = root.getString("body");
                    JSONObject dataBody = new JSONObject(head);
                    head = dataBody.getString("data");
                    UserInfo userInfo = gson.fromJson(head, UserInfo.class);
                    bundle.putParcelable("response_userinfo_data", userInfo);
                } else if (resultCode == 1) {
                    String info = rsp.getErrormsg();
                    bundle.putString("response_error_message", info);
                } else if (resultCode == 3) {
                    String info = rsp.getErrormsg();
                    bundle.putString("response_error_message", info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors, including a missing body or data, put e.toString() in the Bundle, so
            // that case never returns an empty Bundle.
            bundle.putString("response_error_message", e.toString());
        }
        return bundle;
    }

}
