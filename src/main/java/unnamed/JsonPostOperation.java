/*
 * Posts a caller-supplied JSON string and reports only the outcome. The result code, taken from
 * resultCode or else resultcode, goes under response_collect_selection, plus the server's message
 * when the code is non-zero. Request and reply are logged, and the Bundle is also kept in a static
 * field replaced on every call.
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

public class JsonPostOperation implements RequestService.Operation {
	public static Bundle resultBundle;
	private static final String tag = JsonPostOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");
		String body = request.getString("json");
		Log.v(tag, "JSON------>" + body);
		connection.setPostText(body);
		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;
		Log.v(tag, "body------>" + result);
		resultBundle = new Bundle();
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("head")) {
				String head = resultObj.getString("head");
				Log.d("head", head);

				Gson gson = new Gson();
				ResponseHead responseHead = gson.fromJson(head, ResponseHead.class);
				String resultcode = responseHead.getResultCode();

				if (null == resultcode || resultcode.equals("")) {
					resultcode = responseHead.getResultcode();
				}

				// For example, resultCode "" with resultcode "3" gives code 3, so the error
				// message is added as well.
				int code = Integer.parseInt(resultcode);
				if (code != 0) {
					String errormsg = responseHead.getErrormsg();
					resultBundle.putString("response_error_message", errormsg);
				}
				resultBundle.putInt("response_collect_selection", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultBundle;
	}
}
