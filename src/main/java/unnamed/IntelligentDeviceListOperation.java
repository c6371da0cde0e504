/*
 * Posts a caller-built JSON string and parses a list of device types from the reply. The list is
 * returned in a Bundle, and the raw list JSON is also written to a cache. The head is read as
 * ResponseHead, with the same two-spelling result-code fallback as the future-market call. On code
 * 0, the body's list becomes DeviceType objects; otherwise the error message is stored. No result
 * code is put in the Bundle.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentDeviceListOperation implements RequestService.Operation {

	private static final String TAG = IntelligentDeviceListOperation.class
			.getSimpleName();
	/**
	 * Replaced with a new Bundle on each call and returned.
	 */
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");
		String json = request.getString("json");
		DebugLog.logVerbose(TAG, "JSON------>" + json);
		networkConnection.setPostText(json);
		String strResponse = networkConnection.execute().body;
		DebugLog.logVerbose(TAG, "body------>" + strResponse);
		result = new Bundle();
		try {
			JSONObject responseObj = new JSONObject(strResponse);
			String head, body, list;
			if (responseObj.has("head")) {
				head = responseObj.getString("head");
				Gson gson = new Gson();
				ResponseHead responseHead = gson.fromJson(head,
						ResponseHead.class);
				String resultCode = responseHead.getResultCode();
				int rc = 0;
				// resultCode is preferred, and resultcode is used only when resultCode is null or
				// empty. A non-numeric code throws NumberFormatException, which this catch does
				// not handle.
				if (resultCode == null || resultCode.equals("")) {
					String resultcode = responseHead.getResultcode();
					rc = Integer.parseInt(resultcode);
				} else {
					rc = Integer.parseInt(resultCode);
				}
				if (rc == 0) {
					body = responseObj.getString("body");
					JSONObject jsb = new JSONObject(body);
					list = jsb.getString("list");
					// The anonymous TypeToken subclass keeps the List<DeviceType> element type for
					// Gson.
					Type deviceTypeList = new TypeToken<List<DeviceType>>() {
					}.getType();
					List<DeviceType> listDt = gson.fromJson(list,
							deviceTypeList);
					result.putParcelableArrayList(
							"response_intelligent_device_data",
							(ArrayList<? extends Parcelable>) listDt);
					// The cache receives the unparsed list string, not the objects. It is written
					// only after a code-0 reply whose list parsed, so an error reply leaves the
					// previous cache untouched.
					CacheUtil.writeCache("intelligent_device_type_list",
							list);
				} else {
					String errormsg = responseHead.getErrormsg();
					result.putString("response_error_message", errormsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
