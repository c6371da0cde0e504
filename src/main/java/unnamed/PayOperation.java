/*
 * Requests a payment signature for an order. The type field picks one of two paySign endpoints,
 * and orderId, subject and orderType are sent as form parameters. The reply is read as a flat JSON
 * object whose code field decides the outcome. On "0", each of resultSign, partner, seller_id and
 * notify_url that is present is copied under its own response key; otherwise msg, if present,
 * becomes the error message. Whenever code is present, its string is returned as well.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOperation implements RequestService.Operation{
	
	private static final String TAG = PayOperation.class.getSimpleName();
	/**
	 * These fields and the static result are overwritten on each call, so all callers of one
	 * instance, and all instances for result, see only the last values.
	 */
	private String orderId = "";
	private String subject = "";
	private String orderType = "";
	private String payType = "";
	
	public static Bundle result ;

    @Override
    public Bundle execute(Context context, Request request) {
    	orderId = request.getString("orderid");
    	subject = request.getString("subject");
    	orderType = request.getString("orderType");
    	payType = request.getString("type");
    	NetworkConnection conn = null;
    	// Only type "0" selects the first endpoint; null, empty or any other value goes to the
    	// second.
    	if(payType != null && payType.equals("0")){
    		conn = new NetworkConnection(context,"http://community.example/pmcs/zfbPayController/paySign.json");
    	}else{
    		conn = new NetworkConnection(context,"http://community.example/pmcs/wyZFBPayController/paySign.json");
    	}
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("orderId", orderId);
    	params.put("subject", subject);
    	params.put("orderType", orderType);
		conn.setParameters(params);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult connectionResult = conn.execute();
		String body = connectionResult.body;
		// The concatenation runs before DebugLog checks the flag, so body.toString() is evaluated
		// even when debug logging is off.
		DebugLog.logVerbose(TAG, "body------------------------>"+body.toString());
		result = new Bundle();
		JSONObject JsonObject;
		try {
			JsonObject = new JSONObject(body);
			if(JsonObject.has("code")){
				String code = JsonObject.getString("code");
				if(code.equals("0")){
					// Each field is optional, so a success reply may lack some keys and callers
					// must check for each before use.
					if(JsonObject.has("resultSign")){
						String result_sign = JsonObject.getString("resultSign");	
						result.putString("response_aipaysign_data", result_sign);
					}
					if(JsonObject.has("partner")){
						String partner = JsonObject.getString("partner");	
						result.putString("response_aipay_partner", partner);
					}
					if(JsonObject.has("seller_id")){
						String sellerId = JsonObject.getString("seller_id");	
						result.putString("response_aipay_sellerid", sellerId);
					}
					if(JsonObject.has("notify_url")){
						String notifyUrl = JsonObject.getString("notify_url");	
						result.putString("response_aipay_notifynrl", notifyUrl);
					}
				}else{
					if(JsonObject.has("msg")){
						String msg = JsonObject.getString("msg");
						result.putString("response_error_message", msg);
					}
				}
				result.putString("response_aipaysign_code", code);
			}
		} catch (JSONException e) {
			// A parse failure is only printed, and the new Bundle is returned without a code.
			e.printStackTrace();
		}			
		
		return result;
    }
   
}
