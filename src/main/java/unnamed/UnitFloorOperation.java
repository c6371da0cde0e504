/*
 * Loads the floors and rooms of one structure with the getRoomList action, filtered by the state
 * extra, and returns both lists as raw JSON text. On code zero it reads body.data and copies
 * floorList into hi_bundle_floor_info and floorRoomList into hi_bundle_floor_room_info. Any other
 * code returns the server's error message. response_bundle_room_code carries the code whenever a
 * head is present.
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

public class UnitFloorOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {

        String unitId = request.getString("unitId");
        String state = request.getString("state");

        NetworkConnection networkConnection1 = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
        String postText = "{" +
                "\"head\":{\"action\":\"getRoomList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":{" +
                "\"structId\":\"" + unitId + "\"," +
                "\"state\":\"" + state + "\"" +
                "}," + //data json
                AppUtils.buildRequestHeader(context) +
                "}" + //body json
                "}";

        Log.v("UnitInfoOperation", postText);

        networkConnection1.setPostText(postText);
        NetworkConnection.ConnectionResult response = networkConnection1.execute();
        String body = response.body;
        Log.i("UnitInfoOperation", body);

        Bundle result = new Bundle();
        try {

            JSONObject ret = new JSONObject(body);
            if (ret.has("head")) {
                String head = ret.getString("head");
                ApiResult result_code = new Gson().fromJson(head, ApiResult.class);

                int resultCode = result_code.getResultcode();
                if (resultCode == 0) {

                    String bodyString = ret.getString("body");

                    Log.v("UnitInfoOperation", bodyString);

                    // data must be a JSON object; anything else makes getJSONObject throw
                    // JSONException before any value is put.
                    JSONObject dataObj = new JSONObject(bodyString).getJSONObject("data");

                    // A missing list becomes an empty string rather than a missing key, so after a
                    // zero code both keys are always present.
                    String floor_info = dataObj.has("floorList") ? dataObj.getString("floorList") : "";
                    String floor_room_info = dataObj.has("floorRoomList") ? dataObj.getString("floorRoomList") : "";

                    result.putString("hi_bundle_floor_info", floor_info);
                    result.putString("hi_bundle_floor_room_info", floor_room_info);

                } else {
                    String error_message = result_code.getErrormsg();
                    result.putString("response_error_message", error_message);
                }

                result.putInt("response_bundle_room_code", resultCode);
            }


        } catch (JSONException e) {

            // Invalid JSON is only logged, and the caller gets a Bundle without
            // response_bundle_room_code.
            e.printStackTrace();
        }
        return result;
    }

}
