/*
 * Lists the units of one building for a meter-reading task. The request names
 * ApiUrls.obtainMeterUnitPath and carries taskId and buildingCode, followed by the common fields
 * from AppUtils. On result code 0 the body's list becomes UnitInfo Parcelables; otherwise the
 * head's error message is kept. A reply that fails parsing is reported as code -1 with the
 * parser's message. The result Bundle is also held in a static field that each call replaces.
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

public class MeterReadUnitOperation implements RequestService.Operation {

	private static final String LOG_TAG = MeterReadUnitOperation.class
			.getSimpleName();

	/**
	 * Replaced on every call; holds the latest unit list result and is the object returned.
	 */
	public static Bundle meterReadUnitBundle;

	@Override
	public Bundle execute(Context context, Request request) {

		String taskId = request.getString("meterread_item_taskId");
		String buildingCode = request
				.getString("meterread_item_buildingcode");

		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");

		StringBuilder postTextBuffer = new StringBuilder("{");

		postTextBuffer.append("\"head\":{\"action\":\""
				+ ApiUrls.obtainMeterUnitPath + "\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},");

		postTextBuffer.append("\"body\":{\"data\":{");

		postTextBuffer.append("\"taskId\":\"" + taskId + "\"");
		postTextBuffer.append(",");
		// Both values are sent as quoted strings exactly as given.
		postTextBuffer.append("\"buildingCode\":\"" + buildingCode + "\"");

		// body的下
		postTextBuffer.append("}");
		// 加入api要求的公参
		postTextBuffer.append(",");
		postTextBuffer.append(AppUtils.buildRequestHeader(context));
		postTextBuffer.append("}}");

		
		// Logs a hand-built copy of the body, calling buildRequestHeader a second time.
		Log.v(LOG_TAG,
				"{\"head\":{\"action\":\"" + ApiUrls.obtainMeterUnitPath
						+ "\",\"resultCode\":\"0\","
						+ "\"errorMsg\":\"OK!\"},"
						+ "\"body\":{\"data\":{" + "\"taskId\":\"" + taskId
						+ "\"" + "," + "\"buildingCode\":\"" + buildingCode
						+ "\"" + "}" + "," + AppUtils.buildRequestHeader(context)
						+ "}}");

		// 身份验证
		networkConnection.setSslValidationEnabled(true);
		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());
		// 执行网络操作
		NetworkConnection.ConnectionResult result = networkConnection
				.execute();
		String mereadlist_result = result.body;

		Log.d(LOG_TAG, mereadlist_result);

		// Created fresh each call, so a reply without head returns an empty Bundle.
		meterReadUnitBundle = new Bundle();

		Gson gson = new Gson();
		try {
			JSONObject jsobject = new JSONObject(mereadlist_result);
			if (jsobject.has("head")) {

				ApiResult meterReadUnitHead = gson.fromJson(
						jsobject.getString("head"), ApiResult.class);

				int resultCode = meterReadUnitHead.getResultcode();

				if (resultCode == 0) {

					String body = jsobject.getString("body");

					JSONObject data1 = new JSONObject(body);
					// The units sit directly in body under "list".
					body = data1.getString("list");

					List<UnitInfo> mUnitList = gson.fromJson(body,
							new TypeToken<List<UnitInfo>>() {
							}.getType());

					// The cast holds because Gson builds an ArrayList for a List type.
					meterReadUnitBundle
							.putParcelableArrayList(
									"response_get_meterread_unit_data",
									(ArrayList<? extends Parcelable>) mUnitList);
				}

				else {

					String errMsg = meterReadUnitHead.getErrormsg();

					meterReadUnitBundle.putString("response_error_message",
							errMsg);

				}
				// Written for both outcomes, so the caller checks the code before the list or the
				// message.
				meterReadUnitBundle.putInt("response_get_meterread_unit",
						resultCode);
			}

		} catch (JSONException je) {
			je.printStackTrace();
			// A parse failure after a successful head still ends as -1: for a code-0 head with a
			// body that is not an object, new JSONObject throws and this overwrites nothing yet
			// stored.
			meterReadUnitBundle.putInt("response_get_meterread_unit", -1);
			meterReadUnitBundle.putString("response_error_message", je.getMessage());

		}

		return meterReadUnitBundle;

	}

}
