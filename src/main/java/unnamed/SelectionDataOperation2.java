/*
 * Fetches selection data of a given kind from a caller-built request and returns it as a list of
 * ContentBatch. execute echoes "param_type" back with the result, posts the "json" string
 * unchanged and reads the reply head as a ResponseHead with the same two-field code fallback used
 * elsewhere. On code 0 it maps "body.list" through Gson and stores the list under
 * "response_selection_data", with the type under "response_selection_type". Otherwise it stores
 * the error message. The code always goes under "response_selection" once a head is present, and
 * everything lives in the static lastResult, which is also returned.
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectionDataOperation2 implements RequestService.Operation {

    /**
     * A new Bundle is assigned on each call, and that same Bundle is the return value.
     */
    public static Bundle lastResult;
    private static final String TAG = SelectionDataOperation2.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        // Returned alongside the data, so a caller running several selection queries can tell
        // which kind a result belongs to.
        String paramType = request.getString("param_type");

        Log.v(TAG, "paramType----->" + paramType);

        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        String json = request.getString("json");

        Log.v(TAG, "JSON------>" + json);

        networkConnection.setPostText(json);
        networkConnection.setSslValidationEnabled(true);
        String body = networkConnection.execute().body;

        Log.v(TAG, "body------>" + body);

        lastResult = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson_head = new Gson();
                ResponseHead responseHead = gson_head.fromJson(head, ResponseHead.class);
                String resultCodeStr = responseHead.getResultCode();
                int resultCode;
                // The code is taken from the resultCode field, falling back to resultcode when the
                // first is empty or null. A head with resultCode "0" takes the success branch even
                // if resultcode differs.
                if (resultCodeStr == null || resultCodeStr.equals("")) {
                    resultCode = Integer.parseInt(responseHead.getResultcode());
                } else {
                    resultCode = Integer.parseInt(resultCodeStr);
                }
                if (resultCode == 0) {
                    String responseBody = jsonObject.getString("body");
                    JSONObject jsonObject_result = new JSONObject(responseBody);
                    String list_json = jsonObject_result.getString("list");
                    Type listType = new TypeToken<List<ContentBatch>>() {
                    }.getType();
                    List<ContentBatch> contentBatches = gson_head.fromJson(list_json, listType);
                    // The Serializable cast relies on Gson returning an ArrayList.
                    lastResult.putSerializable("response_selection_data", (Serializable) contentBatches);
                    lastResult.putString("response_selection_type", paramType);
                } else {
                    String msg = responseHead.getErrormsg();
                    lastResult.putString("response_error_message", msg);
                }
                // Written after either branch, so an error reply carries both its message and its
                // code.
                lastResult.putInt("response_selection", resultCode);
            }
        } catch (JSONException e) {
            // A JSON failure leaves lastResult without "response_selection", which callers must
            // treat as failure.
            e.printStackTrace();
        }
        return lastResult;
    }

}
