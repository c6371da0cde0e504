/*
 * Generic operation that posts a caller-built JSON string to the URL ApiUrls maps from the request
 * type, then wraps the decoded reply in a Bundle. Subclasses can override parseResponse to change
 * how the reply text becomes Bundle content; by default a CommonResponse is stored under data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import java.util.HashMap;

public class BaseJsonOperation implements RequestService.Operation {

    protected final String tag = getClass().getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {

        String url = ApiUrls.getApiUrl(request.getRequestType());
        NetworkConnection conn = new NetworkConnection(context, url);
        String param = request.getString("json");
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Connection", "Keep-Alive");
        headerMap.put("Charset", "utf-8");
        headerMap.put("Content-Type", "application/json;charset=UTF-8");
        // Declares a UTF-8 JSON body explicitly, since the payload goes out as raw post text
        // rather than form parameters.
        conn.setHeaderList(headerMap);
        conn.setSslValidationEnabled(true);
        conn.setPostText(param);
        NetworkConnection.ConnectionResult cr = conn.execute();
        Bundle result = null;
        // A null connection result returns a null Bundle rather than an empty one.
        if (cr != null) {
            String responseBody = cr.body;
            DebugLog.logDebug(tag, "responsebody:=" + responseBody);
            result = parseResponse(responseBody);
        }
        return result;
    }

    public Bundle parseResponse(String text) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // Gson returns null for an empty reply text, so data may hold null.
        bundle.putSerializable("data", gson.fromJson(text, CommonResponse.class));
        return bundle;
    }
}
