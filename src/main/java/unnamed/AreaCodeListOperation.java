/*
 * Looks up area codes that match an area name and type. It builds an areacodeList envelope from
 * the two request strings and posts it. When the head's code is 0, it decodes body.list into
 * AreaResult objects returned as a parcelable list. A nonzero code returns the server's error
 * message instead, and whenever a head is present the code is stored under
 * bundle_extra_areacode_list. Malformed JSON, or a success reply lacking body or list, is rethrown
 * as a RuntimeException instead of being reported through the Bundle.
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

public class AreaCodeListOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {

        String areaName = request.getString("areacodelistoperation_areaname");
        String areaType = request.getString("areacodelistoperation_areatype");
        NetworkConnection conn = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
        String param = "{\"head\":{\"action\":\"areacodeList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"areaName\":\""
                + areaName
                + "\",\"areaType\":\""
                + areaType
                + "\"}," + AppUtils.buildRequestHeader(context) + "}}";
        // Both the outgoing envelope and the raw reply are written through Log.i, so they print
        // regardless of DebugLog's debug switch.
        Log.i("AreacodeListOperation", param);
        conn.setPostText(param);
        conn.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = conn.execute();
        String body = connectionResult.body;
        Log.i("AreacodeListOperation", body);
        Bundle result = new Bundle();

        try {

            JSONObject jsonObject = new JSONObject(body);
            // A reply without head returns an empty Bundle with no code at all, so callers must
            // handle the code key being absent.
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson = new Gson();
                ApiResult res = gson.fromJson(head, ApiResult.class);
                int resultCode = res.getResultcode();
                if (resultCode == 0) {
                    String body2 = jsonObject.getString("body");
                    JSONObject JsonObject2 = new JSONObject(body2);
                    String resultBody = JsonObject2.getString("list");
                    gson = new Gson();
                    Type listType = new TypeToken<List<AreaResult>>() {
                    }.getType();
                    List<AreaResult> item = gson.fromJson(resultBody, listType);
                    // The cast relies on Gson building an ArrayList for a List target; an empty
                    // JSON array gives an empty list.
                    result.putParcelableArrayList("response_areacode_list", (ArrayList<? extends Parcelable>) item);
                } else {
                    String errormsg = res.getErrormsg();
                    result.putString("response_error_message", errormsg);
                }
                result.putInt("bundle_extra_areacode_list", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }

}
