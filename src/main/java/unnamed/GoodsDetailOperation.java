/*
 * Fetches one goods item's detail from the server and turns the JSON reply into a Bundle. execute
 * builds a JSON envelope naming the goodsdetail action, puts the goods and user ids in body.data,
 * splices the AppUtils request header into body, and posts it synchronously. It then maps the
 * reply's head onto ApiResult. Only result code 0 leads to the body's data and list being parsed
 * into a GoodsDetail and GoodsAdWrapper items.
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

public class GoodsDetailOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {
		String goodsId = request.getString("goodsdetailOperation_goodsId");
		String userId = request.getString("goodsdetailOperation_userId");
		
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		
		NetworkConnection conn = new NetworkConnection(context, uri);
		// The ids pass through jsonText, so quotes or backslashes in them cannot break the
		// hand-built JSON.
		conn.setPostText("{\"head\":{\"action\":\"goodsdetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"goodsId\":\""+jsonText(goodsId)+"\",\"userId\":\""+jsonText(userId)+"\"}," + 
		AppUtils.buildRequestHeader(context)+"}}");
		Log.i("goodsdetailOperation", "{\"head\":{\"action\":\"goodsdetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"goodsId\":\""+goodsId+"\",\"userId\":\""+userId+"\"}," + 
		AppUtils.buildRequestHeader(context)+"}}");
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		Log.i("goodsdetailOperation", jsonString);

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
		            GoodsDetail gd = new Gson().fromJson(data, GoodsDetail.class);
					bundle.putParcelable("response_goodsdetail_data", gd);
		            
		            String list = obj2.getString("list");
		            List<GoodsAdWrapper> ll = new Gson().fromJson(list, new TypeToken<List<GoodsAdWrapper>>(){}.getType());
		            
					bundle.putParcelableArrayList("response_goodsdetail_list", (ArrayList<GoodsAdWrapper>) ll);
				} else if(resultCode == 1){
					bundle.putString("response_error_message", r_h.getErrormsg());
				}else if(resultCode == 3){
					bundle.putString("response_error_message", r_h.getErrormsg());
				}
				// Stored whenever a head exists; codes 1 and 3 also carry the server's message,
				// and other nonzero codes arrive alone.
				bundle.putInt("bundle_extra_goodsdetail", resultCode);

			}

		} catch (JSONException e) {
			// A parse failure partway keeps what was already put, for example the detail without
			// the list or the code, and the bundle is still returned.
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * Escapes a value for use inside JSON quotes: quote wraps and escapes it, then the outer
	 * quotes are cut, so the text a"b becomes a\"b; a null value becomes the text null through
	 * String.valueOf.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	
}
