/*
 * Fetches strategy data for a city and cell id. execute reads both from the request, splices them
 * into a hand-built JSON string, posts it over HTTPS and parses the reply. The head's result code
 * decides what goes into the returned Bundle: on success the body's list is stored both as raw
 * JSON and as a parcelable list, and on codes 1 or 3 the head's error message is added.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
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

public class ObtainStrategyOperation implements RequestService.Operation{

	@Override
	public Bundle execute(Context context, Request request) {
		// 加载攻略游信息的网络请求地址
		String city = request.getString("obtainStrategyOperation_city");
		String cellId = request.getString("obtainStrategyOperation_cellId");
		String url = "https://api.example/pmcs/masterController/ctrl.json";
		NetworkConnection connection = new NetworkConnection (context, url);
	     
	    // The request carries the action, a fixed OK head, the city and cell id, and whatever
	    // buildRequestHeader appends inside the body.
	    String json="{\"head\":{\"action\":\"obtainStrategys\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"city\":\""+city+"\",\"cellId\":\""+cellId+"\"}," + AppUtils.buildRequestHeader(context) + "}}";
	    Log.i("obtainStrategyOperation", "{\"head\":{\"action\":\"orderdetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"city\":\""+city+"\",\"cellId\":\""+cellId+"\"}," + AppUtils.buildRequestHeader(context) + "}}");
	        connection.setPostText(json);
	        connection.setSslValidationEnabled(true);
	        NetworkConnection.ConnectionResult result = connection.execute();
	      	String nyjResult = result.body;
	        Log.i("obtainStrategyOperation", nyjResult);
	        Bundle bundle = new Bundle();
	        try {
				JSONObject jobj = new JSONObject(nyjResult);
				if (jobj.has("head")) {//有head数据
					String headObj = jobj.getString("head");
					Gson gson = new Gson();
					ApiResult resTpHead = gson.fromJson(headObj, ApiResult.class);
					int result_code = resTpHead.getResultcode();
					if (result_code == 0) {// 请求成功
						String bodyObj = jobj.getString("body");
						// On success the payload sits under body.list. A missing key raises
						// JSONException, which is caught below and leaves the bundle without a
						// result code.
						String dataObj = new JSONObject(bodyObj).getString("list");
						
						List<StrategyData> dataList = gson.fromJson(dataObj,new TypeToken<List<StrategyData>>() {}.getType());
						bundle.putString("response_strategy_data", dataObj);
						// The cast holds because Gson builds an ArrayList for a List type;
						// StrategyData must be Parcelable for the bundle to carry it.
						bundle.putParcelableArrayList("response_strategy_list", (ArrayList<? extends Parcelable>) dataList);
						
					}else if(result_code == 1){
						bundle.putString("response_error_message", resTpHead.getErrormsg());
					}else if(result_code == 3){
						bundle.putString("response_error_message", resTpHead.getErrormsg());
					}
					// The code is stored for every parsed head, so callers can read it even when
					// no data or message was added, as with code 2.
					bundle.putInt("bundle_extra_obtain_strategy", result_code);
					
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        return bundle;
	}
}
