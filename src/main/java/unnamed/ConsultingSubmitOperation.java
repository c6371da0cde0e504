/*
 * Posts a new consultation message for the current user and chosen community and reports the
 * server's result code. The message text comes from the Request and is JSON-escaped with Gson.
 * User id, cell id, phone number and request-header members come from AppUtils. Only the head's
 * code and, on failure, its error message reach the Bundle; a successful reply body is parsed but
 * not kept.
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

public class ConsultingSubmitOperation implements RequestService.Operation {

	public static Bundle resultBundle;
	/**
	 * Package-private and overwritten at the start of each execute, so it holds the last submitted
	 * text.
	 */
	String content="";

	@Override
	public Bundle execute(Context context, Request request) {
		content = request.getString("consulting_content");
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		// Gson.toJson makes the user's text a properly escaped JSON string, while "flag" is always
		// sent as "0".
		networkConnection.setPostText("{\"head\":{\"action\":\""+ApiUrls.submitConsultPath
                +"\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""+AppUtils.getUserId(context)+"\",\"cellId\":\""+AppUtils.getChosenCommunityId(context)+"\",\"content\":"+new Gson().toJson(content)+",\"flag\":\"0\",\"tel\":\""+AppUtils.getLoginData(context).teleno+"\"},"+AppUtils.buildRequestHeader(context)+"}}");
		Log.v("com.belnevio.tatacommunity.operation.ConsultingSubmitOperation", "{\"head\":{\"action\":\""+ApiUrls.submitConsultPath
                +"\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""+AppUtils.getUserId(context)+"\",\"cellId\":\""+AppUtils.getChosenCommunityId(context)+"\",\"content\":"+new Gson().toJson(content)+",\"flag\":\"0\",\"tel\":\""+AppUtils.getLoginData(context).teleno+"\"},"+AppUtils.buildRequestHeader(context)+"}}");
		networkConnection.setSslValidationEnabled(true);
		String result = networkConnection.execute().body;
		Log.v("com.belnevio.tatacommunity.operation.ConsultingSubmitOperation", "body------------------------>" + result.toString());
		resultBundle = new Bundle();

		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.has("head")){
				String head = jsonObject.getString("head");

				Gson gson = new Gson();
				ApiResult rh = gson.fromJson(head, ApiResult.class);
				
				int resultcode = rh.getResultcode();
				if (resultcode == 0) {
					String body = jsonObject.getString("body");
					
					// Parses the body only to check that it is a JSON object, and the result is
					// discarded. If it is not one, the JSONException skips the code below, so the
					// Bundle lacks "response_submit_consulting".
					new JSONObject(body);

				} else {
					String errormsg = rh.getErrormsg();
					resultBundle.putString("response_error_message",
							errormsg);
				}
				// Stored for both success and error, and read by callers to decide between success
				// and "response_error_message".
				resultBundle.putInt("response_submit_consulting",
						resultcode);
			}
		} catch (JSONException e) {
			// Parse failures are printed only, and the Bundle may then be empty.
			e.printStackTrace();
		}
		return resultBundle;
	}

}
