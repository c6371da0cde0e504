/*
 * Loads the rooms linked to a user and cell by posting a queryroom action, then turns body.list
 * into HouseUser objects for the caller. The request is a hand-built envelope: its data object
 * carries userid and cellid, followed by AppUtils' shared header fragment. The call waits for the
 * reply. On code zero the Bundle gets the list under response_room_list; otherwise it gets the
 * server's error message. Once a head is present, bundle_extra_room_list always carries the code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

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

public class RoomListOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {

        String userId = request.getString("roomoperation_userid");
        String cellId = request.getString("roomoperation_cellid");

        NetworkConnection networkConnection1 = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
        String postText = "{" +
                "\"head\":{\"action\":\"queryroom\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":{" +
                "\"userid\":\"" + userId + "\"," +
                "\"cellid\":\"" + cellId + "\"" +
                "}," + //data json
                AppUtils.buildRequestHeader(context) +
                "}" + //body json
                "}";

        Log.i("RoomOperation", postText);

        networkConnection1.setPostText(postText);
        NetworkConnection.ConnectionResult response = networkConnection1.execute();
        String body = response.body;
        Log.i("RoomOperation", body);


        Bundle result = new Bundle();
        try {

            JSONObject ret = new JSONObject(body);
            // Without a head the method returns an empty Bundle and no code.
            if (ret.has("head")) {
                String head = ret.getString("head");
                // One Gson instance serves both the head parse and the list parse.
                Gson gson = new Gson();
                ApiResult result_code = gson.fromJson(head, ApiResult.class);

                int resultCode = result_code.getResultcode();
                if (resultCode == 0) {
                    String bodyString = ret.getString("body");
                    JSONObject bodyObj = new JSONObject(bodyString);
                    String listObjJson = bodyObj.getString("list");

                    // The anonymous subclass captures List<HouseUser>, so Gson builds HouseUser
                    // elements rather than generic maps.
                    Type type2 = new TypeToken<List<HouseUser>>() {
                    }.getType();
                    List<HouseUser> resultList = gson.fromJson(listObjJson, type2);
                    // Gson's default ArrayList for a List type lets this cast succeed at runtime.
                    result.putParcelableArrayList("response_room_list", (ArrayList<? extends Parcelable>) resultList);

                } else {
                    String error_message = result_code.getErrormsg();
                    result.putString("response_error_message", error_message);
                }

                result.putInt("bundle_extra_room_list", resultCode);
            }


        } catch (JSONException e) {

            // A malformed reply is only logged, and the caller gets a Bundle with no code key.
            e.printStackTrace();
        }
        return result;
    }

}
