/*
 * Sends the user's city and owner-cell flag to the server's updatePushTag action. Unlike the
 * sibling operations, the request carries no AppUtils header in its body. It is executed only when
 * AppUtils reports a network; otherwise nothing is sent. The returned Bundle never receives any
 * values.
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

public class UpdateOwnerPushTagOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("update_owner_push_tag_userId") ;
		String cityId = request.getString("update_owner_push_tag_cityId");
		String isOwnerCell = request.getString("update_owner_push_tag_isOwnerCell") ;
		
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		
		NetworkConnection conn = new NetworkConnection(context, uri);
		conn.setSslValidationEnabled(true);
		// All three values are escaped by jsonText, so a missing one is sent as the string null.
		String resquest = "{\"head\":{\"action\":\"updatePushTag\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," 
		+"\"body\":{\"data\":{\"userId\":\""+jsonText(userId)+"\",\"cityId\":\""+jsonText(cityId)+"\",\"isOwnerCell\":\""+jsonText(isOwnerCell)+"\"}}}";
		conn.setPostText(resquest);
		System.out.println("UpdateOwnerPushTagOperation  request"+resquest);
		
		Bundle bundle = new Bundle();
		// Checking first avoids a connection attempt while offline; the caller gets the same empty
		// bundle either way.
		if(AppUtils.isNetworkAvailable(context)){
			NetworkConnection.ConnectionResult result = conn.execute();
			String jsonString = result.body;
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject.has("head")) {
					String header = jsonObject.getString("head");
					Gson gson = new Gson();
					ApiResult r = gson.fromJson(header, ApiResult.class);
					r.getResultcode().intValue();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bundle;
	}

	/**
	 * Escapes for JSON and drops the outer quotes.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
