/*
 * Requests a bank signature for one payment order. execute copies cellId, orderno, ordertime and
 * amount from the Request into query parameters, sends a GET call and parses the JSON reply into a
 * new Bundle. A "code" of 1 stores the "signresult" string under "resultbody". Any other code
 * stores "msg" under "response_error_message". In both cases the parsed code then goes under
 * "bundle_extra_login".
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

public class BankSignateOperation implements RequestService.Operation {

	/**
	 * Each execute call replaces this static field, so it holds the Bundle built by the most
	 * recent call.
	 */
	public static Bundle result;
	
	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/obtainZZBankSignate/obtainZZBankSignate.json");
		
		String cellId = request.getString("cellId");
		String orderno =  request.getString("orderno");
		String ordertime =  request.getString("ordertime");
		String amount =  request.getString("amount");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("cellId", cellId);
		maps.put("orderno", orderno);
		maps.put("ordertime", ordertime);
		maps.put("amount", amount);
		
		networkConnection.setParameters(maps);
		networkConnection.setMethod(NetworkConnection.Method.GET);
		networkConnection.setSslValidationEnabled(true);
		String response = networkConnection.execute().body;
		
		result = new Bundle();			
		try {
			// A reply that is not JSON, or lacks the needed field, throws JSONException; the
			// Bundle is then returned with none of the keys below.
			JSONObject resStrJsonObject=new JSONObject(response);
			if(resStrJsonObject.has("code")){
				String codestring= resStrJsonObject.getString("code");
				// The code is sent as a string: "1" parses to 1 and takes the success branch. A
				// non-numeric code throws NumberFormatException, which the JSONException handler
				// does not catch.
				int resultCode =Integer.parseInt(codestring);
				if(resultCode == 1){
					String resultbodystring=resStrJsonObject.getString("signresult");
					result.putString("resultbody", resultbodystring);
				}else{
					String errormsgstring=resStrJsonObject.getString("msg");
					result.putString("response_error_message", errormsgstring);
				}
			
				result.putInt("bundle_extra_login", resultCode);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		
		return result;
	}
	
	

}
