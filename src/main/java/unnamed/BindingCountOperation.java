/*
 * Sends a caller-built JSON request string to the master controller endpoint and turns the reply
 * into a Bundle. The reply's head is read as an ApiResult. On result code 0, the nested
 * body.data.number string is stored under "bindingCount". On any other code, the head's error
 * message is stored instead. In both cases the code itself goes under "bundle_extra_login".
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

public class BindingCountOperation implements RequestService.Operation {

	private static final String TAG = BindingCountOperation.class
			.getSimpleName();
	/**
	 * Replaced with a new Bundle on every execute call and then returned, so it holds the result
	 * of the latest call.
	 */
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");
		String json = request.getString("json");
		DebugLog.logVerbose(TAG, "JSON------>" + json);
		networkConnection.setPostText(json);
		String strResponse = networkConnection.execute().body;
		DebugLog.logVerbose(TAG, "body------>" + strResponse);
		result = new Bundle();
		// A reply without a "head" member yields an empty Bundle. A JSONException in the success
		// path is thrown before any put, so on a parse failure the returned Bundle is also empty.
		try {
			JSONObject responseObj = new JSONObject(strResponse);
			String head, body, data,number;
			if (responseObj.has("head")) {
				head = responseObj.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead = gson.fromJson(head,
						ApiResult.class);
				int rc = responseHead.getResultcode();
				if (rc == 0) {
					body = responseObj.getString("body");
					JSONObject jsb = new JSONObject(body);
					data = jsb.getString("data");
					
					JSONObject jObject = new JSONObject(data);
					
					number = jObject.getString("number");
					result.putString(
							"bindingCount", number);
				} else {
					String errormsg = responseHead.getErrormsg();
					result.putString("response_error_message", errormsg);
				}
				result.putInt("bundle_extra_login", rc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
