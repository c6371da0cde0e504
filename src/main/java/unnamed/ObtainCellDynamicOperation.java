/*
 * Posts a caller-built JSON string to the service and turns the reply into a Bundle for the
 * DataDroid request service. Gson reads the reply's head. A zero result code stores the body's
 * list both as raw text and as a deserialized item list, and any other code stores the server's
 * error message. The result lives in a static field that each call replaces, so it holds only the
 * latest reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainCellDynamicOperation implements RequestService.Operation{

	
	public static Bundle resultBundle;
	
	@Override
	public Bundle execute(Context context, Request request) {
		// 接收被调用后传来的参数
		String body = request.getString("json");
		// 运用Datadroid执行NETWORK POST请求
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		networkConnection.setPostText(body);
		networkConnection.setSslValidationEnabled(true);
		body = networkConnection.execute().body; // POST请求返回的JSON数据
		
		resultBundle = new Bundle();
		

		
		try {
			// 解析json字符串返回对应内容数据
			JSONObject jsonObject = new JSONObject(body);
			// head 是成功或失败的标识
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				LogUtil2.logDebug("head", head);
				Gson gs = new Gson();
				ResponseHead rh = gs.fromJson(head, ResponseHead.class);
				String resultCode = rh.getResultCode();
				// Uses getResultCode, and falls back to getResultcode when that is null or empty.
				// A non-numeric value throws NumberFormatException, which the JSONException
				// handler below does not catch.
				int resultCodeInt = Integer.parseInt(resultCode == null || resultCode.equals("") ? rh.getResultcode() : resultCode);
				
				if (resultCodeInt == 0) {
					body = jsonObject.getString("body");
					LogUtil2.logDebug("body", body);
					JSONObject jsObj = new JSONObject(body);
					body = jsObj.getString("list");
					List<CellDynamicItem> couponList = gs.fromJson(body, new TypeToken<List<CellDynamicItem>>() {}.getType());
					resultBundle.putString("obtainCellDynamicData", body);
					resultBundle.putSerializable("obtainCellDynamicList", (Serializable) couponList);
				} else {
					String errorMsg = rh.getErrormsg();
					resultBundle.putString("response_error_message", errorMsg);
				}
				// Stored for success and failure alike, but skipped when the reply has no head,
				// which leaves the bundle empty.
				resultBundle.putInt("bundle_extra_login", resultCodeInt);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return resultBundle;
	}

}
