/*
 * Asks the server to register the current user, taken from AppUtils.getUserId, under the
 * regisitEmchartUser action. Only failure is reported. The bundle gets response_error_message when
 * the head code is non-zero or the reply is not valid JSON. It stays empty on success or when no
 * head is present.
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

public class RegisterEmchartUserOperation implements RequestService.Operation {
	private static final String TAG = RegisterEmchartUserOperation.class.getSimpleName();
	/**
	 * Instance field reassigned on each call; the returned bundle is the one just built.
	 */
	Bundle resultBundle;
	@Override
	public Bundle execute(Context context, Request request) {
		// 访问网络
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");

		// 构建Json数据
		String body = "{\"head\":{\"action\":\"regisitEmchartUser\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"userId\":\""
				+ AppUtils.getUserId(context)
				+ "\"},"
				+ AppUtils.buildRequestHeader(context)
				+ "}}";
		connection.setPostText(body);

		Log.v(TAG,"{\"head\":{\"action\":\"regisitEmchartUser\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"userId\":\""
				+ AppUtils.getUserId(context)
				+ "\"},"
				+ AppUtils.buildRequestHeader(context)
				+ "}}");

		// 开启SSL证书验证
		connection.setSslValidationEnabled(true);

		// 执行请求
		String responseString = connection.execute().body;

		Log.v(TAG, "body------------------------>" + responseString.toString());

		resultBundle = new Bundle();
		try {
			JSONObject mJsonObject = new JSONObject(responseString);
			if (mJsonObject.has("head")) {
				String mHeadString = mJsonObject.getString("head");
				Gson mGson = new Gson();
				// 解析head里面的code，判断访问是否成功
				ApiResult mResponseHead2 = mGson.fromJson(mHeadString,
						ApiResult.class);

				int resultcode = mResponseHead2.getResultcode();
				// No result code is stored, so callers detect failure only by the presence of the
				// error message.
				if (resultcode != 0) {
					String errormsg = mResponseHead2.getErrormsg();
					resultBundle.putString("response_error_message", errormsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text null rather than storing
			// a null value.
			resultBundle.putString("response_error_message", String.valueOf(e.getMessage()));
		}
		
		return resultBundle;
	}

}
