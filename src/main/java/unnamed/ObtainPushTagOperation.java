/*
 * Fetches push tag data for a user. execute posts a JSON envelope with action "obtainPushTag"
 * carrying only the userId, and does so only while AppUtils.isNetworkAvailable reports a
 * connection. On result code 0 the body's "data" object becomes a CellInfo2, stored as a
 * Parcelable under "response_push_tag". No result code key is ever stored, so a missing
 * "response_push_tag" is the only sign of offline, error or parse failure.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainPushTagOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {

		String userId= request.getString("query_communities_push_tag_userId");

		NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/masterController/ctrl.json");

		networkConnection.setSslValidationEnabled(false);
		networkConnection.setPostText("{\"head\":{\"action\":\"obtainPushTag\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{"
				+ "\"userId\":\""+userId + "\"}}}");

		System.out.println("IMAppointmentTempletsOperation  request"+"{\"head\":{\"action\":\"obtainPushTag\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{"
				+ "\"userId\":\""+userId + "\"}}}");
		
		Bundle result = new Bundle();
		// When offline, nothing is sent and the empty Bundle is returned at once.
		if(AppUtils.isNetworkAvailable(context)){
		String response = networkConnection.execute().body;
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("head")) {
				String head = object.getString("head");

				Gson gson = new Gson();
				// ApiResult exposes the code as an int, so there is no string fallback or parse
				// step as with ResponseHead elsewhere.
				ApiResult headEntity = gson.fromJson(head, ApiResult.class);
				int resultCode = headEntity.getResultcode();
				
				if(resultCode == 0){
					String body =  object.getString("body");
					JSONObject bodyObject = new JSONObject(body);
					String dataObject = bodyObject.getString("data");
					// A TypeToken of a non-generic type resolves to CellInfo2 itself, the same as
					// passing CellInfo2.class.
					CellInfo2 appointments = gson.fromJson(dataObject, new TypeToken<CellInfo2>() {}.getType());
					result.putParcelable("response_push_tag", appointments);

				}else{
					CellInfo2 appointments=new CellInfo2();
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		}
		
		return result;
	}
}
