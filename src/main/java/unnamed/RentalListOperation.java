/*
 * Fetches the rent list for a user and cell by posting a getRentList action, then turns the
 * reply's body.list into HouseSubList objects. The steps are: build the envelope, post it and
 * wait, read the head as ApiResult, then branch on its code. Zero puts the list under getRentList;
 * any other code puts response_error_message instead. The code goes under bundle_extra_login in
 * both cases, and -1 marks a reply that failed JSON parsing.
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalListOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {

		
		String userId = request.getString("userId");
		String cellId = request.getString("cellId");
		
		
		NetworkConnection networkConnection1 = new NetworkConnection(context,"http://server.example/pmcs/masterController/ctrl.json");
		String postText = "{" +
				"\"head\":{\"action\":\"getRentList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"+
				"\"body\":{\"data\":{" + 
				"\"userId\":\""+userId+"\","+
				"\"cellId\":\""+cellId+"\""+
				"}," + //data json
				 AppUtils.buildRequestHeader(context)+
				"}" + //body json
				"}";
		networkConnection1.setPostText(postText);
		NetworkConnection.ConnectionResult response = networkConnection1.execute();
		String body = response.body;
		Log.i("RentalInfoOperation", body);
		
		Bundle result = new Bundle();
		try {
			
			JSONObject ret = new JSONObject(body);
			// A reply with no head returns an empty Bundle.
			if (ret.has("head")){
				String head = ret.getString("head");
				Gson gson = new Gson();
				ApiResult result_code = gson.fromJson(head, ApiResult.class);
				
				int resultCode = result_code.getResultcode();
				if (resultCode == 0) {
					// body is read as text and parsed again, so a missing body or list sends
					// control to the JSONException branch below.
					String bodyString = ret.getString("body");
					JSONObject bodyObj = new JSONObject(bodyString);
					String listObjJson = bodyObj.getString("list");
					
					// The anonymous TypeToken subclass keeps the List<HouseSubList> element type,
					// which Gson needs in order to build HouseSubList objects instead of maps.
					Type type2= new  TypeToken<List<HouseSubList>>(){}.getType();
					List<HouseSubList> list = gson.fromJson(listObjJson, type2);
					// The cast relies on Gson's default List implementation, ArrayList, which is
					// Serializable.
					result.putSerializable("getRentList", (Serializable) list);
					
				}else {
					String error_message = result_code.getErrormsg();
					result.putString("response_error_message", error_message);
				}
				
				result.putInt("bundle_extra_login", resultCode);
			}
			
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			// JSON errors come back through the same two keys as server errors, with the parser's
			// message as the text and -1 as the code.
			result.putString("response_error_message", e.getMessage());
			result.putInt("bundle_extra_login", -1);
		}
		return result;
	}

}
