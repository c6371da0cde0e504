/*
 * Resets an account password. It reads the phone number, new password and verification code from
 * the request keys it shares with registration, and posts an editpassword request. A head code of
 * 0 maps body.data onto UserInfo under response_login_data. Other codes store the server error
 * message, and the code goes under bundle_extra_regist.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import unnamed.UserInfo;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordOperation implements RequestService.Operation {
	
	/**
	 * Static, so each call overwrites the bundle that all callers see through this field; execute
	 * returns the one it built.
	 */
	public static Bundle resultBundle;

	@Override
	public Bundle execute(Context context, Request request) {
		// 构建参数
		String phoneNum = request.getString("regist_operation_phone_num");
		String password = request.getString("regist_operation_password");
		// The values pass through JSONObject.quote below, which escapes them and wraps them in
		// quotes. The password fills both newPass and ReNewPass, so the two always match.
		String identify = request.getString("regist_operation_identify");
		// 访问网络
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");
		// 构建Json数据，用户输入需转义
		String body = "{\"head\":{\"action\":\"editpassword\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"telNo\":"
				+ JSONObject.quote(phoneNum)
				+ ",\"newPass\":"
				+ JSONObject.quote(password)
				+ ",\"ReNewPass\":"
				+ JSONObject.quote(password)
				+ ",\"code\":"
				+ JSONObject.quote(identify)
				+ "},"
				+ AppUtils.buildRequestHeader(context) + "}}";
		connection.setPostText(body);
		// 开启SSL证书验证
		connection.setSslValidationEnabled(true);

		// 执行请求
		String responseString = connection.execute().body;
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
				if (resultcode == 0) {
					// 解析成功
					String bodyMsgJson = mJsonObject.getString("body");
					// 解析body里面的数据
					JSONObject bodyObject = new JSONObject(bodyMsgJson);
					String LoginData = bodyObject.getString("data");
					mGson = new Gson();
					UserInfo loginObj = mGson.fromJson(LoginData,
							UserInfo.class);
					// 解析成功，将body里面的登录数据存放到bundle对象中
					resultBundle.putParcelable("response_login_data", loginObj);
				} else {
					String errormsg = mResponseHead2.getErrormsg();
					resultBundle.putString("response_error_message", errormsg);
				}
				resultBundle.putInt("bundle_extra_regist", resultcode);
			}
		} catch (JSONException e) {
			// Only logged; each throwing call precedes any put, so the returned bundle is empty.
			e.printStackTrace();
		}

		return resultBundle;
	}
}
