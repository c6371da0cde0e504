/*
 * Submits a meter reading for a task and meter, then returns the server's answer. The request
 * names its action through ApiUrls.commitMeterRecordPath and carries taskId, meterId,
 * currentRecordData and optionCode as quoted strings, followed by the common fields from AppUtils.
 * On result code 0 the body's data object becomes a MeterReadResult Parcelable; otherwise the
 * head's error message is kept. The Bundle is also held in a static field, and a reply that is not
 * valid JSON is rethrown as a RuntimeException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterReadCommitOperation implements RequestService.Operation {

	private static final String LOG_TAG = MeterReadCommitOperation.class
			.getSimpleName();

	/**
	 * Replaced on each call; it is the same object that execute returns.
	 */
	public static Bundle meterReadCommitBundle;

	@Override
	public Bundle execute(Context context, Request request) {

		String taskId = request.getString("meterread_commit_taskId");
		String meterId = request.getString("meterread_commit_meterid");
		String currentRecordData = request
				.getString("meterread_commit_currentrecorddata");
		String optionCode = request.getString("meterread_commit_optioncode");

		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");

		// 身份验证
		networkConnection.setSslValidationEnabled(true);

		StringBuilder postTextBuffer = new StringBuilder("{");

		postTextBuffer.append("\"head\":{\"action\":\""
				+ ApiUrls.commitMeterRecordPath + "\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},");

		postTextBuffer.append("\"body\":{\"data\":{");

		postTextBuffer.append("\"taskId\":\"" + taskId + "\"");
		postTextBuffer.append(",");
		postTextBuffer.append("\"meterId\":\"" + meterId + "\"");
		postTextBuffer.append(",");
		// The reading travels as a JSON string, wrapped in quotes exactly as given.
		postTextBuffer.append("\"currentRecordData\":\"" + currentRecordData
				+ "\"");
		postTextBuffer.append(",");
		postTextBuffer.append("\"optionCode\":\"" + optionCode + "\"");

		// body的下
		postTextBuffer.append("}");
		// 加入api要求的公参
		postTextBuffer.append(",");
		postTextBuffer.append(AppUtils.buildRequestHeader(context));
		postTextBuffer.append("}}");

		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());
		// The logged text is rebuilt by hand to mirror the posted body and calls
		// buildRequestHeader a second time, so edits to the request must be made in both places.
		Log.v(LOG_TAG, "{\"head\":{\"action\":\""
				+ ApiUrls.commitMeterRecordPath + "\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},\"body\":{\"data\":{" + "\"taskId\":\""
				+ taskId + "\"" + ",\"meterId\":\"" + meterId + "\""
				+ ",\"currentRecordData\":\"" + currentRecordData + "\""
				+ ",\"optionCode\":\"" + optionCode + "\"" + "}" + ","
				+ AppUtils.buildRequestHeader(context) + "}}");
		// 执行网络操作
		NetworkConnection.ConnectionResult result = networkConnection
				.execute();
		String meterreadcommit_result = result.body;
		Log.d(LOG_TAG, meterreadcommit_result);
		// Created before parsing, so even when the rethrow below fires, the static field already
		// holds this empty Bundle.
		meterReadCommitBundle = new Bundle();

		Gson gson = new Gson();
		try {
			JSONObject jsobject = new JSONObject(meterreadcommit_result);

			if (jsobject.has("head")) {

				ApiResult meterReadCommitHead = gson.fromJson(
						jsobject.getString("head"), ApiResult.class);

				int resultCode = meterReadCommitHead.getResultcode();

				if (resultCode == 0) {

					String body = jsobject.getString("body");

					JSONObject data1 = new JSONObject(body);
					// Unlike the meter list operations, the payload here is the data object inside
					// body, not a list.
					body = data1.getString("data");

					MeterReadResult meterReadResult = gson
							.fromJson(body, MeterReadResult.class);

					meterReadCommitBundle.putParcelable(
							"response_get_meterread_commit_data",
							meterReadResult);
				} else {

					String errMsg = meterReadCommitHead.getErrormsg();

					meterReadCommitBundle
							.putString("response_error_message", errMsg);
				}

				// Stored for both outcomes; a reply without head leaves only an empty Bundle.
				meterReadCommitBundle.putInt("response_get_meterread_commit",
						resultCode);
			}

		} catch (JSONException je) {
			je.printStackTrace();
			// Callers get an exception instead of a Bundle for a malformed reply.
			throw new RuntimeException(je);
		}

		return meterReadCommitBundle;
	}

}
