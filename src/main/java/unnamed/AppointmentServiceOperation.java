/*
 * Loads the appointment service settings for a cell and city by posting an
 * appointmentServiceConfig envelope. On result code 0 it reads the isSupport flag and an optional
 * serviceImNumber from body.data and the template entries from body.list. These values are
 * persisted through AppUtils, both as IM user info and as a per-cell support flag, then returned
 * in the Bundle with the raw body text. A nonzero code yields only the error message, and the code
 * is stored under bundle_extra_login in both cases.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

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

public class AppointmentServiceOperation implements RequestService.Operation {

    private static final String TAG = AppointmentServiceOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        String cellId = request.getString("cellId");
        String cityId = request.getString("cityId");

        NetworkConnection conn = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
        // The city id is sent under the key city, not cityId.
        String param = "{\"head\":{\"action\":\"appointmentServiceConfig\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"cellId\":\""
                + cellId
                + "\",\"city\":\""
                + cityId
                + "\"}," + AppUtils.buildRequestHeader(context) + "}}";
        conn.setPostText(param);
        conn.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = conn.execute();
        String body = connectionResult.body;
        DebugLog.logVerbose(TAG, "appointment service config response>>>"+body);
        Bundle result = new Bundle();
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson = new Gson();
                ApiResult res = gson.fromJson(head, ApiResult.class);
                int resultCode = res.getResultcode();
                if (resultCode == 0) {
                    String body2 = jsonObject.getString("body");
                    JSONObject JsonObject2 = new JSONObject(body2);
                    String resultBody = JsonObject2.getString("data");
                    String resultBody1 = JsonObject2.getString("list");
                    JSONObject object = new JSONObject(resultBody);
                    // getString throws when isSupport is absent, so the whole call fails, whereas
                    // serviceImNumber is optional and stays an empty string.
                    String isSupport = object.getString("isSupport");
                    String imNumber = "";
                    if (object.has("serviceImNumber")) {
                        imNumber = object.getString("serviceImNumber");
                    }
                    // The raw list text is stored as-is; it is decoded into TempletInfo objects
                    // separately for the Bundle below.
                    AppUtils.saveImUserInfo(context, isSupport, imNumber, resultBody1);
                    AppUtils.saveImSupport(context, cellId, isSupport);
                    gson = new Gson();
                    Type listType = new TypeToken<List<TempletInfo>>() {
                    }.getType();
                    List<TempletInfo> data = gson.fromJson(resultBody1, listType);
                    result.putString("isSupport", isSupport);
                    result.putString("serviceImNumber", imNumber);
                    result.putParcelableArrayList("listData", (ArrayList<? extends Parcelable>) data);
                    // The whole body object is also returned as text, so callers can read fields
                    // not extracted above.
                    result.putString("appointmentService", body2);
                } else {
                    String errormsg = res.getErrormsg();
                    result.putString("response_error_message", errormsg);
                }
                result.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply, or a success reply missing body, data, list or isSupport, is
            // rethrown unchecked, so the request fails instead of returning a partial Bundle.
            throw new RuntimeException(e);
        }
        return result;
    }

}
