/*
 * Fetches the meter-reading tasks for a user in a cell. The request names
 * ApiUrls.queryMeterTaskPath and carries userId and cellId, followed by the common fields from
 * AppUtils. On result code 0 the body's list becomes ReadTask Parcelables; otherwise the head's
 * error message is kept. The code is stored for both outcomes, and the result Bundle is also held
 * in a static field that each call replaces.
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

public class MeterReadTaskOperation implements RequestService.Operation {

	private static final String LOG_TAG = MeterReadTaskOperation.class
			.getSimpleName();

	/**
	 * Replaced on every call; holds the latest task list result and is the object returned.
	 */
	public static Bundle meterReadTaskBundle;

	@Override
	public Bundle execute(Context context, Request request) {

		String userId = request.getString("meterreadtask_userId");
		String cellId = request.getString("meterreadtask_cellId");

		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");
		StringBuilder postTextBuffer = new StringBuilder("{");

		postTextBuffer.append("\"head\":{\"action\":\""
				+ ApiUrls.queryMeterTaskPath + "\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},");

		postTextBuffer.append("\"body\":{\"data\":{");

		postTextBuffer.append("\"userId\":\"" + userId + "\"");
		postTextBuffer.append(",");
		// Both ids are sent as quoted strings exactly as given.
		postTextBuffer.append("\"cellId\":\"" + cellId + "\"");

		// body的下
		postTextBuffer.append("}");
		// 加入api要求的公参
		postTextBuffer.append(",");
		postTextBuffer.append(AppUtils.buildRequestHeader(context));
		postTextBuffer.append("}}");

		// Logs a hand-built copy of the body that must be kept in step with the request, and calls
		// buildRequestHeader again.
		Log.v(LOG_TAG,
				"{\"head\":{\"action\":\"" + ApiUrls.queryMeterTaskPath
						+ "\",\"resultCode\":\"0\","
						+ "\"errorMsg\":\"OK!\"},"
						+ "\"body\":{\"data\":{" + "\"userId\":\"" + userId
						+ "\"" + ",\"cellId\":\"" + cellId + "\"" + "}" + ","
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

		// Created fresh each call, so a reply without head returns an empty Bundle.
		meterReadTaskBundle = new Bundle();

		Gson gson = new Gson();
		try {
			JSONObject jsobject = new JSONObject(mereadlist_result);

			if (jsobject.has("head")) {

				ApiResult meterReadTaskHead = gson.fromJson(
						jsobject.getString("head"), ApiResult.class);

				int resultCode = meterReadTaskHead.getResultcode();

				// 界面成功处理部分
				if (resultCode == 0) {

					String body = jsobject.getString("body");

					JSONObject data1 = new JSONObject(body);
					// The tasks sit directly in body under "list".
					body = data1.getString("list");


					List<ReadTask> mReadTaskList = gson.fromJson(body,new TypeToken<List<ReadTask>>() {}.getType());

					// The cast holds because Gson builds an ArrayList for a List type.
					meterReadTaskBundle.putParcelableArrayList(
							"response_get_meterreadtask_data",
							(ArrayList<? extends Parcelable>) mReadTaskList);
				}

				else {

					// The server's message is passed on as is for the caller to show.
					String errMsg = meterReadTaskHead.getErrormsg();

					meterReadTaskBundle
							.putString("response_error_message", errMsg);
				}

				// Written for both outcomes; absent when the reply has no head or fails parsing.
				meterReadTaskBundle.putInt("response_get_meterreadtask",
						resultCode);
			}

		} catch (JSONException je) {

			// Only printed; the caller then finds no result code in the Bundle.
			je.printStackTrace();
		}

		return meterReadTaskBundle;

	}

}
