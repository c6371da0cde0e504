/*
 * Posts a caller-built JSON request, taken from the Request's json string, and reports only
 * success or failure. The response head is read into ResponseHead, and its code is taken from
 * getResultCode or, if that is null or empty, from getResultcode. Code 0 stores the string 0 under
 * response_success_message; other codes store the head's error message. No response body data is
 * read, and a JSONException's message is stored under response_error_message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.network.NetworkConnection.ConnectionResult;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResultOperation implements RequestService.Operation{

    private static final String logTag = SimpleResultOperation.class
			.getSimpleName();
    
    /**
     * Static and replaced by every execute; it is the same Bundle the call returns.
     */
    public static Bundle resultBundle;
    
	@Override
	public Bundle execute(Context context, Request request) {
		
		// 准备网络连接
		NetworkConnection networkConnection = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
		
		String jsonStr = request.getString("json");
		LogUtil.v(this.logTag, "JSON------>"+jsonStr);
		networkConnection.setPostText(jsonStr);
		
		// 关闭SSL证书校验
		networkConnection.setSslValidationEnabled(false);
		// 执行连接并获得连接结果
		ConnectionResult response = networkConnection.execute();
		// 取出结果，是json格式
		String resultJsonStr = response.body;
		LogUtil.v(this.logTag, "body------>"+resultJsonStr);
		resultBundle = new Bundle();
		
		try {
			// 将获取到的string类型数据初始化为JSONObject
			JSONObject resultObj = new JSONObject(resultJsonStr);
			// 判断是否"head"字段，因为无论如何，一定要在"head"字段里头获取每次操作的结果
			if (resultObj.has("head")) {
				// 获得json中"head"字段，为一个json格式数据
				String responseHead = resultObj.getString("head");
				Gson gson = new Gson();
				// 将"head"字段里的json数据解析到ResponseHead对象上，便于直接使用该类获取返回结果状态码、错误信息等
				ResponseHead appResponseHead = (gson.fromJson(responseHead, ResponseHead.class));
				// 获取返回码
				String codeStr = appResponseHead.getResultCode();
				
				int code = -1;
				
				if(codeStr==null || codeStr.equals("")){
					codeStr = appResponseHead.getResultcode();
					
				}
					
				code = Integer.parseInt(codeStr);
				// 当返回码为0时，就是执行正确的情况，
				if (code == 0) {
					// Success is signalled by the presence of this key; the numeric code is not
					// stored separately.
					resultBundle.putString("response_success_message", "0");
				} else {
					// 当返回码不为0时，就是出错的情况，在bundle返回结果中添加错误信息
					String errorMsg = appResponseHead.getErrormsg();
					resultBundle.putString("response_error_message", errorMsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultBundle.putString("response_error_message", e.getMessage());
		}
		return resultBundle;
	}

}
