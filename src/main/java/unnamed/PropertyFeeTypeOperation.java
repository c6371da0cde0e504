/*
 * Fetches property fee payee data. execute posts the caller's "json" envelope and reads the result
 * code from "head" under either spelling, treating a missing code as 0. Code 0 maps body.data to a
 * PayeeInfo Parcelable under "response_propertyfee_type_data". Other codes store the error
 * message. The code, or -1 on a JSON failure, goes under "response_propertyfee_type".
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

public class PropertyFeeTypeOperation implements RequestService.Operation {

    private static final String TAG = PropertyFeeTypeOperation.class.getSimpleName();

    public static Bundle result;
    @Override
    public Bundle execute(Context context, Request request) {

        NetworkConnection networkConnection = new NetworkConnection(context, "http://api.example/pmcs/masterController/ctrl.json");

        String json = request.getString("json");
        // Logs the outgoing envelope at verbose level under the class's simple name.
        DebugLog.logVerbose(TAG,"json--->"+json);
        networkConnection.setPostText(json);
        networkConnection.setSslValidationEnabled(false);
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
                if (code==null || code.equals("")){
                    code=headEntity.getResultcode();
                }

                // When the head has no code under either spelling, the reply counts as success.
                // For example, a head of {"errorMsg":"x"} yields code "0", so the body is parsed
                // as payee data.
                if(code == null || "".equals(code)){
                    code = "0";
                }
                int resultCode = Integer.parseInt(code);
                if(resultCode == 0){
                    String bodyMsg = object.getString("body");
                    DebugLog.logDebug("body",bodyMsg);
                  JSONObject bodyObject = new JSONObject(bodyMsg);
                    String menuItems=bodyObject.getString("data");
                    // The whole "data" object is mapped onto PayeeInfo. Fields absent from the
                    // JSON keep PayeeInfo's defaults.
                    PayeeInfo payeeInfo =gson.fromJson(menuItems,PayeeInfo.class);
                    result.putParcelable("response_propertyfee_type_data",payeeInfo);
                }else{
                    String errorMsg = headEntity.getErrormsg();
                    result.putString("response_error_message",errorMsg);
                }

                // This operation uses its own key here, not "bundle_extra_login" as the similar
                // operations do.
                result.putInt("response_propertyfee_type",resultCode);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // -1 marks a parse failure. A reply with no "head" at all leaves the key absent, so
            // callers can tell the two cases apart.
            result.putInt("response_propertyfee_type", -1);
        }


        return result;
    }
}
