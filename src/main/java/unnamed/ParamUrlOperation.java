/*
 * Sends a caller-built JSON envelope to the master controller and extracts a "paramUrl" from the
 * reply. The result code is read from "head" under either field spelling. Code 0 puts
 * body.data.paramUrl under "paramUrl" when present. Other codes put the error message under
 * "response_error_message". The code always goes under "bundle_extra_login" once a head has been
 * parsed.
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

public class ParamUrlOperation implements RequestService.Operation {

    /**
     * Each execute call replaces this static field, so it holds the Bundle from the latest call.
     */
    public static Bundle result;
    @Override
    public Bundle execute(Context context, Request request) {

        NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/masterController/ctrl.json");

        // The caller supplies the complete envelope, including the action. Nothing is added here,
        // not even the common header.
        String json = request.getString("json");
        networkConnection.setPostText(json);
        networkConnection.setSslValidationEnabled(true);
        String response = networkConnection.execute().body;

        result = new Bundle();
        try {
             JSONObject object = new JSONObject(response);
            if(object.has("head")){
                String head = object.getString("head");
                DebugLog.logDebug("head",head);
                Gson gson = new Gson();
                ResponseHead headEntity =gson.fromJson(head,ResponseHead.class);
                String code = headEntity.getResultCode();
                // The server may send the code as "resultCode" or "resultcode"; the second getter
                // is used only when the first is null or empty.
                if (code==null || code.equals("")){
                    code=headEntity.getResultcode();
                }
                int resultCode = Integer.parseInt(code);
                if(resultCode == 0){
                    String bodyMsg = object.getString("body");
                    DebugLog.logDebug("body",bodyMsg);
                 JSONObject bodyObject = new JSONObject(bodyMsg);
                    String data=bodyObject.getString("data");
                    JSONObject dataObject=new JSONObject(data);
                    // A success reply without "paramUrl" leaves only "bundle_extra_login" = 0.
                    // Callers must check that the key exists, not just the code.
                    if(dataObject.has("paramUrl")){
                         String paramUrl=dataObject.getString("paramUrl");
                         result.putString("paramUrl",paramUrl);
                    }

                }else{
                    String errorMsg = headEntity.getErrormsg();
                    result.putString("response_error_message",errorMsg);
                }

                result.putInt("bundle_extra_login",resultCode);

            }

        } catch (JSONException e) {
            // A non-JSON reply, or missing "body"/"data", lands here. The Bundle then lacks
            // "bundle_extra_login" unless the throw came after it was put.
            e.printStackTrace();
        }


        return result;
    }
}
