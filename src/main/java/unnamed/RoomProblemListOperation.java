/*
 * Lists the problems recorded for a room by sending the room_id extra as structId in a
 * getProblemList action. On code zero, body.list is passed back untouched as JSON text under
 * hi_bundle_room_problem_info. Any other code returns the server's error message instead.
 * response_bundle_code holds the code whenever the reply has a head. A reply that isn't valid JSON
 * becomes a RuntimeException.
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

public class RoomProblemListOperation implements RequestService.Operation {
    @Override
    public Bundle execute(Context context, Request request) {

        String roomId = request.getString("room_id");

        NetworkConnection networkConnection1 = new NetworkConnection(context,"http://server.example/pmcs/masterController/ctrl.json");
        String postText = "{" +
                "\"head\":{\"action\":\"getProblemList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":{" +
                "\"structId\":\""+roomId+"\""+
                "}," + //data json
                AppUtils.buildRequestHeader(context)+
                "}" + //body json
                "}";

        Log.v("RoomProListOperation",postText);
        networkConnection1.setPostText(postText);
        NetworkConnection.ConnectionResult response = networkConnection1.execute();
        String body = response.body;
        Log.i("RoomProListOperation", body);

        Bundle result = new Bundle();
        try {

            JSONObject ret = new JSONObject(body);

            if (ret.has("head")) {
                String head = ret.getString("head");
                ApiResult response_head = new Gson().fromJson(head, ApiResult.class);
                int resultCode = response_head.getResultcode();

                if (resultCode == 0) {
                    JSONObject dataObj = new JSONObject(ret.getString("body"));
                    // list is returned as its JSON text; nothing here checks that it is an array.
                    String data = dataObj.getString("list");

                    result.putString("hi_bundle_room_problem_info", data);

                } else {
                    String error_message = response_head.getErrormsg();
                    result.putString("response_error_message", error_message);
                }

                result.putInt("response_bundle_code", resultCode);
            }


        } catch (JSONException e) {

            e.printStackTrace();
            // Rethrown unchecked, so the caller gets no Bundle at all for a malformed reply.
            throw new RuntimeException(e);
        }
        return result;
    }
}
