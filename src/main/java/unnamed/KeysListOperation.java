/*
 * Asks the server for the door keys of a user in one cell. The user id and cell id are posted with
 * the updateKeysList action, but only when AppUtils reports a network connection; otherwise an
 * empty Bundle returns without any request. On a head code of 0, the data object's needUpdate
 * value is stored. When body also has a list, that list is stored twice: as parsed DoorKeyInfo
 * items and as raw JSON. Non-zero codes produce no keys at all.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeysListOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {
		String userid = request.getString("miaodou_key_operation_userid");
		String cellid = request.getString("miaodou_key_operation_cellid");
		
		
		NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
		networkConnection.setSslValidationEnabled(true);
		// No AppUtils header members are added to body in this request.
		networkConnection.setPostText("{\"head\":{\"action\":\"updateKeysList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{" +
				"\"data\":{\"userId\":\""+userid+"\",\"cellId\":\""+cellid+"\"}" +
				"}}");
		System.out.println("IMAppointmentListOperation  request{\"head\":{\"action\":\"updateKeysList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{" +
				"\"data\":{\"userid\":\""+userid+"\",\"cellid\":\""+cellid+"\"}" +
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
					int result = headInfo.getResultcode(); 

					if (result == 0) {
						List<DoorKeyInfo> listSuccess = new ArrayList<DoorKeyInfo>();

						String bodyJsonString = jo.getString("body");
						JSONObject bodyJsonObject = new JSONObject(bodyJsonString);
						
						String dataJsonString = bodyJsonObject.getString("data");
						JSONObject dataJsonObject = new JSONObject(dataJsonString);
						// needUpdate is required. Without it, a JSONException ends parsing before
						// the list is read.
						String needUpdate = dataJsonObject.getString("needUpdate");
						bundle.putString("needUpdate", needUpdate);

						// list is optional; when it is absent, only needUpdate is returned.
						if (bodyJsonObject.has("list")) {
							String listString = bodyJsonObject.getString("list");
							Gson gson = new Gson();
							listSuccess = (List<DoorKeyInfo>) gson.fromJson(listString, 
									new TypeToken<List<DoorKeyInfo>>() {}.getType());
							bundle.putParcelableArrayList("response_miaodou_key_list", (ArrayList<DoorKeyInfo>) listSuccess);

							// The raw list JSON is returned as well, exactly as it appeared in the
							// reply.
							bundle.putString("response_miaodou_key_json", listString);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}

}
