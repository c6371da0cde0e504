/*
 * Fetches one page of consultation comments for the current user and chosen community. Paging
 * values (indbTime, pageNum) are read from the Request into instance fields and placed in the
 * "data" object with the user and cell ids from AppUtils. On result code 0, "body.list" is decoded
 * into CellComment items under "response_get_consulting_list_data". Otherwise the error message is
 * stored. Malformed JSON is rethrown as an unchecked exception rather than returned in the Bundle.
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

public class ConsultingGetOperation implements RequestService.Operation{

	public static Bundle resultBundle;
	/**
	 * Both paging fields are overwritten at the start of each execute, so they hold the last
	 * request's values between calls.
	 */
	private String indbTime = "";
	private String pageNum  = "";

	@Override
	public Bundle execute(Context context, Request request) {

		indbTime = request.getString("consulting_indbtime");
		pageNum  = request.getString("consulting_pagenum");
		
		NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/masterController/ctrl.json");
		// The user id and community id are read from AppUtils at send time, so a change of chosen
		// community takes effect on the next request.
		networkConnection.setPostText(
				"{\"head\":{\"action\":\"" + ApiUrls.obtainConsultPath + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
		      + "\"body\":{\"data\":{\"userId\":\"" + AppUtils.getUserId(context) + "\",\"cellId\":\"" + AppUtils.getChosenCommunityId(context) + "\",\"indbTime\":\""+indbTime+"\",\"pageNum\":\""+pageNum+"\"},"+AppUtils.buildRequestHeader(context)+"}}");
		
		// Rebuilds the request text for logging, calling the AppUtils getters and
		// buildRequestHeader a second time.
		Log.v("com.belnevio.tatacommunity.operation.ConsultingGetOperation", "{\"head\":{\"action\":\"" + ApiUrls.obtainConsultPath + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
			      + "\"body\":{\"data\":{\"userId\":\"" + AppUtils.getUserId(context) + "\",\"cellId\":\"" + AppUtils.getChosenCommunityId(context) + "\",\"indbTime\":\""+indbTime+"\",\"pageNum\":\""+pageNum+"\"},"+AppUtils.buildRequestHeader(context)+"}}");

		networkConnection.setSslValidationEnabled(true);
		String result = networkConnection.execute().body;
		Log.v("com.belnevio.tatacommunity.operation.ConsultingGetOperation", "body------------------------>" + result.toString());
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
					
					JSONObject bodyjson =new JSONObject(body);
					String resultMessage = bodyjson.getString("list");

                    // Reuses the Gson instance that decoded the head; the TypeToken keeps the
                    // CellComment element type.
                    List<CellComment> list = gson.fromJson(resultMessage, new TypeToken<List<CellComment>>() {}.getType());

					// The raw cast relies on Gson returning an ArrayList of Parcelable CellComment
					// items.
					resultBundle.putParcelableArrayList("response_get_consulting_list_data", (ArrayList) list);
				} else {
					String errormsg = rh.getErrormsg();
					resultBundle.putString("response_error_message",
							errormsg);
				}
				resultBundle.putInt("response_get_consulting_list",
						resultcode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The caller receives this unchecked exception instead of a Bundle whenever the reply
			// is not valid JSON.
			throw new RuntimeException("Malformed consulting list response", e);
		}

		return resultBundle;
	}

}
