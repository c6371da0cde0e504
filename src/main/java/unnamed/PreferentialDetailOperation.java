/*
 * Fetches the details of one coupon for a user and business. execute posts a couponsdetail
 * request, parses the head, and on code 0 deserializes body.data into a Parcelable CouponInfo.
 * Non-zero codes put the server's error message in the Bundle. A JSON parse failure puts the
 * exception message under that same key, so callers can read one error key for both cases.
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

public class PreferentialDetailOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = null;
		String businessId = request.getString("groud_operation_businessId");
		String couponId = request.getString("groud_operation_couponId");
		String userId = request.getString("groud_operation_userId");

		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"head\":");
		builder.append("{\"action\":\"couponsdetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}");
		builder.append(",");
		builder.append("\"body\":{");
		builder.append("\"data\":{");
		builder.append("\"businessId\":\"" + escape(businessId) + "\",");
		builder.append("\"couponId\":\"" + escape(couponId) + "\",");
		// Final data member, so it ends without a comma.
		builder.append("\"userId\":\"" + escape(userId) + "\" ");
		builder.append("},");
		builder.append(AppUtils.buildRequestHeader(context));
		builder.append("}");
		builder.append("}");
		connection.setPostText(builder.toString());
		// The printed request is rebuilt from raw values rather than taken from the escaped
		// builder text, and it fetches the request header again.
		System.out.println("PreferentialOperation  request{\"head\":{\"action\":\"couponsdetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"businessId\":\""
				+ businessId + "\",\"couponId\":\"" + couponId + "\",\"userId\":\"" + userId + "\"}," + AppUtils.buildRequestHeader(context)
				+ "}}");
		connection.setSslValidationEnabled(false);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;

		DebugLog.logError("PreferentialDetailOperation", "preferential_result:" + body);

		bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);

			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");
				DebugLog.logError("PreferentialDetailOperation", "head:" + headjson);
				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson, ApiResult.class);
				int recode = respons.getResultCode();
				if (recode == 0) {
					String bodyjson = jsonObject.getString("body");
					JSONObject bodyobj = new JSONObject(bodyjson);
					// On success the body must contain data. If data is absent, getString throws
					// JSONException, which the catch below turns into an error message while the
					// code key stays unset.
					String dataJson = bodyobj.getString("data");
					DebugLog.logError("PreferentialDetailOperation", "data:" + dataJson);
					Gson gson2 = new Gson();
					CouponInfo records = gson2.fromJson(dataJson, CouponInfo.class);
					bundle.putParcelable("response_grouddetail_info", records);
				} else {
					String errormsg = respons.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				bundle.putInt("response_preferentialdetail", recode);
			}
		} catch (JSONException e) {

			e.printStackTrace();
			// Unlike the other operations, this one reports parse failures to the caller through
			// response_error_message.
			bundle.putString("response_error_message", e.getMessage());
		}

		return bundle;
	}

	/**
	 * Escapes via JSONObject.quote and drops the two added quotes; null becomes the literal text
	 * null.
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
