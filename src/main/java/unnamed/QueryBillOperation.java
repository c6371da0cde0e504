/*
 * Fetches one page of bills for a house and date. execute builds a "querybill" envelope from three
 * Request strings plus the common header, posts it, and logs both the request and the response.
 * Code 0 turns body.list into PayItemRecord objects under "response_query_bill". Other codes store
 * the error message. The code goes under "bundle_extra_query_bill_list", and -1 with a message on
 * a JSON failure.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBillOperation implements RequestService.Operation {

    private static final String TAG = QueryBillOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {

        String date = request.getString("querybilloperation_date");
        String housecode = request.getString("querybilloperation_houseid");
        String pagenum = request.getString("querybilloperation_pagenum");

        NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/masterController/ctrl.json");

        // date, housecode and pagenum are inserted as quoted strings inside "data". The header
        // fragment follows "data" inside "body", so it must be JSON members such as "key":{...}.
        String gsonString = "{\"head\":{\"action\":\"querybill\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"date\":\""
                + date +
                "\",\"housecode\":\""
                + housecode +
                "\",\"pagenum\":\""
                + pagenum+"\""+"},"+AppUtils.buildRequestHeader(context)+
                "}}";

        networkConnection.setPostText(gsonString);
        
        Log.i(TAG, gsonString);
        networkConnection.setSslValidationEnabled(false);
        String response = networkConnection.execute().body;
        Log.i(TAG, response);
        Bundle result = new Bundle();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("head")) {
                String head = object.getString("head");

                Gson gson = new Gson();
                ApiResult headEntity =gson.fromJson(head,ApiResult.class);
                // ApiResult gives the code as an int directly, so no string fallback is needed
                // here.
                int resultCode = headEntity.getResultcode();
                if (resultCode == 0) {
                    String bodyMsg = object.getString("body");
                    JSONObject bodyObject = new JSONObject(bodyMsg);
                    String data = bodyObject.getString("list");
                    // The anonymous TypeToken subclass keeps the generic PayItemRecord element
                    // type, which Gson needs to build real PayItemRecord objects.
                    List<PayItemRecord> payItemRecords = gson.fromJson(data, new TypeToken<List<PayItemRecord>>() {
                    }
                            .getType());
                    
                    // Gson builds an ArrayList for a List target, which makes this cast hold.
                    // PayItemRecord must be Parcelable for the Bundle to carry it.
                    result.putParcelableArrayList("response_query_bill", (ArrayList<? extends Parcelable>) payItemRecords);
                } else {
                    String errorMsg = headEntity.getErrormsg();
                    result.putString("response_error_message", errorMsg);
                }

                // Stored for both branches, so the UI can branch on this single code.
                result.putInt("bundle_extra_query_bill_list", resultCode);

            }
        } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON failure both keys are set, so callers see -1 together with the
                    // exception text.
                    result.putString("response_error_message", e.getMessage());
                    result.putInt("bundle_extra_query_bill_list", -1);
        }

        return result;
    }
}
