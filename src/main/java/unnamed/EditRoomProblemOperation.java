/*
 * Sends an editRoomProblem action to the controller endpoint and reports only the server's result
 * code. Request extras are spliced as text into a hand-built JSON envelope: a head naming the
 * action, and a body holding a dataCp object plus the shared header fragment from AppUtils. The
 * reply's head is mapped to ApiResult with Gson. The returned Bundle carries response_bundle_code,
 * plus response_error_message when the code is nonzero. No reply data is read from the body.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRoomProblemOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {

        // proId and the other id fields are read as numbers but sent inside quotes, so the server
        // receives them as strings.
        Integer proId = request.getInt("proId");
        String state = request.getString("state");

        Integer structId = request.getInt("structId");
        Integer position = request.getInt("position");
        Integer checkItem = request.getInt("checkItem");
        Integer description = request.getInt("description");
        Integer level = request.getInt("level");
        Integer builder = request.getInt("builder");
        Integer duty = request.getInt("duty");
        String remark = request.getString("remark");

        // url1 and url2 are optional: when the request lacks them they go out as empty strings.
        // url3 and url4 are always sent empty.
        String url1 = "";
        String url2 = "";
        if (request.contains("url1")) {
            url1 = request.getString("url1");
        }
        if (request.contains("url2")) {
            url2 = request.getString("url2");
        }

        NetworkConnection networkConnection1 = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
        // The data object is keyed dataCp here, and AppUtils' fragment follows it inside body, so
        // the literal braces around it must stay balanced.
        String postText = "{" +
                "\"head\":{\"action\":\"editRoomProblem\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"dataCp\":{" +
                "\"proId\":\"" + proId + "\"," +
                "\"structId\":\"" + structId + "\"," +
                "\"position\":\"" + position + "\"," +
                "\"checkItem\":\"" + checkItem + "\"," +
                "\"description\":\"" + description + "\"," +
                "\"level\":\"" + level + "\"," +
                "\"builder\":\"" + builder + "\"," +
                "\"state\":\"" + state + "\"," +
                "\"url1\":\"" + url1 + "\"," +
                "\"url2\":\"" + url2 + "\"," +
                "\"url3\":\"\"," +
                "\"url4\":\"\"," +
                "\"duty\":\"" + duty + "\"," +
                // free text: escaped so quotes or line breaks keep the JSON valid
                "\"remark\":" + JSONObject.quote(remark) +
                "}," + //data json
                AppUtils.buildRequestHeader(context) +
                "}" + //body json
                "}";

        Log.v("RoomProblemInfoOper", postText);
        networkConnection1.setPostText(postText);
        // execute waits for the reply, and its body text is what gets parsed below.
        NetworkConnection.ConnectionResult response = networkConnection1.execute();
        String body = response.body;
        Log.i("RoomProblemInfoOper", body);

        Bundle result = new Bundle();
        try {

            JSONObject ret = new JSONObject(body);

            // Without a head key the Bundle comes back empty, with no result code at all.
            if (ret.has("head")) {
                String head = ret.getString("head");
                ApiResult response_head = new Gson().fromJson(head, ApiResult.class);
                int resultCode = response_head.getResultcode();

                if (resultCode != 0) {
                    String error_message = response_head.getErrormsg();
                    result.putString("response_error_message", error_message);
                }

                // The code is stored on success and failure alike, so callers can check it before
                // looking for the error message.
                result.putInt("response_bundle_code", resultCode);
            }


        } catch (JSONException e) {

            // A body that isn't valid JSON is only logged, and the caller gets an empty Bundle
            // rather than an exception.
            e.printStackTrace();
        }
        return result;
    }

}
