/*
 * Saves a delivery address by reading ten address fields from the request, posting them as a
 * hand-built JSON document, and reporting the server's result code in a Bundle. Each value passes
 * through esc, so quotes and control characters cannot break the JSON. The bundle is a static
 * field that each call replaces, and a nonzero code also carries the error message.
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

public class UpdateOtoAddressOperation implements RequestService.Operation {

	public static Bundle resultBundle;
	
	@Override
	public Bundle execute(Context context, Request request) {
		String optType = request.getString("new_addr_optType");
		String id = request.getString("new_addr_id");
		String userId = request.getString("new_addr_userId");
		String receiverName = request.getString("new_addr_receiverName");
		String provinceCode = request.getString("new_addr_provinceCode");
		String cityCode = request.getString("new_addr_cityCode");
		String regionCode = request.getString("new_addr_regionCode");
		String receiverStreet = request.getString("new_addr_receiverStreet");
		String receiverPhone = request.getString("new_addr_receiverPhone");
		String isUsed = request.getString("new_addr_isUsed");
		
		// 运用Datadroid执行NETWORK POST请求
		NetworkConnection networkConnection = new NetworkConnection(context, "http://service.example/pmcs/masterController/ctrl.json");
		StringBuilder sb = new StringBuilder();
		sb.append("{\"head\":{\"action\":\"updateotoaddress\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
		// Every field is sent as a JSON string. A missing one becomes the text null, because esc
		// goes through String.valueOf.
		sb.append("\"body\":{\"data\":{\"optType\":\"").append(esc(optType))
				.append("\",\"id\":\"").append(esc(id))
				.append("\",\"userId\":\"").append(esc(userId))
				.append("\",\"receiverName\":\"").append(esc(receiverName))
				.append("\",\"provinceCode\":\"").append(esc(provinceCode))
				.append("\",\"cityCode\":\"").append(esc(cityCode))
				.append("\",\"regionCode\":\"").append(esc(regionCode))
				.append("\",\"receiverStreet\":\"").append(esc(receiverStreet))
				.append("\",\"receiverPhone\":\"").append(esc(receiverPhone))
				.append("\",\"isUsed\":\"").append(esc(isUsed)).append("\"},");
		// Whatever buildRequestHeader returns is spliced in after the comma that follows data, so
		// it must read as further members of body.
		sb.append(AppUtils.buildRequestHeader(context)).append("}}");
		networkConnection.setPostText(sb.toString());
		networkConnection.setSslValidationEnabled(true);
		String bodyStr = networkConnection.execute().body; // POST请求返回的JSON数据
		
		resultBundle = new Bundle();
		
		try {
			JSONObject jsonObject = new JSONObject(bodyStr);
			// 接收结果数据
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				ApiResult rh = (new Gson()).fromJson(head, ApiResult.class);
				int resultCode = rh.getResultcode();
				if (resultCode != 0) {
					String errorMsg = rh.getErrormsg();
					resultBundle.putString("response_error_message", errorMsg);
				}
				// Stored only when the reply has a head. Otherwise, or on a JSONException, the
				// returned bundle is empty.
				resultBundle.putInt("bundle_extra_updateotoaddress", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultBundle;
	}

	private static String esc(String s) {
		// JSONObject.quote escapes the text and wraps it in quotes, which the substring then
		// drops. For input a"b, quote returns "a\"b" and the result is a\"b.
		String q = JSONObject.quote(String.valueOf(s));
		return q.substring(1, q.length() - 1);
	}

}
