/*
 * Loads the detail groups of a meter-reading task for one building and unit. The request names
 * ApiUrls.obtainMeterDetailPath and carries taskId, buildingCode and unitCode, followed by the
 * common fields from AppUtils. The result Bundle starts out marked as failed with a generic
 * message. A parsed head then replaces the code, and on code 0 the body's list becomes
 * SubTaskGroup objects stored as a Serializable. The Bundle is also held in a static field that
 * each call replaces.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterReadItemDetailOperation implements RequestService.Operation {

	private static final String LOG_TAG = MeterReadItemDetailOperation.class
			.getSimpleName();

	/**
	 * Replaced on every call; holds the latest detail result and is the object returned.
	 */
	public static Bundle meterReadItemDetailBundle;

	@Override
	public Bundle execute(Context context, Request request) {

		String taskId = request.getString("meterread_item_detail_taskId");
		String buildingCode = request
				.getString("meterread_item_detail_buildingcode");
		String unitCode = request.getString("meterread_item_detail_unitcode");

		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");

		// 身份验证
		networkConnection.setSslValidationEnabled(true);

		StringBuilder postTextBuffer = new StringBuilder("{");

		postTextBuffer.append("\"head\":{\"action\":\""
				+ ApiUrls.obtainMeterDetailPath
				+ "\",\"resultCode\":\"0\"," + "\"errorMsg\":\"OK!\"},");

		postTextBuffer.append("\"body\":{\"data\":{");

		postTextBuffer.append("\"taskId\":\"" + taskId + "\"");
		postTextBuffer.append(",");
		postTextBuffer.append("\"buildingCode\":\"" + buildingCode + "\"");
		postTextBuffer.append(",");
		// All three values are sent as quoted strings exactly as given.
		postTextBuffer.append("\"unitCode\":\"" + unitCode + "\"");

		// body的下
		postTextBuffer.append("}");
		// 加入api要求的公参
		postTextBuffer.append(",");
		postTextBuffer.append(AppUtils.buildRequestHeader(context));
		postTextBuffer.append("}}");

		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());
		// Mirrors the posted body by hand and calls buildRequestHeader again, so a change to the
		// request must be made here too.
		Log.v(LOG_TAG, "{\"head\":{\"action\":\""
				+ ApiUrls.obtainMeterDetailPath
				+ "\",\"resultCode\":\"0\"," + "\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{" + "\"taskId\":\"" + taskId + "\"" + ","
				+ "\"buildingCode\":\"" + buildingCode + "\"" + ","
				+ "\"unitCode\":\"" + unitCode + "\"" + "}" + ","
				+ AppUtils.buildRequestHeader(context) + "}}");
		// 执行网络操作
		NetworkConnection.ConnectionResult result = networkConnection
				.execute();
		String mereadlist_result = result.body;
		Log.d(LOG_TAG, mereadlist_result);
		meterReadItemDetailBundle = new Bundle();
		// 默认为失败状态，解析成功后覆盖
		meterReadItemDetailBundle.putInt(
				"response_get_meterread_item_detail", -1);
		meterReadItemDetailBundle.putString("response_error_message",
				"Invalid response from server");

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
					// The list is read from body directly, under "list".
					body = data1.getString("list");

					List<SubTaskGroup> mTaskItemDetailList = gson
							.fromJson(body,
									new TypeToken<List<SubTaskGroup>>() {
									}.getType());

					// Stored as Serializable rather than a Parcelable list; the cast holds because
					// Gson builds an ArrayList for a List type.
					meterReadItemDetailBundle.putSerializable(
							"response_get_meterread_item_detail_data",
							(Serializable) mTaskItemDetailList);
				} else {

					String errMsg = meterReadListHead.getErrormsg();

					// Replaces the preset generic message with the server's own.
					meterReadItemDetailBundle.putString(
							"response_error_message", errMsg);
				}

				// On success code 0 replaces -1, but the preset "Invalid response from server"
				// message stays in the Bundle, so callers must check the code before the message.
				meterReadItemDetailBundle.putInt(
						"response_get_meterread_item_detail", resultCode);
			}

		} catch (JSONException je) {
			// Only printed; the -1 code and the generic message set above become the result.
			je.printStackTrace();
		}

		return meterReadItemDetailBundle;
	}

}
