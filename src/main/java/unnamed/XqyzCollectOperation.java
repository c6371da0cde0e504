/*
 * Posts a caller-built JSON request and, on a zero result code, decodes the reply body's "list"
 * into ContentCollectData objects stored under "xqyzcollect". The code is taken from resultCode,
 * or from resultcode when that is null or empty. A non-zero code stores the server's message, and
 * the Bundle is also kept in a static field that each call replaces.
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

public class XqyzCollectOperation implements RequestService.Operation {
	public static Bundle resultBundle;

	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");
		String jsondata = request.getString("json");
		connection.setPostText(jsondata);
		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;
		resultBundle = new Bundle();
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("head")) {
				String head = resultObj.getString("head");
				DebugLog.logDebug("head", head);
				Gson gson = new Gson();
				ResponseHead responseHead = gson.fromJson(head, ResponseHead.class);
				String resultcode = responseHead.getResultCode();
				if (null == resultcode || resultcode.equals("")) {
					resultcode = responseHead.getResultcode();
				}
				int code = Integer.parseInt(resultcode);
				if (code == 0) {
					String body = resultObj.getString("body");
					DebugLog.logDebug("body", body);
					JSONObject bodyobj = new JSONObject(body);
					// Read without a has() check, so a success body lacking "list" ends in the
					// JSONException handler.
					List<ContentCollectData> datalist = gson.fromJson(bodyobj.getString("list"), new TypeToken<List<ContentCollectData>>() {
					}.getType());
					resultBundle.putSerializable("xqyzcollect", (Serializable) datalist);
				} else {
					String errormsg = responseHead.getErrormsg();
					resultBundle.putString("response_error_message", errormsg);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// No numeric code is ever stored here. A caller tells success by the presence of
			// "xqyzcollect" and failure by "response_error_message", which a parse error also
			// sets.
			resultBundle.putString("response_error_message", e.getMessage());
		}
		return resultBundle;
	}
}
