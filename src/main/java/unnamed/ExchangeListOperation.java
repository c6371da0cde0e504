/*
 * Fetches one page of gift-exchange items for a user and cell, along with the user's available
 * integral, and returns them in a Bundle. execute reads four string parameters from the Request,
 * builds a head/body JSON envelope by hand and posts it synchronously. It then decodes the reply's
 * head with Gson into ApiResult. On result code 0 it unpacks body.data and body.list; on any other
 * code it stores the server's error message. A JSONException is only printed, so the caller gets
 * whatever keys were stored before it, possibly none.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 */

public class ExchangeListOperation implements RequestService.Operation {

	private static final String TAG = ExchangeListOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {

		String userId = request.getString("userId");
		String cellId = request.getString("cellId");
		String pageNum = request.getString("pageNum");
		String integral_type = request.getString("integral_type");

		NetworkConnection netconn = new NetworkConnection(context, "http://api.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		// Values are inserted verbatim between the quotes, and a null parameter is appended as the
		// text null. The type field is filled from integral_type. The header fragment from
		// AppUtils sits beside data inside body.
		String json = builder
				.append("{\"head\":{\"action\":\"queryExchangeList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\"")
				.append(userId)
				.append("\",\"pageNum\":\"")
				.append(pageNum)
				.append("\",\"cellId\":\"")
				.append(cellId)
				.append("\",\"type\":\"")
				.append(integral_type)
				.append("\"},")
				.append(AppUtils.buildRequestHeader(context))
				.append("}}")
				.toString();

		netconn.setPostText(json);
		DebugLog.logDebug(TAG, "{\"head\":{\"action\":\"queryExchangeList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
				+ userId + "\",\"pageNum\":\"" + pageNum + "\",\"cellId\":\"" + cellId + "\",\"type\":\"" + integral_type
				+ "\"}," + AppUtils.buildRequestHeader(context) + "}}");
		String requestResult = netconn.execute().body;
		DebugLog.logDebug(TAG, requestResult);

		Bundle bundle = new Bundle();

		try {
			JSONObject jsonObject = new JSONObject(requestResult);
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head, ApiResult.class);
				int resultCode = responseHead2.getResultcode();
				// Only code 0 reads body. availableIntegral comes from the nested data object,
				// while the items are a sibling array named list.
				if (resultCode == 0) {
					String body = jsonObject.getString("body");
					JSONObject json1 = new JSONObject(body);
					String dataString = json1.getString("data");
					String availableIntegral = new JSONObject(dataString).getString("availableIntegral");
					String list = json1.getString("list");
					List<GiftRedeemItem> dataList = gson.fromJson(list,
							new TypeToken<List<GiftRedeemItem>>() {}.getType());

					// The cast works because Gson builds an ArrayList when the target type is a
					// List.
					bundle.putParcelableArrayList("queryExchangeList",
							(ArrayList<? extends Parcelable>) dataList);
					bundle.putString("availableIntegral", availableIntegral);
				} else {
					String errormsg = responseHead2.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				// The result code is stored under this key for both success and failure, but only
				// when the reply had a head.
				bundle.putInt("bundle_extra_login", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}

}
