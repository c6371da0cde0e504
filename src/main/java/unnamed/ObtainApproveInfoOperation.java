/*
 * Asks the server for a user's approval information in a cell and unpacks the reply into a Bundle.
 * execute posts a JSON envelope naming the obtainApproveInfo action with the user and cell ids,
 * and maps the reply's head onto ApiResult. On result code 0 it parses body.data into a FlagData.
 * The body's list is read only when that flag is "1", so otherwise callers find the ApplyListData
 * list key absent.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainApproveInfoOperation implements RequestService.Operation{

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("obtainApproveInfoOperation_userid");
		String cellid = request.getString("obtainApproveInfoOperation_cellid");
		
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		
		NetworkConnection conn = new NetworkConnection(context, uri);
		// The cell id is sent under cellId; both values are escaped by jsonText before being
		// placed between quotes.
		conn.setPostText("{\"head\":{\"action\":\"obtainApproveInfo\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"userId\":\""+jsonText(userId)+"\",\"cellId\":\""+jsonText(cellid)+"\"}," + 
		AppUtils.buildRequestHeader(context) +"}}");
		Log.i("obtainApproveInfoOperation", "{\"head\":{\"action\":\"obtainApproveInfo\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"userId\":\""+userId+"\",\"cellId\":\""+cellid+"\"}," + 
		AppUtils.buildRequestHeader(context) +"}}");
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		Log.i("obtainApproveInfoOperation", jsonString);

		Bundle bundle = new Bundle();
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
		            FlagData ta = new Gson().fromJson(data, FlagData.class);
		            // Comparing with the constant first means a null flag simply skips the list
		            // instead of throwing.
		            if("1".equals(ta.flag)){
		            	String list = obj2.getString("list");
			            List<ApplyListData> ll = new Gson().fromJson(list, new TypeToken<List<ApplyListData>>(){}.getType());
			            bundle.putParcelableArrayList("response_approve_info_list", (ArrayList<ApplyListData>) ll);
		            }
		            
					bundle.putParcelable("response_approve_info_data", ta);
				} else if(resultCode == 1){
					bundle.putString("response_error_message", r_h.getErrormsg());
				}else if(resultCode == 3){
					bundle.putString("response_error_message", r_h.getErrormsg());
				}
				// Set for every reply with a head, including codes other than 0, 1 and 3, which
				// carry no message.
				bundle.putInt("bundle_extra_approve_info", resultCode);
			}
		} catch (JSONException e) {
			// On a malformed reply the bundle is returned with whatever was put before the
			// failure.
			e.printStackTrace();
		}
		
		return bundle;
	}

	/**
	 * Same escaping helper as the other operations: it JSON-escapes the value and drops the
	 * surrounding quotes.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
