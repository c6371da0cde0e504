/*
 * Sends a caller-built smart-device request and reports only the server's result code. execute
 * posts the "json" string from the request unchanged and logs both directions. It parses the reply
 * head as a ResponseHead and stores the integer code under "response_intelligent_device_data" in
 * the static lastResult. The body of the reply is never read.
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
 * @描述: 智能设备
 */
public class IntelligentDeviceOperation implements RequestService.Operation {

    /**
     * Replaced per call and returned. It keeps the most recent outcome only.
     */
    public static Bundle lastResult;
    private static final String TAG = IntelligentDeviceOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        String json = request.getString("json");

        DebugLog.logVerbose(TAG, "JSON------>" + json);

        networkConnection.setPostText(json);
        networkConnection.setSslValidationEnabled(true);
        String body = networkConnection.execute().body;
        DebugLog.logVerbose(TAG, "body------>" + body);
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
                // first is null or empty. Both values must parse as integers.
                if (resultCodeStr == null || resultCodeStr.equals("")) {
                    resultCode = Integer.parseInt(responseHead.getResultcode());
                } else {
                    resultCode = Integer.parseInt(resultCodeStr);
                }
                // Stored for any code, including errors. No error message is copied, so a non-zero
                // value is all the caller gets.
                lastResult.putInt("response_intelligent_device_data", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastResult;
    }

}
