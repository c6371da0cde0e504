/*
 * Fetches the batch and building lists for the community chosen in the app. It hand-builds a JSON
 * envelope, with a head naming the getBatchBuildingList action and a body holding the cell id plus
 * the shared request header fields, then posts it to the master controller. The reply head's
 * result code decides whether the two list strings or the server's error message go into the
 * returned Bundle.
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

public class BatchBuildingListOperation implements RequestService.Operation {
	private static final String tag = BatchBuildingListOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		String cellId = AppUtils.getChosenCommunityId(context);

		StringBuilder sb = new StringBuilder();
		sb.append("{\"head\":{");
		sb.append("\"action\":" + "\"" + "getBatchBuildingList" + "\",");
		sb.append("\"resultCode\":" + "\"" + 0 + "\",");
		sb.append("\"errorMsg\":" + "\"" + "OK!" + "\"},");
		sb.append("\"body\":{");

		sb.append("\"data\":{");
		sb.append("\"cellId\":" + "\"" + cellId + "\"},");

		// The data object closes with a trailing comma, so whatever buildRequestHeader returns
		// becomes the next member of body. The two closing braces then end body and the whole
		// envelope.
		sb.append(AppUtils.buildRequestHeader(context) + "}}");

		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");
		connection.setPostText(sb.toString());

		Log.v(tag, sb.toString());

		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;

		Log.v(tag, result);

		Bundle resultBundle = new Bundle();
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("head")) {
				String head = resultObj.getString("head");
				Gson gson = new Gson();

				ApiResult responseHead = gson.fromJson(head, ApiResult.class);

				// Zero means success. Any other value is still stored below so the caller can tell
				// failures apart.
				int resultCode = responseHead.getResultcode();

				if (resultCode == 0) {
					String body = resultObj.getString("body");
					JSONObject bodyObj = new JSONObject(body);
					JSONObject data = bodyObj.getJSONObject("data");

					// Both default to the empty string, so a missing key still yields an entry
					// holding "" in the Bundle. The values stay raw JSON text for the caller to
					// parse.
					String batchList = "";
					String batchBuilding = "";

					if (data.has("batchList")) {
						batchList = data.getString("batchList");
					}
					if (data.has("batchBuilding")) {
						batchBuilding = data.getString("batchBuilding");
					}

					Log.v(tag, batchList);
					Log.v(tag, batchBuilding);

					resultBundle.putString("hi_bundle_batch_info", batchList);
					resultBundle.putString("hi_bundle_batch_house_info", batchBuilding);

				} else {
					resultBundle.putString("response_error_message", responseHead.getErrormsg());
				}
				// The code is stored for both outcomes, but only when the reply had a head. A
				// reply without one, or one whose body cannot be parsed, leaves the Bundle without
				// a code.
				resultBundle.putInt("response_bundle_batch_code", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultBundle;
	}
}
