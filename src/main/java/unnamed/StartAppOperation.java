/*
 * Sends the startup request, made of the action startApk, an empty data object and the AppUtils
 * request header members, then logs the raw reply. The reply is never parsed, so the returned
 * Bundle only ever holds the marker response_startapp="startapp".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

/**
 * 
 * <p>
 * 启动基础数据
 * </p>
 * 
 */

public class StartAppOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection conn = new NetworkConnection(context,
				"http://api.service.example/pmcs/masterController/ctrl.json");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{").append("\"head\":{").append("\"action\":\"")
				.append("startApk").append("\"," + "\"resultCode\":\"0\",")
				.append("\"errorMsg\":\"OK!\"}").append(",\"body\":{\"data\":")
				.append("{}").append(",")
				.append(AppUtils.buildRequestHeader(context)).append("}}");
		String json = stringBuilder.toString();
		conn.setPostText(json);
		System.out.println("GroudOperation  request" + json);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult response = conn.execute();
		String body = response.body;
		DebugLog.logError("StartAppOperation", "start_result:" + body);
		Bundle bundle = new Bundle();
		// The marker is set whatever the server answered, so callers learn only that the call
		// completed.
		bundle.putString("response_startapp", "startapp");
		return bundle;
	}

}
