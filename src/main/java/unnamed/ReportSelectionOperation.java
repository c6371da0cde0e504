/*
 * Posts a JSON request that the caller built, unchanged, and reduces the reply to a numeric result
 * code under response_report_selection. The server message is added when that code is nonzero. The
 * whole request text comes from the json extra; no envelope is built here. The Bundle is also kept
 * in the static result field. A reply that is not valid JSON ends in a RuntimeException.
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

public class ReportSelectionOperation implements RequestService.Operation {
	private static final String TAG = ReportSelectionOperation.class.getSimpleName();
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {

		NetworkConnection networkConnection = new NetworkConnection(context,"http://server.example/pmcs/masterController/ctrl.json");

		String json = request.getString("json");
		DebugLog.logVerbose(TAG, "JSON------>"+json);

		// The string is sent as is, so it must already be a complete envelope with head and body.
		networkConnection.setPostText(json);

		NetworkConnection.ConnectionResult response = networkConnection.execute();
		String body = response.body;
		DebugLog.logVerbose(TAG, "body------>"+body);

		result = new Bundle();
		
		try {

			JSONObject ret = new JSONObject(body);
			if (ret.has("head")){
				String head = ret.getString("head");
				DebugLog.logDebug("head", head);
				ResponseHead result_code = new Gson().fromJson(head, ResponseHead.class);

				String resultCode_s = result_code.getResultCode();
				// fall back to getResultcode() when getResultCode() is null or empty
				int resultCode = Integer.parseInt("".equals(resultCode_s)|| resultCode_s == null ? result_code.getResultcode() : resultCode_s);
				
				if (resultCode != 0) {
					String error_message = result_code.getErrormsg();
					result.putString("response_error_message", error_message);
				}

				result.putInt("response_report_selection", resultCode);
			}


		} catch (JSONException e) {

			e.printStackTrace();
			// A malformed reply is rethrown unchecked instead of being turned into an error code.
			throw new RuntimeException(e);
		}
		return result;
	}

}
