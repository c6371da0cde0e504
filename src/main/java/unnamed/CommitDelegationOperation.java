/*
 * Posts a caller-built JSON string to the master controller and reports only whether it succeeded.
 * The Bundle carries the reply's result code and, on failure, an error message; nothing from the
 * reply body is returned.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitDelegationOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String json = request.getString("json");

		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");

		connection.setPostText(json);
		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;
		Log.i("CommitDelegationOperation", result);
		Bundle resultBundle = new Bundle();
		// Stays when the reply has no readable head, so the caller sees a failure.
		resultBundle.putInt("bundle_extra_login", -1);
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("head")) {
			String head = resultObj.getString("head");
			Gson gson = new Gson();
			ApiResult responseHead = gson.fromJson(head, ApiResult.class);
			int code = responseHead.getResultcode();

			// Only a non-zero code adds the server's message next to the code.
			if (code != 0) {
				resultBundle.putString("response_error_message", responseHead.getErrormsg());
			}

			resultBundle.putInt("bundle_extra_login", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON keeps the -1 default and passes the parser's message
			// on as the error text.
			resultBundle.putString("response_error_message", e.getMessage());
		}

		return resultBundle;
	}
}
