/*
 * Posts a getCommentList request for one activity and comment type, then unpacks the comment list
 * and comment count from the reply into a Bundle. The request JSON is built by string
 * concatenation: a fixed head, a body.data object holding the two values, and the common request
 * header text from AppUtils. The reply head is parsed as ApiResult. Code 0 yields the parsed
 * CommentItem list and count, and any other code yields the error message. Once a head is present
 * and both branches finish, the code is stored under "bundle_extra_login".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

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
 * 获取评论列表
 */
public class CommentListOperation implements RequestService.Operation {
    private static final String TAG = CommentListOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {

        String activityId = request.getString("activityId");
        // The request key is the lower-case "commenttype", so callers must fill it under exactly
        // that spelling.
        String commentType = request.getString("commenttype");
        NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"head\":{\"action\":\"getCommentList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
        builder.append("\"body\":{\"data\":{");
        // Values are quoted as given; a key missing from the Request gives null, which
        // concatenation writes as the text null inside the quotes.
        builder.append("\"activityId\":").append("\"" + activityId + "\"");
        builder.append(",\"commentType\":").append("\"" + commentType + "\"");
        // The brace closes the data object, and the comma places AppUtils.buildRequestHeader's
        // text as further members of body. The final "}}" closes body and the root object.
        builder.append("}," + AppUtils.buildRequestHeader(context));
        builder.append("}}");

        networkConnection.setPostText(builder.toString());

        // Logs a rebuilt copy of the payload rather than builder.toString(), so any change to the
        // request format must be repeated here for the log to match what was sent.
        DebugLog.logDebug(TAG, "{\"head\":{\"action\":\"getCommentList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{" +
                "\"activityId\":" + "\"" + activityId + "\"" + ",\"commentType\":" + "\"" + commentType + "\"" + "}," + AppUtils.buildRequestHeader(context) + "}}");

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
                    body = responseObj.getString("body");
                    JSONObject jsb = new JSONObject(body);
                    // The body must contain both "list" and "data". If either is absent, getString
                    // throws JSONException, the catch only prints it, and the Bundle comes back
                    // without the result code.
                    String listString = jsb.getString("list");

                    String dataString = jsb.getString("data");
                    JSONObject jsonObject = new JSONObject(dataString);
                    // Defaults to an empty string, so on code 0 the Bundle carries a
                    // "commentCount" key even when the server omits the member.
                    String commentCount = "";
                    if (jsonObject.has("commentCount")) {
                        commentCount = jsonObject.getString("commentCount");
                    }

                    // The anonymous TypeToken subclass keeps the generic element type, which lets
                    // Gson build CommentItem objects rather than generic maps.
                    Type commentTypeList = new TypeToken<List<CommentItem>>() {
                    }.getType();
                    List<CommentItem> listComments = gson.fromJson(listString, commentTypeList);
                    // The cast relies on Gson returning an ArrayList for a List target, which is
                    // its default, and on CommentItem being Parcelable.
                    resultBundle.putParcelableArrayList("intergralauction_getcomment_data", (ArrayList<? extends Parcelable>) listComments);
                    resultBundle.putString("commentCount", commentCount);
                } else {
                    resultBundle.putString("response_error_message", responseHead.getErrormsg());
                }

                resultBundle.putInt("bundle_extra_login", resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return resultBundle;
    }
}
