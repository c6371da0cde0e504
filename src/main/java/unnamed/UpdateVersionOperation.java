/*
 * Asks the server whether a newer app version exists for a given type and current version. execute
 * posts the update action after a three-second wait, and on result code 0 parses body.data into an
 * UpdateInfo. The bundle is both returned and kept in the static resultBundle, which each call
 * replaces, so that field holds the latest reply.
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

public class UpdateVersionOperation implements RequestService.Operation {
	private static final String TAG = UpdateVersionOperation.class.getSimpleName();

	/**
	 * Shared across instances and calls; written only by execute.
	 */
	public static Bundle resultBundle;
	 
	@Override
	public Bundle execute(Context context, Request request) {
		String type = request.getString("update_version_operation_type") ;
		String version = request.getString("update_version_operation_version") ;
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		NetworkConnection conn = new NetworkConnection(context, uri);
		String rquert = "{\"head\":{\"action\":\"update\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"type\":\""+jsonText(type)+"\",\"version\":\""+jsonText(version)+"\"}," + 
		AppUtils.buildRequestHeader(context)+"}}";
		conn.setPostText(rquert);
		
		DebugLog.logVerbose(TAG, "{\"head\":{\"action\":\"update\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"type\":\""+type+"\",\"version\":\""+version+"\"}}}");
		
		try {
			// Blocks the worker thread for 3000 ms before the request; an interruption is printed
			// and the request still goes out.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		DebugLog.logVerbose(TAG, jsonString);

		resultBundle = new Bundle();
		try {
			JSONObject obj1 = new JSONObject(jsonString);
			if (obj1.has("head")) {
				String header = obj1.getString("head");
				Gson gson = new Gson();
				ApiResult r_h = gson.fromJson(header, ApiResult.class);
				int resultCode = r_h.getResultcode();

				if (resultCode == 0) {
					String bodyString = obj1.getString("body");
					JSONObject obj2 = new JSONObject(bodyString);
		            String data = obj2.getString("data");
					UpdateInfo ui = gson.fromJson(data, UpdateInfo.class);
					resultBundle.putParcelable("response_update_version", ui);
				} 
				// Recorded for any head, so a nonzero code arrives without update info.
				resultBundle.putInt("bundle_extra_update_version", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultBundle;
	}

	/**
	 * JSON-escapes the value minus its enclosing quotes.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
