/*
 * Queries a device's status from a DDNS host named in the request, with the device serial number
 * in the query string, and copies the reply into a Bundle. A "device" member is parsed into
 * DeviceLinkInfo and stored as a Parcelable. A "result" member is stored as a string. The caller's
 * device index is put back into the Bundle alongside them. Either member may be absent, and its
 * key is then simply missing.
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

public class SdDeviceStatusOperation implements RequestService.Operation {

	private static final String TAG = SdDeviceStatusOperation.class
			.getSimpleName();
	/**
	 * Replaced with a new Bundle on each call and returned.
	 */
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {
		String sdDeviceDDNS = request.getString("sd_device_ddns");
		String sdDeviceSN = request.getString("sd_device_serial_number");
		String sdDeviceIndex = request.getString("sd_device_index");

		// The host part comes from the request's "sd_device_ddns" value, and the serial number is
		// placed unencoded into the bean.ddns query parameter.
		String url = "http://" + sdDeviceDDNS
				+ "/ddns/Device!toGetDevice.action?bean.ddns=" + sdDeviceSN
				+ "&bean.userId=1";
		NetworkConnection networkConnection = new NetworkConnection(context,
				url);
		networkConnection.setSslValidationEnabled(false);
		String strResponse = networkConnection.execute().body;
		DebugLog.logVerbose(TAG, "body------>" + strResponse);
		result = new Bundle();
		try {
			JSONObject responseObj = new JSONObject(strResponse);
			String device,resultString;
			if (responseObj.has("device")) {
				device = responseObj.getString("device");
				Gson gson = new Gson();
				DeviceLinkInfo body = gson.fromJson(device,
						DeviceLinkInfo.class);
				result.putParcelable("response_intelligent_sd_device_status",
						body);
			}
			if(responseObj.has("result")){
				resultString = responseObj.getString("result");
				result.putString("response_intelligent_sd_device_status_result",
						resultString);
			}
			// The index is added even when neither member is present. It is not added when the
			// reply fails to parse, because this put follows the parse inside the try.
			result.putString("response_intelligent_sd_device_index",
					sdDeviceIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
