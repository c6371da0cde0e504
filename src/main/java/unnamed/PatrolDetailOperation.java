/*
 * Looks up one patrol record by its numeric id. execute posts a patroldetail request; on result
 * code 0 it deserializes body.data into a StaffTask stored as a Serializable, and otherwise it
 * stores the server's error message. The result code goes into the returned Bundle whenever the
 * reply has a head.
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

public class PatrolDetailOperation implements RequestService.Operation {

	private static final String tag = PatrolDetailOperation.class
			.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = null;
		int id = request.getInt("PatrolDetailOperation_id");
		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		// The id is an int, so it is concatenated directly without escaping.
		String string = "{\"head\":{\"action\":\"patroldetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{"
				+ "\"data\":{"
				+ "\"id\":\""
				+ id
				+ "\""
				+ "}," + AppUtils.buildRequestHeader(context) + "}}";
		connection.setPostText(string);
		DebugLog.logVerbose(tag, "request------>" + string);

		connection.setSslValidationEnabled(false);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;
		DebugLog.logInfo(tag, body);

		bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");

				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson,
						ApiResult.class);
				int recode = respons.getResultcode();
				if (recode == 0) {
					String bodyjson = jsonObject.getString("body");
					JSONObject object = new JSONObject(bodyjson);
					String dataJson = object.getString("data");
					Gson gson2 = new Gson();
					StaffTask record = gson2.fromJson(dataJson,
							StaffTask.class);
					bundle.putSerializable("response_patroldetail", record);
				} else {
					String errormsg = respons.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				bundle.putInt("bundle_extra_patrol_detail", recode);
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON, or that lacks body or data on success, ends here.
			// The Bundle is then returned with whatever was stored before the failure.
			e.printStackTrace();
		}
		return bundle;
	}
}
