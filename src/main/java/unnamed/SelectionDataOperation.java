/*
 * Posts a caller-built JSON envelope and returns a list of ContentBatch entries along with the
 * request's param_type, so the caller can tell which selection the data belongs to. The head is
 * read as a ResponseHead whose code may come from either of two fields. On code 0 the body.list
 * array is decoded; otherwise the error message is returned. The code is stored under
 * response_selection in both cases.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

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

public class SelectionDataOperation  implements RequestService.Operation{
	
	private static final String TAG = SelectionDataOperation.class.getSimpleName();
	
	public static Bundle result ;	
	
	@Override
	public Bundle execute(Context context, Request request) {
		String paramType = request.getString("param_type");
		DebugLog.logVerbose(TAG, "paramType----->" + paramType);
		NetworkConnection conn = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
		String param = request.getString("json");
		DebugLog.logVerbose(TAG, "JSON------>"+param);
		conn.setPostText(param);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult connectionResult = conn.execute();
		String body = connectionResult.body;
		DebugLog.logVerbose(TAG, "body------>"+body);
		
		result = new Bundle();
		JSONObject JsonObject;
		try {
			JsonObject = new JSONObject(body);
			if(JsonObject.has("head")){
				
				String head = JsonObject.getString("head");
				Gson gson = new Gson();
				ResponseHead res = gson.fromJson(head, ResponseHead.class);
				String errorCode = res.getResultCode();
				// The resultCode field wins when it holds text; if it is null or empty, the
				// resultcode value is used. Example: resultCode "" and resultcode "3" give 3. A
				// non-numeric value throws NumberFormatException, which the JSONException handler
				// below does not catch.
				int resultCode = Integer.parseInt(errorCode == null || errorCode.equals("") ? res.getResultcode() : errorCode);
				if(resultCode==0){
					String body2 = JsonObject.getString("body");
					JSONObject JsonObject2 = new JSONObject(body2);
					String resultBody = JsonObject2.getString("list");
					Type listType = new TypeToken<List<ContentBatch>>(){       
                    }.getType();  
					// Reuses the Gson instance from the head parse; a fresh one is not needed for
					// the second decode.
					List<ContentBatch> list = gson.fromJson(resultBody, listType);
					// Stored as Serializable, so the ContentBatch elements must be serializable
					// when the Bundle is written out.
					result.putSerializable("response_selection_data", (Serializable)list);
					result.putString("response_selection_type", paramType);
				}else{
					String errormsg = res.getErrormsg();
					result.putString("response_error_message", errormsg);
				}				
				
				result.putInt("response_selection", resultCode);
			}
		} catch (JSONException e) {
			// Parse failures propagate as an unchecked exception carrying the original cause, not
			// as an error Bundle.
			throw new RuntimeException("Invalid selection data response", e);
		}
		return result;
	}
}
