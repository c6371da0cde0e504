/*
 * Asks the controller for the repair classes of a company and cell, taking the action name from
 * ApiUrls.obtainRepairClassInfPath, and turns the reply's body.list into RepairItem objects. On
 * code zero the Bundle holds both the parsed list and the raw list JSON; otherwise it holds the
 * server's error message. The result code is stored under response_get_repair_type, with -1 for a
 * reply that isn't valid JSON. Each call also stores its Bundle in the static result field.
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

public class RepairTypeOperation implements RequestService.Operation {
	private static final String TAG = RepairTypeOperation.class.getSimpleName();
	/**
	 * Shared by all instances and replaced on every execute, so it holds the Bundle from the
	 * latest call.
	 */
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {

		String companyCode = request.getString("repairtype_companycode");
		String cellId = request.getString("repairtype_cellid");

		NetworkConnection networkConnection1 = new NetworkConnection(context,"http://server.example/pmcs/masterController/ctrl.json");
		String postText = "{" +	
							"\"head\":{\"action\":\""+ ApiUrls.obtainRepairClassInfPath+"\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"+
				"\"body\":{\"data\":{" + 
		"\"companyCode\":\""+companyCode+"\","+
		"\"cellId\":\""+cellId+"\""+
		"}," + //data json
		 AppUtils.buildRequestHeader(context)+
		"}" + //body json
		"}";

		DebugLog.logVerbose(TAG, postText);

		networkConnection1.setPostText(postText);

		NetworkConnection.ConnectionResult response = networkConnection1.execute();
		String body = response.body;
        DebugLog.logDebug(TAG, body);
		// Stays null unless the server reports code zero.
		List<RepairItem> resultList =null;

		result = new Bundle();
		Gson gson = new Gson();

		try {

			JSONObject ret = new JSONObject(body);
			if (ret.has("head")){
				String head = ret.getString("head");
				ApiResult result_code = gson.fromJson(head, ApiResult.class);

				int resultCode = result_code.getResultcode();
				if (resultCode == 0) {
					String bodyString = ret.getString("body");
					JSONObject bodyObj = new JSONObject(bodyString);
					String listObjJson = bodyObj.getString("list");
					Type type = new TypeToken<List<RepairItem>>(){}.getType();
					resultList = gson.fromJson(listObjJson, type);
					// The cast works at runtime because Gson builds an ArrayList for a List type.
					result.putParcelableArrayList("response_get_repair_type_data", (ArrayList<? extends Parcelable>) resultList);
					// The same list is also kept as its raw JSON text, next to the parsed copies.
					result.putString("response_get_repair_type_json", listObjJson);
					DebugLog.logVerbose(TAG, "resultList--------->"+listObjJson.toString());
				}else {
					String error_message = result_code.getErrormsg();
					result.putString("response_error_message", error_message);
				}

				result.putInt("response_get_repair_type", resultCode);
			}


		} catch (JSONException e) {

			e.printStackTrace();
			// A parse failure yields -1 and the parser's message, under the same keys as a server
			// error.
			result.putString("response_error_message", e.getMessage());
			result.putInt("response_get_repair_type", -1);
		}
		return result;
	}

}
