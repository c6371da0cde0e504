/*
 * Lists the meter-reading items of one task in a given status. The request names
 * ApiUrls.obtainMeterItemPath and carries taskId and taskStatus, followed by the common fields
 * from AppUtils. On result code 0 the body's list becomes MeterReadTaskItemInfo Parcelables;
 * otherwise the head's error message is kept. The code is stored for both outcomes, and the result
 * Bundle is also held in a static field that each call replaces.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterReadTaskItemOperation implements RequestService.Operation {

	private static final String LOG_TAG = MeterReadTaskItemOperation.class
			.getSimpleName();

	/**
	 * Replaced on every call; holds the latest item list result and is the object returned.
	 */
	public static Bundle meterReadTaskItemBundle;

	@Override
	public Bundle execute(Context context, Request request) {

		String taskId = request.getString("meterreadtask_item_taskId");
		String taskStatus = request.getString("meterreadtask_item_taskStatus");

		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");

		StringBuilder postTextBuffer = new StringBuilder("{");

		postTextBuffer.append("\"head\":{\"action\":\""
				+ ApiUrls.obtainMeterItemPath + "\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},");

		postTextBuffer.append("\"body\":{\"data\":{");

		postTextBuffer.append("\"taskId\":\"" + taskId + "\"");
		postTextBuffer.append(",");
		// Both values are sent as quoted strings exactly as given.
		postTextBuffer.append("\"taskStatus\":\"" + taskStatus + "\"");

		// body的下
		postTextBuffer.append("}");
		// 加入api要求的公参
		postTextBuffer.append(",");
		postTextBuffer.append(AppUtils.buildRequestHeader(context));
		postTextBuffer.append("}}");
		// Logs a hand-built copy of the body, calling buildRequestHeader a second time.
		Log.v(LOG_TAG, "{\"head\":{\"action\":\"" + ApiUrls.obtainMeterItemPath
				+ "\",\"resultCode\":\"0\"," + "\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{" + "\"taskId\":\"" + taskId + "\""
				+ "," + "\"taskStatus\":\"" + taskStatus + "\"" + "}" + ","
				+ AppUtils.buildRequestHeader(context) + "}}");

		// 身份验证
		networkConnection.setSslValidationEnabled(true);
		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());
		// 执行网络操作
		NetworkConnection.ConnectionResult result = networkConnection
				.execute();
		String mereadlist_result = result.body;

		Log.d(LOG_TAG, mereadlist_result);

		// Created fresh, so a reply without head or one that fails parsing returns an empty
		// Bundle.
		meterReadTaskItemBundle = new Bundle();

		Gson gson = new Gson();
		try {
			JSONObject jsobject = new JSONObject(mereadlist_result);
			if (jsobject.has("head")) {

				ApiResult meterReadListHead = gson.fromJson(
						jsobject.getString("head"), ApiResult.class);

				int resultCode = meterReadListHead.getResultcode();

				if (resultCode == 0) {

					String body = jsobject.getString("body");

					JSONObject data1 = new JSONObject(body);
					// The items sit directly in body under "list".
					body = data1.getString("list");

					List<MeterReadTaskItemInfo> mMeterReadTaskItemList = gson
							.fromJson(
									body,
									new TypeToken<List<MeterReadTaskItemInfo>>() {
									}.getType());

					// The cast holds because Gson builds an ArrayList for a List type.
					meterReadTaskItemBundle
							.putParcelableArrayList(
									"response_get_meterreadtask_item_data",
									(ArrayList<? extends Parcelable>) mMeterReadTaskItemList);
				}

				else {

					String errMsg = meterReadListHead.getErrormsg();

					meterReadTaskItemBundle.putString(
							"response_error_message", errMsg);

				}
				// Present only when head was parsed; the caller checks it before reading data or
				// message.
				meterReadTaskItemBundle.putInt(
						"response_get_meterreadtask_item", resultCode);
			}

		} catch (JSONException je) {
			// Only printed; unlike MeterReadUnitOperation no -1 code is recorded, so the key may
			// be missing.
			je.printStackTrace();

		}

		return meterReadTaskItemBundle;

	}

}
