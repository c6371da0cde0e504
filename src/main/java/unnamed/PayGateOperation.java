/*
 * Forwards the Request's "content" string as a POST body to the payment gateway. The raw reply
 * body is returned under "body" without any parsing, so the caller interprets it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public class PayGateOperation implements RequestService.Operation {

	/**
	 * Replaced on every execute call, so it holds only the latest gateway reply.
	 */
	public static Bundle result;
	
	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection networkConnection = new NetworkConnection(context,"https://203.0.113.10/service/payGate");
		
		String content = request.getString("content");
		
		networkConnection.setMethod(NetworkConnection.Method.POST);
		networkConnection.setSslValidationEnabled(true); 
		networkConnection.setPostText(content);
		
		String response = networkConnection.execute().body;
		
		result = new Bundle();		
		result.putString("body", response);
		
		return result;
	}

}
