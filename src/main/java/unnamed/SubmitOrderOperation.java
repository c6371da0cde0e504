/*
 * Posts a caller-built order JSON as-is and turns the reply into a Bundle. The head's result code
 * is read as text, accepted under either of two field spellings, and parsed to an int. Code 0
 * deserializes body.data into a PaymentOrder, and any other code stores the error message. The
 * Bundle is also kept in the static lastResult.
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

public class SubmitOrderOperation implements RequestService.Operation {

	public static Bundle lastResult;
	private static final String tag = SubmitOrderOperation.class
			.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		// Starts at 0, so a head without any result code is handled as a success.
		int recode = 0;
		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		String json = request.getString("json");
		Log.v(tag, "json----->" + json);
		connection.setPostText(json);
		connection.setSslValidationEnabled(false);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;
		Log.v(tag, "body----->" + body);

		lastResult = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");
				Log.d("head", headjson);

				Gson gson = new Gson();
				ResponseHead respons = gson.fromJson(headjson,
						ResponseHead.class);
				String resultCode = respons.getResultCode();
				// Falls back to the second spelling only when the first is null or empty.
				if (resultCode == null || resultCode.equals("")) {
					resultCode = respons.getResultcode();
				}
				if (resultCode != null && !"".equals(resultCode)) {
					// A non-numeric code throws NumberFormatException, which the JSONException
					// catch below does not handle.
					recode = Integer.parseInt(resultCode);
				}
				if (recode == 0) {
					String bodyjson = jsonObject.getString("body");
					Log.d("body", bodyjson);
					JSONObject bodyObject = new JSONObject(bodyjson);
					String dataJson = bodyObject.getString("data");
					PaymentOrder record = gson.fromJson(dataJson,
							PaymentOrder.class);

					lastResult
							.putSerializable("response_orderid_message", record);
				} else {
					String errormsg = respons.getErrormsg();
					lastResult.putString("response_error_message",
							errormsg);
				}
				lastResult.putInt("bundle_extra_submitOrder", recode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lastResult;
	}

}
