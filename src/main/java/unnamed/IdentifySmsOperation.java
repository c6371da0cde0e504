/*
 * Asks the server to send an SMS verification code to a phone number and reports the server's
 * result code. The number and version are signed through AppUtils.signParams and sent under an
 * action chosen by the type parameter. The outcome is written into a static Bundle, so each call
 * replaces the Bundle that every other reader of result sees.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifySmsOperation implements RequestService.Operation {
	/**
	 * Shared across all instances. A new Bundle is assigned on every execute call and is also
	 * returned.
	 */
	public static Bundle result;// 返回结果

	@Override
	public Bundle execute(Context context, Request request) {
		String identify_operation_telno = request.getString("identify_operation_telno");
		String type = request.getString("identify_operation_type");
		String verison = request.getString("identify_operation_version");
		NetworkConnection netconn = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		// The signature is computed over exactly teleno and version. These map entries must hold
		// the same values that are placed in the JSON below.
		Map<String, String> params = new HashMap<String, String>();
		params.put("teleno", identify_operation_telno);// 数据
		params.put("version", verison);
		String jsonString;
		// type must be non-null, since equals is called on it. "1" selects sendsms and any other
		// value selects sendsmsUpdate; the two bodies are otherwise identical.
		if (type.equals("1")) {
			jsonString = "{\"head\":{\"action\":\"sendsms\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"teleno\":\""
					+ identify_operation_telno
					+ "\",\"version\":\""
					+ verison
					+ "\",\"signature\":\""
					+ AppUtils.signParams(params)
					+ "\"},"
					+ AppUtils.buildRequestHeader(context) + "}}";
		} else {
			jsonString = "{\"head\":{\"action\":\"sendsmsUpdate\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"teleno\":\""
					+ identify_operation_telno
					+ "\",\"version\":\""
					+ verison
					+ "\",\"signature\":\""
					+ AppUtils.signParams(params)
					+ "\"},"
					+ AppUtils.buildRequestHeader(context) + "}}";
		}
		netconn.setPostText(jsonString);
		String requestResult = netconn.execute().body;
		result = new Bundle();
		try {
			JSONObject json = new JSONObject(requestResult);
			if (json.has("head")) { // 是否数据是否为空
				String head = json.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head, ApiResult.class);// 获取返回码
				int resultCode = responseHead2.getResultcode();
				if (resultCode != 0) {// 有错误 0表示返回正确
					String errormsg  = responseHead2.getErrormsg();
					result.putString("response_error_message", errormsg);
				}
				// Stored whenever the reply has a head. The error message above is added only for
				// non-zero codes.
				result.putInt(
						"bundle_extra_authresult", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
