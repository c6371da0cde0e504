/*
 * Downloads cached house-inspection reference data in one call and returns its parts as raw JSON
 * strings. The request body carries an empty data object plus the common header. The reply's head
 * is decoded into ApiResult, and on code 0 five lists and maps from body.data are copied into the
 * Bundle unparsed, together with an optional prefix. Any JSONException, including one caused by a
 * missing required field, is rethrown as a RuntimeException, so the caller never receives a
 * partial Bundle.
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

public class HouseInspectionCacheOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		request.getString("unitId");
		request.getString("state");
		NetworkConnection netconn = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		String json = builder
				.append(
						"{\"head\":{\"action\":\"getHouseInspectionCache\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{},")
				.append(AppUtils.buildRequestHeader(context))
				.append("}}")
				.toString();
		netconn.setPostText(json);
		Log.v("HICacheInfoOperation",
				"{\"head\":{\"action\":\"getHouseInspectionCache\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{},"
						+ AppUtils.buildRequestHeader(context) + "}}");
		String requestResult = netconn.execute().body;
		Log.i("HICacheInfoOperation", requestResult);
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(requestResult);
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head,
						ApiResult.class);
				int resultCode = responseHead2.getResultcode();
				if (resultCode == 0) {
					String body = jsonObject.getString("body");
					JSONObject json1 = new JSONObject(body);
					JSONObject jsonData = json1.getJSONObject("data");
					// prefix is optional. When the server omits it, the Bundle still gets the
					// prefix key, holding an empty string.
					String dataPrefix = "";
					if (jsonData.has("prefix")) {
						dataPrefix = jsonData.getString("prefix");
					}
					// These five fields are required. getString throws if any one is absent, which
					// ends in the RuntimeException below.
					String data = jsonData.getString("builderList");
					String data2 = jsonData.getString("levelList");
					String data3 = jsonData.getString("positionList");
					String data4 = jsonData.getString("posItemMap");
					String data5 = jsonData.getString("itemDescMap");

					bundle.putString("hi_builder_list_info", data);
					bundle.putString("level_list_info", data2);
					bundle.putString("position_list_info", data3);
					bundle.putString("pos_item_map_info", data4);
					bundle.putString("item_desc_map_info", data5);
					bundle.putString("prefix", dataPrefix);
				} else {
					String errormsg = responseHead2.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				// Stored for both outcomes so the caller can branch on it. The key is absent when
				// the reply has no head.
				bundle.putInt("response_bundle_code", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return bundle;
	}
}
