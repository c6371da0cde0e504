/*
 * Requests the home-page menu for one cell and returns it both as the raw data JSON text and as a
 * parsed MenuData. The request is a hand-built envelope carrying only cellId plus the common
 * header from AppUtils. The reply's head decides between storing the success keys and storing
 * response_error_message. No result code is recorded, so callers tell success from failure by
 * which keys are present.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepageTataMenuOperation implements RequestService.Operation {
	public static final String TAG = HomepageTataMenuOperation.class.getName();

	@Override
	public Bundle execute(Context context, Request request) {
		String cellId = request.getString("cellId");
		NetworkConnection netconn = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		String json = builder
				.append(
						"{\"head\":{\"action\":\"getHomepageTataMenu\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"cellId\":\"")
				.append(cellId).append("\"},")
				.append(AppUtils.buildRequestHeader(context)).append("}}")
				.toString();
		netconn.setPostText(json);
		Log.v(TAG,
				"{\"head\":{\"action\":\"getHomepageTataMenu\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"cellId\":\""
						+ cellId + "\"}," + AppUtils.buildRequestHeader(context) + "}}");
		String requestResult = netconn.execute().body;
		Log.i(TAG, requestResult);
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(requestResult);
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head,
						ApiResult.class);
				int resultCode = responseHead2.getResultcode();
				if (resultCode == 0) {
					String body = jsonObject.getString("body");
					Log.v(TAG, body);
					String data = new JSONObject(body).getString("data");
					MenuData kinds = gson.fromJson(data,
							new TypeToken<MenuData>() {
							}.getType());
					// The same data object is stored twice: as raw JSON text and as the MenuData
					// that Gson built from it.
					bundle.putString("response_homepagetata_json", data);
					bundle.putParcelable("response_homepagetata_list", kinds);
				} else {
					String errormsg = responseHead2.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure reuses the error-message key, so the caller sees the JSONException
			// message in the same place a server error would appear.
			bundle.putString("response_error_message", e.getMessage());
		}
		return bundle;
	}
}
