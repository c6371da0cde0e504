/*
 * Posts a submitComment request with activity, user, comment-type, reviewer and content fields,
 * and reports the server's result code in a Bundle. Only the comment content passes through
 * escapeJson; the other values are concatenated as given. The reply head is read as ApiResult. A
 * non-zero code stores the error message, and the code goes under "bundle_extra_login".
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
 * 发送评论
 */
public class SubmitCommentOperation implements RequestService.Operation {
    private static final String TAG = SubmitCommentOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {

        String activityId = request.getString("activityId");
        String userId = request.getString("userId");
        // The key here is the camel-case "commentType", whereas the comment-list operation reads
        // "commenttype".
        String commentType = request.getString("commentType");
        String reviewPersonId = request.getString("reviewPersonId");
        String commentContent = request.getString("commentContent");

        NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"head\":{\"action\":\"submitComment\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
        builder.append("\"body\":{\"data\":{");
        builder.append("\"activityId\":").append("\"" + activityId + "\"");
        builder.append(",\"userId\":").append("\"" + userId + "\"");
        builder.append(",\"commentType\":").append("\"" + commentType + "\"");
        builder.append(",\"reviewPersonId\":").append("\"" + reviewPersonId + "\"");
        // Escaping the free text means quotes or newlines typed into a comment do not end the JSON
        // string early.
        builder.append(",\"commentContent\":").append("\"" + escapeJson(commentContent) + "\"");

        builder.append("}," + AppUtils.buildRequestHeader(context));
        builder.append("}}");

        networkConnection.setPostText(builder.toString());
        // The log uses the raw content, so it differs from the sent payload whenever escaping
        // changed the text.
        DebugLog.logDebug(TAG, "{\"head\":{\"action\":\"submitComment\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{"
                + "\"activityId\":" + "\"" + activityId + "\"" + ",\"userId\":" + "\"" + userId + "\"" + ",\"commentType\":" + "\"" + commentType + "\""
                + "," + "\"reviewPersonId\":" + "\"" + reviewPersonId + "\"" + ",\"commentContent\":" + "\"" + commentContent + "\"" + "}," + AppUtils.buildRequestHeader(context) + "}}");

        NetworkConnection.Response res = networkConnection.execute();
        String strResponse = res.body;
        DebugLog.logDebug(TAG, strResponse);
        Bundle resultBundle = new Bundle();
        try {
            JSONObject responseObj = new JSONObject(strResponse);
            String head, body;
            if (responseObj.has("head")) {
                head = responseObj.getString("head");
                Gson gson = new Gson();
                ApiResult responseHead = gson.fromJson(head, ApiResult.class);
                int resultcode = responseHead.getResultcode();
                if (resultcode == 0) {
                    // A missing or non-object body throws JSONException here, so the Bundle then
                    // comes back without the result code.
                    body = responseObj.getString("body");
                    JSONObject jsb = new JSONObject(body);
                }else {
                    resultBundle.putString("response_error_message", responseHead.getErrormsg());
                }

                resultBundle.putInt("bundle_extra_login", resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return resultBundle;
    }

    // Escapes quotes and control characters so user text stays a valid JSON string value
    private static String escapeJson(String value) {
        // Null passes through unchanged, and concatenation then writes it as the text null.
        if (value == null) {
            return null;
        }
        // quote wraps the escaped value in double quotes, and the substring removes just those two
        // characters. For example, say "hi" becomes "say \"hi\"" and then say \"hi\".
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
