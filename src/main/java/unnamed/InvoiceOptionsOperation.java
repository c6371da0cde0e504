/*
 * Asks the server for invoice options with an obtainInvItem request whose body holds only the
 * common request header, and returns the parsed InventoryItem list. The reply head is read as
 * ApiResult. Code 0 stores the list, and any other code stores the error message. The code itself
 * is stored under "response_invoice_options" rather than the "bundle_extra_login" key used by
 * several other operations.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceOptionsOperation implements RequestService.Operation {

	/**
	 * Replaced with a new Bundle on each call and returned.
	 */
	public static Bundle result;
	@Override
	public Bundle execute(Context context, Request request) {
		
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"head\":{\"action\":\"obtainInvItem\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
		sb.append("\"body\":{");
		// There is no data object in this request; the AppUtils header text is the entire content
		// of body.
		sb.append(AppUtils.buildRequestHeader(context));
		sb.append("}}");
		networkConnection.setPostText(sb.toString());
		Log.v("com.belnevio.tatacommunity.operation.InvoiceOperation", sb.toString());
		String strResponse = networkConnection.execute().body;
		Log.v("com.belnevio.tatacommunity.operation.InvoiceOperation", "body------------------------>"
				+ strResponse.toString());
		result = new Bundle();
		try {
			JSONObject responseObj = new JSONObject(strResponse);
			String body, action, head;
			if (responseObj.has("head")) {
				head = responseObj.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead = gson.fromJson(head, ApiResult.class);
				int resultcode = responseHead.getResultcode();
				if (resultcode == 0) {
					body = responseObj.getString("body");
					JSONObject jsb = new JSONObject(body);
					action = jsb.getString("list");
					List<InventoryItem> listBean = new ArrayList<InventoryItem>();
					Type invoiceTypeList = new TypeToken<List<InventoryItem>>() {
					}.getType();
					listBean = gson.fromJson(action, invoiceTypeList);
					// The cast relies on Gson returning an ArrayList for a List target and on
					// InventoryItem being Parcelable.
					result.putParcelableArrayList(
							"response_invoice_options_data",
							(ArrayList<? extends Parcelable>) listBean);
				}else{
					String errormsg = responseHead.getErrormsg();
					result.putString("response_error_message", errormsg);
				}
				// Stored after either branch, so callers can branch on the code whether the call
				// succeeded or not.
				result.putInt("response_invoice_options", resultcode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
