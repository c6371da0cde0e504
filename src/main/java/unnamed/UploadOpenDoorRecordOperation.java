/*
 * Uploads locally gathered door-open records, posting only when AppUtils reports a network
 * connection. The request's open_door_record_list string is placed verbatim between square
 * brackets as body's list. The returned Bundle is always empty. Failure is signalled by throwing
 * RuntimeException, either for a non-zero head code or wrapping a JSONException. A reply without
 * head counts as success.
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

public class UploadOpenDoorRecordOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		
		String openDoorRecordList = request.getString("open_door_record_list");
		
		NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
		networkConnection.setSslValidationEnabled(true);
	
		DebugLog.logInfo("aaa", "MiaodouUploadOpendoorRecordOperation==========list:"+openDoorRecordList);
		System.out.println("MiaodouUploadOpendoorRecordOperation  request{\"head\":{\"action\":\"openDoorRecord\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{" +
				"\"data\":{}," +
				"\"list\":["+openDoorRecordList+"]" +
				"}}");
		// The record string goes in unquoted, so it must already be comma-separated JSON values.
		// For example, {"a":1},{"a":2} gives the list [{"a":1},{"a":2}].
		networkConnection.setPostText("{\"head\":{\"action\":\"openDoorRecord\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{" +
			    "\"data\":{}," +
				"\"list\":["+openDoorRecordList+"]" +
				"}}");
		
		Bundle bundle = new Bundle();
		boolean isConnected = AppUtils.isNetworkAvailable(context);
		if (isConnected) {
			String response = networkConnection.execute().body;
			try {
				JSONObject jo = new JSONObject(response);

				if (jo.has("head")) {
					String headJsonStr = jo.getString("head");
					ApiResult headInfo = new Gson().fromJson(headJsonStr, ApiResult.class);
					// a non-zero result code means the server rejected the upload
					if (headInfo.getResultcode().intValue() != 0) {
						throw new RuntimeException("openDoorRecord upload failed, resultCode=" + headInfo.getResultcode());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// This override declares no checked exceptions, so the JSONException is rethrown
				// wrapped in order to report the failure to the caller.
				throw new RuntimeException(e);
			}
		}
		return bundle;
	}

}
