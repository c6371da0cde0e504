/*
 * Fetches the main configuration for one cell. The cell id is posted with the obtainMainConfig
 * action, but only when AppUtils reports a network connection. With a head code of 0, the reply's
 * data object supplies the isSupportGate value, the optional managerTel, and the data JSON itself
 * as a string. Any other outcome returns an empty Bundle.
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

public class MainConfigOperation implements RequestService.Operation {


	@Override
	public Bundle execute(Context context, Request request) {

		String cellid = request.getString("miaodou_key_operation_cellid");

		NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
		networkConnection.setSslValidationEnabled(true);
		networkConnection.setPostText("{\"head\":{\"action\":\"obtainMainConfig\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{" +
				"\"data\":{\"cellId\":\""+cellid+"\"}" +
				"}}");
		System.out.println("IMAppointmentListOperation  request{\"head\":{\"action\":\"obtainMainConfig\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{" +
				"\"data\":{\"cellid\":\""+cellid+"\"}" +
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
						String bodyJsonString = jo.getString("body");
						JSONObject bodyJsonObject = new JSONObject(bodyJsonString);

						String dataJsonString = bodyJsonObject.getString("data");
						
						JSONObject dataObject = new JSONObject(dataJsonString);
						// isSupportGate is required. A missing key throws before any value is
						// stored, leaving the Bundle empty.
						String isSupport = dataObject.getString("isSupportGate");
						if (dataObject.has("managerTel")) {
							String tel = dataObject.getString("managerTel");
							bundle.putString("response_miaodou_key_managerTel", tel);
						}
						// The whole data object is returned as its original string, so callers can
						// read fields not extracted here.
						bundle.putString("response_miaodou_key_is_support_data", dataJsonString);
						bundle.putString("response_miaodou_key_is_support", isSupport);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}



}
