/*
 * Fetches push messages using a caller-built JSON envelope and keeps a local copy. On result code
 * 0 the body's "list" becomes PushMessage objects. They are saved through MessageRecordDao for the
 * chosen community and current user, then returned under "push_message". Other codes return the
 * server's error message. The code is always present under "bundle_extra_login", preset to -1 and
 * replaced once a head is parsed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageOperation implements RequestService.Operation {

    /**
     * Each execute call replaces this static field, so it holds the latest Bundle.
     */
    public static Bundle result;

    @Override
    public Bundle execute(Context context, Request request) {

        NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/masterController/ctrl.json");

        String json = request.getString("json");
        networkConnection.setPostText(json);
        networkConnection.setSslValidationEnabled(false);
        String response = networkConnection.execute().body;

        result = new Bundle();
        // Presetting -1 means a reply without "head", or one that fails to parse, still carries a
        // code. The put at the end of the head branch overwrites it.
        result.putInt("bundle_extra_login", -1);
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
                int resultCode = Integer.parseInt(code);
                if(resultCode == 0){
                    String bodyMsg = object.getString("body");
                    DebugLog.logDebug("body",bodyMsg);
                    JSONObject bodyObject = new JSONObject(bodyMsg);
                    String data = bodyObject.getString("list");
                    List<PushMessage> pushMessages = gson.fromJson(data, new TypeToken<List<PushMessage>>() {}
                            .getType());
                    // Messages are saved only on success and before they are put into the Bundle.
                    // Each save is tagged with the chosen community id and the user id, or an
                    // empty one.
                    MessageRecordDao dao = new MessageRecordDao(context, "oarecord");
                    dao.saveMessages(pushMessages, AppUtils.getChosenCommunityId(context), AppUtils.getUserIdOrEmpty(context));
                    // The Serializable cast works because Gson builds an ArrayList for a List
                    // target.
                    result.putSerializable("push_message", (Serializable) pushMessages);
                }else{
                    String errorMsg = headEntity.getErrormsg();
                    result.putString("response_error_message",errorMsg);
                }
                result.putInt("bundle_extra_login",resultCode);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // If the failure happens inside the success branch, the code stays -1 and the
            // exception text becomes the error message.
            result.putString("response_error_message", e.getMessage());
        }


        return result;
    }
}
