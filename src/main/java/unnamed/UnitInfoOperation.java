/*
 * Fetches the unit list of a building and hands it back as raw JSON text. execute sends the
 * request's houseId under the structId key with the getUnitList action and reads the head as
 * ApiResult. On code 0 it stores the body's list string unparsed; any other code stores the
 * server's error message instead. The result code is put whenever the reply has a head.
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

public class UnitInfoOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String houseId = request.getString("houseId");

		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		NetworkConnection conn = new NetworkConnection(context, uri);
		conn.setPostText("{\"head\":{\"action\":\"getUnitList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"structId\":\"" + jsonText(houseId) + "\"},"
				+ AppUtils.buildRequestHeader(context) + "}}");
		Log.v("UnitInfoOperation",
				"{\"head\":{\"action\":\"getUnitList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
						+ "\"body\":{\"data\":{\"structId\":\"" + houseId
						+ "\"}," + AppUtils.buildRequestHeader(context) + "}}");
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		Log.i("UnitInfoOperation", jsonString);

		Bundle bundle = new Bundle();
		try {
			JSONObject obj1 = new JSONObject(jsonString);
			if (obj1.has("head")) {
				String header = obj1.getString("head");
				Gson gson = new Gson();
				ApiResult r_h = gson.fromJson(header, ApiResult.class);
				int resultCode = r_h.getResultcode();
				String errMsg = null, info = null;
				if (resultCode == 0) {
					String bodyString = obj1.getString("body");
					JSONObject obj2 = new JSONObject(bodyString);
					// Left as a JSON string for the caller to parse; getString fails if the body
					// has no list, which leaves the code unset.
					info = obj2.getString("list");
					bundle.putString("hi_bundle_unit_info", info);
				} else {
					errMsg = r_h.getErrormsg();
					bundle.putString("response_error_message", errMsg);
				}
				bundle.putInt("response_bundle_unit_code", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bundle;
	}

	/**
	 * Escapes the value for a JSON string and removes the outer quotes.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
}
