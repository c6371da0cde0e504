/*
 * Requests a payment fee for an order. execute reads the order id, amount, trade type, order type,
 * description and pay type from the request, builds the JSON by string concatenation, posts it and
 * parses the reply. A zero head code stores the body's data as a TextHolder parcelable; any other
 * code stores the head's error message. The code itself goes in under bundle_extra_payPalFee.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalFeeOperation implements RequestService.Operation {

	/**
	 * Static, so the latest Bundle is shared by all instances and overwritten on each execute
	 * call.
	 */
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {
		// 参数初始化
		String orderId = request.getString("payPalFee_orderId");
		String orderAmount = request.getString("payPalFee_orderAmount");
		String tradeType = request.getString("payPalFee_tradeType");
		String orderType = request.getString("payPalFee_orderType ");
		String orderDesc = request.getString("payPalFee_orderDescription");
		// A missing description, or the literal text null, becomes an empty string so the JSON
		// never carries null in that field.
		if(orderDesc == null || "null".equals(orderDesc)){
			orderDesc = "";
		}
		String payType = request.getString("payPalFee_payType");
		String url = "https://api.example/pmcs/masterController/ctrl.json";
		NetworkConnection connection = new NetworkConnection(context, url);
		connection.setSslValidationEnabled(true);
		
		String json="";
		// Pay type wy selects wyPayPalPath and sends the real description without orderType. Any
		// other value, including null, selects payPalFeePath, adds orderType and sends an empty
		// description.
		if("wy".equals(payType)){
			json = "{\"head\":{"+"\"action\":"+"\""+ApiUrls.wyPayPalPath+"\""+",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"orderId\":\""+orderId
					+"\",\"orderAmount\":\""+orderAmount+"\",\"tradeType\":\""+tradeType+"\",\"orderDescription\":\""+orderDesc+"\"},"+ AppUtils.buildRequestHeader(context) + "}}";		
		}else{
			json = "{\"head\":{"+"\"action\":"+"\""+ApiUrls.payPalFeePath+"\""+",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"orderId\":\""+orderId
					+"\",\"orderAmount\":\""+orderAmount+"\",\"tradeType\":\""+tradeType+"\",\"orderType\":\""+orderType+"\",\"orderDescription\":\"\"},"+ AppUtils.buildRequestHeader(context) + "}}";			
		}
		
		connection.setPostText(json);

		NetworkConnection.ConnectionResult connectionResult = connection.execute();
		String jsonResult = connectionResult.body;
		result = new Bundle();
		try {
			JSONObject jobj = new JSONObject(jsonResult);
			if (jobj.has("head")) {
				String headStr = jobj.getString("head");
				Gson gson = new Gson();
				ApiResult resTpHead = gson.fromJson(headStr, ApiResult.class);
				int result_code = resTpHead.getResultcode();
				if (result_code == 0) {// 请求成功
					String bodyObj = jobj.getString("body");
					String dataObj = new JSONObject(bodyObj).getString("data");
					TextHolder textHolder = gson.fromJson(dataObj,TextHolder.class);
					result.putParcelable("response_payPalFee", textHolder);
				} else {
					String result_msg = resTpHead.getErrormsg();
					result.putString("response_error_message", result_msg);
				}
				result.putInt("bundle_extra_payPalFee", result_code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
