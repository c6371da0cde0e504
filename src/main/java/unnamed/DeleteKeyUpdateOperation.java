/*
 * Sends a deleteKeyUpdate request for the user and cell ids taken from the Request, and reports
 * the server's result code. The JSON is built by string concatenation and posted to the controller
 * endpoint only when AppUtils reports a network. The reply's head object is mapped through Gson to
 * ApiResult. The returned Bundle carries at most the result code and stays empty when offline,
 * when the reply has no head, or when parsing fails.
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

public class DeleteKeyUpdateOperation implements RequestService.Operation {
	
    @Override
    public Bundle execute(Context context, Request request) {
    	String userid, cellid;

    	userid = request.getString("dekete_key_update_operation_userid");
        cellid = request.getString("dekete_key_update_operation_cellid");
        
        NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
		// 身份验证
		networkConnection.setSslValidationEnabled(true);

		StringBuilder postTextBuffer = new StringBuilder("{");
		// 构建json请求数据
		// 加入api要求的上下头
		postTextBuffer.append("\"head\":{\"action\":\"deleteKeyUpdate\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},");
		// body的上
		postTextBuffer.append("\"body\":{\"data\":{");
		
		// The ids are placed between plain quotes exactly as given, under the keys userId and
		// cellId.
		postTextBuffer.append("\"userId\":\"" + userid + "\"");
		postTextBuffer.append(",");
		postTextBuffer.append("\"cellId\":\"" + cellid + "\"");

		// body的下
		postTextBuffer.append("}");
		postTextBuffer.append("}");
		postTextBuffer.append("}");

		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());

		System.out.println("IMAppointmentListOperation  request{\"head\":{\"action\":\"deleteKeyUpdate\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userid\":\""
				+ userid + "\",\"cellid\":\"" + cellid + "\"}}}");
		
		Bundle resultData = new Bundle();
		
		// Offline, no request is made and the empty Bundle is returned, so callers must treat a
		// missing result code as no answer.
		if (AppUtils.isNetworkAvailable(context )) {
			
			NetworkConnection.ConnectionResult result = networkConnection.execute();
			String orderlist_result = result.body;
			try {
				JSONObject jsobject = new JSONObject(orderlist_result);
				if (jsobject.has("head")) {
					// 填充获取head
					String head = jsobject.getString("head");
					Gson gson = new Gson();
					ApiResult result1 = gson.fromJson(head, ApiResult.class);
					int resultCode = result1.getResultcode();
					// Success and failure are not split here; the caller decides from the code
					// alone.
					resultData.putInt("dekete_key_update_operation_resultcode", resultCode);
				}
			} catch (JSONException e) {
				// A malformed reply is only printed, so the Bundle holds no code.
				e.printStackTrace();
			}
		}
		return resultData;
	}
}
