/*
 * Fetches one page of complaints for a phone number and community cell and returns them in a
 * Bundle. The request JSON is built by string concatenation from three Request strings plus the
 * members returned by AppUtils.buildRequestHeader. The reply head is decoded into ApiResult. On
 * code 0, "body.list" becomes a list of Complaint under "response_complaint_list", and otherwise
 * the error message is stored. The code goes under "bundle_extra_Complaint_list".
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintListOperation implements RequestService.Operation {
    /**
     * The tag comes from ComplaintsOperation's class, so log lines from both classes share one
     * tag.
     */
    private static final String logTag = ComplaintsOperation.class
            .getSimpleName();

    public static Bundle resultBundle;

    public Bundle execute(Context context, Request request) {

        String telno = request.getString("orderlistoperation_telno");
        String pageNum = request.getString("orderlistoperation_pagenum");
        String cellId = request.getString("orderlistoperation_cellid");

        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        // Each value is wrapped in quotes as a JSON string, and the request-header members follow
        // "data" inside "body". For example, telno "123" and pageNum "2" produce
        // "data":{"telNo":"123","pageNum":"2","cellId":"…"}.
        networkConnection.setPostText("{\"head\":{\"action\":\""
                + "complaintQuery"
                + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"telNo\":\"" + telno
                + "\",\"pageNum\":\""+pageNum+"\",\"cellId\":\""+cellId+"\"},"+AppUtils.buildRequestHeader(context)+"}}");
        networkConnection.setSslValidationEnabled(true);
        String result = networkConnection.execute().body;
        Log.v(logTag, result);
        resultBundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson = new Gson();
                ApiResult rh = gson.fromJson(head, ApiResult.class);
                // ApiResult exposes the code as an int directly, so there is no string fallback
                // here as in the coupon operations.
                int resultcode = rh.getResultcode();
                if (resultcode == 0) {
                    String body = jsonObject.getString("body");

                    JSONObject bodyjson =new JSONObject(body);
                    String resultMessage = bodyjson.getString("list");
                    gson = new Gson();
                    List<Complaint> list = gson.fromJson(resultMessage, new TypeToken<List<Complaint>>() {
                    }.getType());

                    resultBundle.putSerializable("response_complaint_list", (Serializable) list);
                } else {
                    String errormsg = rh.getErrormsg();
                    resultBundle.putString("response_error_message",
                            errormsg);
                }
                // Set on both branches, so the caller reads this code first to know which other
                // key is present.
                resultBundle.putInt("bundle_extra_Complaint_list", resultcode);
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the returned Bundle may then hold none of the
            // keys above.
            e.printStackTrace();
        }
        return resultBundle;
    }

}
