/*
 * Fetches a user's saved receiver addresses for a DataDroid RequestService. It posts a
 * getotoaddress JSON envelope carrying the user id, reads the reply's head with Gson into
 * ApiResult, and on result code 0 decodes body.list into ReceiverAddressParcel objects. The
 * outcome goes into a Bundle whose int under bundle_extra_address_list is the server code, or -1
 * when the reply cannot be parsed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListOperation implements RequestService.Operation{
	
	/**
	 * Shared by all instances and replaced with a new Bundle on each call that gets a reply, so it
	 * holds only the latest outcome.
	 */
	public static Bundle result ;

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("addresslistoperation_userid");
		NetworkConnection conn = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
		// The user id is spliced directly into the JSON text, and the AppUtils header fragment
		// sits beside data and list inside body.
		String param = "{\"head\":{\"action\":\"getotoaddress\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""+
		userId+"\"},\"list\":[],"+AppUtils.buildRequestHeader(context)+"}}";
		conn.setPostText(param);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult connectionResult = conn.execute();
		String body = connectionResult.body;
		result = new Bundle();
		JSONObject JsonObject;
		try {
			JsonObject = new JSONObject(body);
			if(JsonObject.has("head")){
				
				String head = JsonObject.getString("head");
				Gson gson = new Gson();
				ApiResult res = gson.fromJson(head, ApiResult.class);
				int resultCode = res.getResultcode();
				// Any nonzero code skips list decoding and returns the server's error message
				// instead.
				if(resultCode==0){
					String body2 = JsonObject.getString("body");
					JSONObject JsonObject2 = new JSONObject(body2);
					String resultBody = JsonObject2.getString("list");
					gson = new Gson();
					Type listType = new TypeToken<List<ReceiverAddressParcel>>(){       
                    }.getType();  
					List<ReceiverAddressParcel> list = gson.fromJson(resultBody, listType);	
					// Gson builds an ArrayList for a List target, which is what lets this cast
					// succeed.
					result.putParcelableArrayList("response_address_list",(ArrayList<? extends Parcelable>)list);
				}else{
					String errormsg = res.getErrormsg();
					result.putString("response_error_message", errormsg);
				}				
				
				result.putInt("bundle_extra_address_list", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply without head leaves the Bundle empty; malformed JSON or a missing body or
			// list key lands here with code -1.
			result.putString("response_error_message", e.getMessage());
			result.putInt("bundle_extra_address_list", -1);
		}
		
		return result;
	}

}
