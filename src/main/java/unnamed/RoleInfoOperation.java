/*
 * Requests a user's roles and phone number for a cell with the getroles action and copies both
 * fields from body.data into the Bundle. The reply's head is read as ApiResult. On code zero, data
 * is mapped to ContactInfo; on any other code, the server message is returned. The code goes under
 * bundle_extra_getroles either way. The static result field holds the latest Bundle, and a reply
 * that isn't valid JSON raises IllegalStateException.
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

public class RoleInfoOperation implements RequestService.Operation {

	private final static String TAG = RoleInfoOperation.class.getSimpleName();
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {

		String userId = request.getString("roles_operation_userid");
		String cellId = request.getString("roles_operation_cellid");

		NetworkConnection networkConnection1 = new NetworkConnection(context,"http://server.example/pmcs/masterController/ctrl.json");
		String postText = "{" +	
							"\"head\":{\"action\":\"getroles\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"+
									"\"body\":{\"data\":{" + 
				"\"userid\":\""+userId+"\","+
				"\"cellid\":\""+cellId+"\""+
				"}," + //data json
				 AppUtils.buildRequestHeader(context)+
				"}" + //body json
				"}";
		Log.v(TAG,postText);
		networkConnection1.setPostText(postText);
        NetworkConnection.ConnectionResult response = networkConnection1.execute();
        String body = response.body;
        Log.v(TAG, "body------------->" + body);

		result = new Bundle();
		
		try {

		JSONObject ret = new JSONObject(body);
		if (ret.has("head")) {
		String head = ret.getString("head");
		ApiResult result_code = new Gson().fromJson(head, ApiResult.class);

		int resultCode = result_code.getResultcode();
		if (resultCode == 0) {

		String bodyString = ret.getString("body");
		JSONObject bodyObj = new JSONObject(bodyString);
		// data is a single object here, not a list; its JSON text is mapped to ContactInfo.
		String listObjJson = bodyObj.getString("data");
		

		ContactInfo contactInfo = new Gson().fromJson(listObjJson, ContactInfo.class);
		
		// Both values are copied as strings; if ContactInfo leaves one null, the Bundle stores
		// null under that key.
		result.putString("role", contactInfo.roles);
		result.putString("telnumber", contactInfo.telnumber);
		
		}else {
		String error_message = result_code.getErrormsg();
		result.putString("response_error_message", error_message);
		}
		
		result.putInt("bundle_extra_getroles", resultCode);
		}
		
		
		} catch (JSONException e) {
		
		e.printStackTrace();
		// The parse failure is wrapped so the caller sees an unchecked exception rather than an
		// empty Bundle.
		throw new IllegalStateException("Malformed getroles response", e);
		}
		return result;
	}

}
