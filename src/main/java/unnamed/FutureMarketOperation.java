/*
 * Posts a caller-supplied JSON string and unpacks a future-market reply into a Bundle. The head is
 * read as ResponseHead, whose result code may arrive under either of two spellings. On code 0, the
 * body's data object becomes a FutureMarketData stored as a Serializable. On any other code, the
 * head's error message is stored. No result code is put in the Bundle, so callers tell success
 * from which key is present.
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

public class FutureMarketOperation implements RequestService.Operation {

	private static final String TAG = FutureMarketOperation.class
			.getSimpleName();
	/**
	 * Replaced with a new Bundle on each call and returned, so it reflects only the latest call.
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
		try {
			JSONObject responseObj = new JSONObject(strResponse);
			String head, body, data;
			if (responseObj.has("head")) {
				head = responseObj.getString("head");
				Gson gson = new Gson();
				ResponseHead responseHead = gson.fromJson(head,
						ResponseHead.class);
				String resultCode = responseHead.getResultCode();
				int rc = 0;
				// The camel-case resultCode wins, and the lower-case resultcode is used only when
				// resultCode is null or empty. Either value goes through Integer.parseInt, so a
				// non-numeric code throws NumberFormatException, which the JSONException catch
				// does not handle.
				if (resultCode == null || resultCode.equals("")) {
					String resultcode = responseHead.getResultcode();
					rc = Integer.parseInt(resultcode);
				} else {
					rc = Integer.parseInt(resultCode);
				}
				if (rc == 0) {
					body = responseObj.getString("body");
					JSONObject jsb = new JSONObject(body);
					data = jsb.getString("data");
					FutureMarketData marketData = gson.fromJson(data,
							FutureMarketData.class);
					result.putSerializable(
							"response_future_market", marketData);
				} else {
					String errormsg = responseHead.getErrormsg();
					result.putString("response_error_message", errormsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON parse failure is passed back through the same error-message key that server
			// errors use.
			result.putString("response_error_message", e.getMessage());
		}
		return result;
	}
}
