/*
 * Logs a user in with phone number, password, IMEI and phone model and returns the outcome. The
 * request JSON carries these four fields in data, followed by the common fields from AppUtils, and
 * is posted to the controller endpoint. On result code 0 the body's data object is mapped to a
 * UserInfo Parcelable; otherwise the server's error message is kept. The result Bundle is also
 * kept in a static field, so the latest login result stays reachable after execute returns.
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

/**
 * Class representing the login operation.
 */
public class LoginOperation3 implements RequestService.Operation {
	/**
	 * Replaced by a new Bundle on every call and also returned, so it always holds the most recent
	 * call's result.
	 */
	public static Bundle loginResultBundle;
	
	@Override
	public Bundle execute(Context context, Request request) {
		// Get values from the request
		String telNo = request.getString("login_operation_username");
		String password = request.getString("login_operation_password");
		String imei = request.getString("login_operation_imei");// 手机串号
		String mobiletype = request.getString("login_operation_type");// 手机型号
		
		NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
		// Phone number and password pass through JSONObject.quote, which adds the quotes and
		// escapes special characters; imei and mobiletype are wrapped in plain quotes as given.
		StringBuilder postTextBuffer = new StringBuilder("{");
	
		 //加入api要求的上下头
		 postTextBuffer.append("\"head\":{\"action\":\"login\",\"resultCode\":\"0\"," +
		            "\"errorMsg\":\"OK!\"},");
		 //body的上
		 postTextBuffer.append("\"body\":{\"data\":{");
		 //手机号
    	 postTextBuffer.append("\"teleno\":" + JSONObject.quote(telNo));
    	 postTextBuffer.append(",");
		 //密码
		 postTextBuffer.append("\"password\":" + JSONObject.quote(password));
		 postTextBuffer.append(",");
		 //imei
		 postTextBuffer.append("\"imei\":\"" + imei + "\"");
		 postTextBuffer.append(",");
		 //mobiletype
		 postTextBuffer.append("\"mobiletype\":\"" + mobiletype + "\"");
		 //body的下
		 postTextBuffer.append("}");
    	 //加入api要求的公参
    	 postTextBuffer.append(",");
   	     // Lands after the comma that follows data, so the common fields become further members of
   	     // body.
   	     postTextBuffer.append(AppUtils.buildRequestHeader(context));
		 postTextBuffer.append("}}");
		// 身份验证
		networkConnection.setSslValidationEnabled(true);
		
		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());
		// 执行网络操作
		NetworkConnection.ConnectionResult result = networkConnection.execute();
		String Register_result = result.body;
		
		String head;
		// 初始化返回信息
	    loginResultBundle = new Bundle();

		try {
			JSONObject jsobject = new JSONObject(Register_result);
			// 判断获取服务器数据是否成功
			if (jsobject.has("head")) {
				// 填充获取head
				head = jsobject.getString("head");
				// 使用Gson包将your-json-text转为特定类的成员变量
				Gson gson = new Gson();
				ApiResult result1 = gson.fromJson(head, ApiResult.class);
				int resultCode = result1.getResultcode();
				// Only code 0 carries a user; the body's data object is mapped to UserInfo and
				// stored as a Parcelable.
				if (resultCode == 0) {
					String body = jsobject.getString("body");
					JSONObject data = new JSONObject(body);
					body = data.getString("data");
					UserInfo resultData = gson.fromJson(body, UserInfo.class);
					loginResultBundle.putParcelable("response_login_data",resultData);
				} else {
					String errorMsg = result1.getErrormsg();
					loginResultBundle.putString("response_error_message",
							errorMsg);
				}
				// Stored for both outcomes; a reply without head leaves the Bundle empty.
				loginResultBundle.putInt("bundle_extra_login", resultCode);

			}

		} catch (JSONException e) {
			// 您的json-text编码格式有错误
			e.printStackTrace();
			// A reply that is not JSON is reported as code -1 with the parser's message, which
			// callers can tell apart from a server error code.
			loginResultBundle.putString("response_error_message", e.getMessage());
			loginResultBundle.putInt("bundle_extra_login", -1);
		}
		return loginResultBundle;
	}
}
