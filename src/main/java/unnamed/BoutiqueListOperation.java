/*
 * Loads a list of featured apps of a requested type through a query-string request. The type from
 * the request and the user, community, phone, device and client identifiers are all packed into
 * the servlet URL. The reply's "Result" field gates decoding: on "0" the "applist" array becomes
 * AppInfo objects, filed under a key chosen by the type.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueListOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String boutiquetype = request.getString("boutique_operation_type");
		StringBuilder sb = new StringBuilder();

		sb.append("http://community.example/");
		sb.append("pmcs_apply/servlet/ApplyServlet?msgCode=listquery");
		sb.append("&platform=android");
		sb.append("&type=").append(boutiquetype);
		sb.append("&userId=").append(AppUtils.getUserId(context));
		sb.append("&cellId=").append(AppUtils.getChosenCommunityId(context));
		sb.append("&tel=").append(AppUtils.getLoginData(context).teleno);
		sb.append("&imei=").append(AppUtils.getDeviceImei(context));
		// Unlike the other parameters, no key or ampersand is added here; clientType's value is
		// appended as it stands.
		sb.append(AppUtils.clientType);
		sb.append("&fromType=").append(AppUtils.fromType);

		DebugLog.logError("szc", sb.toString());

		NetworkConnection connection = new NetworkConnection(context, sb.toString());
		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;

		DebugLog.logError("szc", "boutique_result:" + result);

		Bundle resultBundle = new Bundle();
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("Result")) {
				Gson gson = new Gson();

				String resultcode = json.getString("Result");
				DebugLog.logError("Result", resultcode);
				if (resultcode.equals("0")) {
					String applist = json.getString("applist");
					DebugLog.logError("resultlist", applist);
					// The TypeToken subclass keeps the List<AppInfo> element type at runtime. The
					// casts below rely on Gson building an ArrayList for a List target.
					List<AppInfo> boutiqueinfolist = gson.fromJson(applist, new TypeToken<List<AppInfo>>() {
					}.getType());
					// "ad" entries go to the top banner list
					if (boutiquetype.equals("ad")) {
						resultBundle.putParcelableArrayList("boutiqueinfotop", (ArrayList<AppInfo>) boutiqueinfolist);
					} else {
						resultBundle.putParcelableArrayList("boutiqueinfo", (ArrayList<AppInfo>) boutiqueinfolist);
					}
				}
				// The type is echoed back even for a non-zero result, so a caller that issues
				// several types can match each reply to its request.
				resultBundle.putString("boutiquetype", boutiquetype);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultBundle;
	}

}
