/*
 * Requests the list of complaint types and returns them as a parcelable list in a Bundle. The
 * request carries no "data" object: "body" holds only the members from
 * AppUtils.buildRequestHeader, and the action name comes from ApiUrls.obtainComplainTypePath. On
 * result code 0, "body.list" is decoded into ComplainType items. Otherwise the server's error
 * message is kept. Malformed JSON is reported through the same keys with code -1, so callers
 * handle every failure in one place.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintTypeOperation implements RequestService.Operation {
    public static Bundle resultBundle;

    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        networkConnection.setPostText("{\"head\":{\"action\":\""
                +ApiUrls.obtainComplainTypePath
                + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{"+AppUtils.buildRequestHeader(context)+"}}");
        // Logs the same request text, built a second time, so buildRequestHeader runs twice for
        // each execute.
        Log.v("com.belnevio.tatacommunity.operation.ComplaintTypeOperation", "{\"head\":{\"action\":\""
                +ApiUrls.obtainComplainTypePath
                + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{"+AppUtils.buildRequestHeader(context)+"}}");
        networkConnection.setSslValidationEnabled(true);
        String result = networkConnection.execute().body;
        // Calling toString on a String returns the same text; a null body would throw
        // NullPointerException here before any parsing.
        Log.v("com.belnevio.tatacommunity.operation.ComplaintTypeOperation", "body------------------------>" + result.toString());
        resultBundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.has("head")){
                String head = jsonObject.getString("head");

                Gson gson = new Gson();
                ApiResult rh = gson.fromJson(head, ApiResult.class);
                int resultcode = rh.getResultcode();
                if (resultcode == 0) {
                    String body = jsonObject.getString("body");
                    JSONObject bodyjson =new JSONObject(body);
                    String resultMessage = bodyjson.getString("list");
                    List<ComplainType> list = gson.fromJson(resultMessage, new TypeToken<List<ComplainType>>() {
                    }.getType());

                    // The raw ArrayList cast relies on Gson returning an ArrayList and on
                    // ComplainType being Parcelable, which putParcelableArrayList requires.
                    resultBundle.putParcelableArrayList("response_complaints_type_data", (ArrayList) list);
                } else {
                    String errormsg = rh.getErrormsg();
                    resultBundle.putString("response_error_message",
                            errormsg);
                }
                resultBundle.putInt("response_complaints_type",
                        resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Sets code -1 and the parser's message under the same keys the server-error path
            // uses, so callers need only one check.
            resultBundle.putString("response_error_message", e.getMessage());
            resultBundle.putInt("response_complaints_type", -1);
        }

        return resultBundle;
    }

}
