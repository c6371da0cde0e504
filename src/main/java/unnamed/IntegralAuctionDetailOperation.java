/*
 * Loads the details of one integral auction for an activity and gift: the activity itself and the
 * call records placed on it. Both ids go into a hand-built envelope with the common header, and
 * the reply's head is decoded into ApiResult. On code 0, body.data becomes a GiftActivity and
 * body.list becomes a list of IntegralCallRecord. On failure the server's message is stored; parse
 * errors are only printed.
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
 * 积分拍卖详情
 */

public class IntegralAuctionDetailOperation implements RequestService.Operation {

	private static final String TAG = IntegralAuctionDetailOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {

		String activityId = request.getString("activityId");
		String giftId = request.getString("giftId");

		NetworkConnection netconn = new NetworkConnection(context, "http://api.example/pmcs/masterController/ctrl.json");

		StringBuilder builder = new StringBuilder();
		// activityId and giftId are appended verbatim, and null parameters appear as the text
		// null.
		String json = builder
				.append("{\"head\":{\"action\":\"integralAuctionDeatail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"activityId\":\"")
				.append(activityId)
				.append("\",\"giftId\":\"")
				.append(giftId)
				.append("\"},")
				.append(AppUtils.buildRequestHeader(context))
				.append("}}")
				.toString();
		netconn.setPostText(json);
		DebugLog.logDebug(TAG, "{\"head\":{\"action\":\"integralAuctionDeatail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"activityId\":\""
				+ activityId + "\",\"giftId\":\"" + giftId + "\"}," + AppUtils.buildRequestHeader(context) + "}}");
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
				if (resultCode == 0) {
					String body = jsonObject.getString("body");
					JSONObject json1 = new JSONObject(body);
					// data and list are siblings inside body: data is one object and list is an
					// array. Each is re-read as a string before Gson parses it.
					String dataString = json1.getString("data");
					GiftActivity item = gson.fromJson(dataString, GiftActivity.class);
					String list = json1.getString("list");
					List<IntegralCallRecord> dataList = gson.fromJson(list,
							new TypeToken<List<IntegralCallRecord>>() {
							}.getType());

					// The cast relies on Gson creating an ArrayList for a List target type.
					bundle.putParcelableArrayList("intergralauction_detail_list_data",
							(ArrayList<? extends Parcelable>) dataList);
					bundle.putParcelable("intergralauction_detail_data", item);
				} else {
					String errormsg = responseHead2.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				// This is the same result-code key used by the exchange-list and auction-submit
				// operations, set for both success and failure.
				bundle.putInt("bundle_extra_login", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
}
