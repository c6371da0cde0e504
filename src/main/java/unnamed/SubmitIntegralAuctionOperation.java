/*
 * Places a user's bid of integral points on an auction activity and returns the server's verdict.
 * activityId, userId and callIntegral are sent as strings in a hand-built envelope with the common
 * header. The reply's head decides whether body.data is parsed into an OperationResult or the
 * error message is stored. The result code is recorded under bundle_extra_login whenever the reply
 * has a head.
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

/**
 * 提交参拍
 */

public class SubmitIntegralAuctionOperation implements RequestService.Operation {

	private static final String TAG = SubmitIntegralAuctionOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {

		String activityId = request.getString("activityId");
		String userId = request.getString("userId");
		String callIntegral = request.getString("callIntegral");

		NetworkConnection netconn = new NetworkConnection(context, "http://api.example/pmcs/masterController/ctrl.json");

		StringBuilder builder = new StringBuilder();
		// callIntegral travels as a quoted string, not a JSON number, whatever digits the caller
		// supplied. A null parameter becomes the text null.
		String json = builder
				.append("{\"head\":{\"action\":\"submitIntegralAuction\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"activityId\":\"")
				.append(activityId)
				.append("\",\"userId\":\"")
				.append(userId)
				.append("\",\"callIntegral\":\"")
				.append(callIntegral)
				.append("\"},")
				.append(AppUtils.buildRequestHeader(context))
				.append("}}")
				.toString();

		netconn.setPostText(json);
		DebugLog.logDebug(TAG, "{\"head\":{\"action\":\"submitIntegralAuction\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"activityId\":\""
				+ activityId + "\",\"userId\":\"" + userId + "\",\"callIntegral\":\"" + callIntegral + "\"},"
				+ AppUtils.buildRequestHeader(context) + "}}");
		String requestResult = netconn.execute().body;
		DebugLog.logDebug(TAG, requestResult);

		Bundle bundle = new Bundle();

		// A JSONException, such as a missing body or data field on code 0, is printed. The Bundle
		// is then returned holding only the keys stored before the exception, so in that case the
		// result code is absent too.
		try {
			JSONObject jsonObject = new JSONObject(requestResult);
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head, ApiResult.class);
				int resultCode = responseHead2.getResultcode();
				if (resultCode == 0) {
					String body = jsonObject.getString("body");
					JSONObject json1 = new JSONObject(body);
					String dataString = json1.getString("data");
					OperationResult item = gson.fromJson(dataString, OperationResult.class);
					bundle.putParcelable("intergralauction_submit_data", item);
				} else {
					String errormsg = responseHead2.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				bundle.putInt("bundle_extra_login", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
}
