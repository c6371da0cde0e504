/*
 * Sends a couponsback request for a coupon on behalf of a user and business, and reports whether
 * the server accepted it. execute builds the payload from five Request strings, posts it, and
 * reads only the reply's head. Code 0 is stored as the string "1" and any other code as "0",
 * alongside the numeric code itself. No error message is passed back.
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

public class PreferentialCollectionOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = null;
		String businessId = request.getString("preferential_operation_businessId");
		String couponId = request.getString("preferential_operation_couponId");
		String userId = request.getString("preferential_operation_userId");
		String datafrom = request.getString("preferential_operation_datafrom");
		String opttype = request.getString("preferential_operation_opttype");

		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"head\":");
		builder.append("{\"action\":\"couponsback\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}");
		builder.append(",");
		builder.append("\"body\":{");
		builder.append("\"data\":{");
		builder.append("\"businessId\":\"" + escape(businessId) + "\",");
		builder.append("\"couponId\":\"" + escape(couponId) + "\",");
		builder.append("\"userId\":\"" + escape(userId) + "\",");
		builder.append("\"dataFrom\":\"" + escape(datafrom) + "\",");
		// The last data member has no comma; the trailing space is only JSON whitespace.
		builder.append("\"optType\":\"" + escape(opttype) + "\" ");
		builder.append("},");
		builder.append(AppUtils.buildRequestHeader(context));
		builder.append("}");
		builder.append("}");
		connection.setPostText(builder.toString());
		// The printed copy is assembled separately from the unescaped values and calls
		// buildRequestHeader a second time. Edits to the payload above therefore do not show up
		// here unless they are repeated.
		System.out.println("PreferentialcollectionOperation  request{\"head\":{\"action\":\"couponsback\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"businessId\":\""
				+ businessId + "\",\"couponId\":\"" + couponId + "\",\"userId\":\"" + userId + "\",\"dataFrom\":\""
				+ datafrom + "\",\"optType\":\"" + opttype + "\"}," + AppUtils.buildRequestHeader(context) + "}}");
		connection.setSslValidationEnabled(false);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;

		DebugLog.logError("PreferentialDetailOperation", "groudcollection_result:" + body);

		bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);

			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");
				DebugLog.logError("PreferentialDetailOperation", "head:" + headjson);
				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson, ApiResult.class);
				int recode = respons.getResultcode();
				if (recode == 0) {
					// The success flag is a string, not a boolean, and it is stored under the same
					// key that the detail and list operations use for their data.
					bundle.putString("response_grouddetail_info", "1");
				} else {
					bundle.putString("response_grouddetail_info", "0");
				}
				// The code is set only when the reply has a head; a missing head or an unparsable
				// body leaves both keys unset.
				bundle.putInt("response_preferentialcollection", recode);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return bundle;
	}

	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
