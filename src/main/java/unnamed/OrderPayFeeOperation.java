/*
 * Posts a JSON string prepared by the caller to the order fee endpoint and reduces the reply to a
 * result code plus, on failure, the head's error message. The returned Bundle is also kept in the
 * static result field, so it is shared across instances and replaced on each call.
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

public class OrderPayFeeOperation implements RequestService.Operation {
	private final static String tag = OrderPayFeeOperation.class.getSimpleName();
	public static Bundle result;
	@Override
	public Bundle execute(Context context, Request request) {
		// 参数初始化
    	String url = "https://api.example/pmcs/masterController/ctrl.json";
    	NetworkConnection connection = new NetworkConnection(context, url);
    	String json = request.getString("json");
    	Log.v(tag, "jsonReq--------->"+json);
    	
    	connection.setPostText(json);
    	connection.setSslValidationEnabled(true);
    	NetworkConnection.ConnectionResult connectionResult = connection.execute();
    	String jsonResult = connectionResult.body;
    	
		result = new Bundle();
		try {
			JSONObject jobj = new JSONObject(jsonResult);
			if (jobj.has("head")) {	//有head数据
				String headStr = jobj.getString("head");
				
				Log.d("head", headStr);
				Gson gson = new Gson();
				ResponseHead resTpHead = gson.fromJson(headStr,ResponseHead.class);
				// The code may arrive under either spelling. resultCode is tried first, and
				// resultcode is used when that is null or empty; if both are empty the code counts
				// as 0. For example, resultCode "" with resultcode "3" gives 3.
				String result_code = resTpHead.getResultCode();
				if(result_code == null || result_code.equals("")){
					result_code = resTpHead.getResultcode();
				}
				int result_ = 0;
				if (result_code != null && !"".equals(result_code)) {
					result_ = Integer.parseInt(result_code);
				}
				if (result_ == 0) {// 请求成功
				}else{
					String result_msg = resTpHead.getErrormsg();
					result.putString("response_error_message", result_msg);
				}
				result.putInt("bundle_extra_orderPayFee", result_);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
