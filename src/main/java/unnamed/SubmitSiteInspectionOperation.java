/*
 * Submits a site inspection record made of an address, a user id, a cell id and up to four photo
 * URLs. execute posts the patrolcommite action and adds url members to body.data only when the
 * comma-separated urls string is non-empty. It stores the reply's result code from the head under
 * bundle_extra_login, and keeps no other reply content.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSiteInspectionOperation implements RequestService.Operation {
	
	private static final String TAG = SubmitSiteInspectionOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		String address = request.getString("submitsiteinspectionoperation_address") ;
		String userId = request.getString("submitsiteinspectionoperation_u_id") ;
		String urls = request.getString("submitsiteinspectionoperation_urls") ;
		String cellId = request.getString("submitsiteinspectionoperation_cell_id") ;
		
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		
		NetworkConnection conn = new NetworkConnection(context, uri);
		// isEmpty already covers null and the empty string; without URLs the data object ends
		// after cellid.
		if(!TextUtils.isEmpty(urls) && !"".equals(urls)){
			conn.setPostText("{\"head\":{\"action\":\"patrolcommite\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+"\"body\":{\"data\":{\"address\":\""+jsonText(address)+"\",\"userid\":\""+jsonText(userId)+"\",\"cellid\":\""+jsonText(cellId)+"\","+buildUrlsJson(urls)+"},"
				+AppUtils.buildRequestHeader(context) + "}}");
		}else{
			conn.setPostText("{\"head\":{\"action\":\"patrolcommite\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
					+"\"body\":{\"data\":{\"address\":\""+jsonText(address)+"\",\"userid\":\""+jsonText(userId)+"\",\"cellid\":\""+jsonText(cellId)+"\"},"
					+AppUtils.buildRequestHeader(context) + "}}");
		}
		
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		Log.v(TAG, "body------->" + jsonString);

		Bundle bundle = new Bundle();
		try {
			JSONObject obj1 = new JSONObject(jsonString);
			if (obj1.has("head")) {
				String header = obj1.getString("head");
				Gson gson = new Gson();
				ApiResult r_h = gson.fromJson(header, ApiResult.class);
				bundle.putInt("bundle_extra_login", r_h.getResultcode());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}

	// Turns the comma-separated URLs into "url1".."url4" JSON members, skipping empty entries.
	private String buildUrlsJson(String urls){
		if(urls==null){
			return "";
		}
		// String.split drops trailing empty entries, so "a," yields one element and gives
		// "url1":"a".
		String[] arrUrls = urls.split(",");
		String urlsJson = "";
		StringBuffer buffer = new StringBuffer();
		String key = "";
		for(int i=0;i < arrUrls.length;i++){
			String url = arrUrls[i];
			if(!TextUtils.isEmpty(url)){
				// The key follows the position in the split array, not the count of kept entries:
				// for ",b,,c" the output is "url2":"b","url4":"c".
				switch(i){
					case 0:
						key = "url1";
						break;
					case 1:
						key = "url2";
						break;
					case 2:
						key = "url3";
						break;
					case 3 :
						key = "url4";
						break;
				}
				// A comma follows every kept entry except the array's last element, which joins
				// the pairs for splicing after cellid.
				buffer.append("\""+key+"\":\""+jsonText(url)+"\""+(arrUrls.length-1==i?"":","));
			}
		}
		urlsJson = buffer.length()==0?"":buffer.toString();
		
		return urlsJson;
	}

	/**
	 * JSON-escapes a value and strips the quotes that JSONObject.quote adds.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
