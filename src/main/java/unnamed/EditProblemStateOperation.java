/*
 * Sends an editProblemState action for one problem to the controller endpoint and reports the
 * server's result code. execute reads proId, state and type from the Request and splices them as
 * strings into a head/body JSON envelope. It posts that envelope with certificate validation
 * enabled, then parses only the response head into an ApiResult. The returned Bundle carries
 * response_bundle_code, plus response_error_message when the code is nonzero. It stays empty when
 * the response has no head or is not valid JSON.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.network.NetworkConnection.ConnectionResult;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑问题状态Operation
 * 
 */
public class EditProblemStateOperation implements RequestService.Operation {



	@Override
	public Bundle execute(Context context, Request request) {
		String proId = request.getString("proId");
		String state = request.getString("state");
		String type = request.getString("type");
		
		// 准备网络连接
		NetworkConnection networkConnection = new NetworkConnection(context,"http://community.example/pmcs/masterController/ctrl.json");
		// 配置json
		String bodyestr = "{\"head\":{\"action\":\"editProblemState\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"proId\":\"" + proId
				+ "\",\"type\":\"" + type + "\",\"state\":\"" + state+ "\"}," + AppUtils.buildRequestHeader(context) + "}}";
		// The text from AppUtils.buildRequestHeader is appended after data inside body, so it must
		// be a bare name/value fragment for the posted string to be valid JSON.
		networkConnection.setPostText(bodyestr);
		Log.v("UnitInfoOperation", "{\"head\":{\"action\":\"editProblemState\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"proId\":\"" + proId
				+ "\",\"type\":\"" + type + "\",\"state\":\"" + state+ "\"}," + AppUtils.buildRequestHeader(context) + "}}");
		
		
		// 开启SSL证书校验
		networkConnection.setSslValidationEnabled(true);
		// 执行连接并获得连接结果
		ConnectionResult response = networkConnection.execute();
		// 取出结果，是json格式
		String result = response.body;
		Log.i("UnitInfoOperation", result);
		Bundle bundle = new Bundle();
        try {
        	// 将获取到的string类型数据初始化为JSONObject
            JSONObject resultObj = new JSONObject(result);
            // 判断是否"head"字段，因为无论如何，一定要在"head"字段里头获取每次操作的结果
            if (resultObj.has("head")) {
                // 获得json中"head"字段，为一个json格式数据
                String responseHead = resultObj.getString("head");
                // Only head is read here; any body in the response is ignored, so callers learn
                // the outcome solely from the result code.
                Gson gson = new Gson();
                // 将"head"字段里的json数据解析到ResponseHead2对象上，便于直接使用该类获取返回结果状态码、错误信息等
                ApiResult appResponseHead = (gson.fromJson(responseHead, ApiResult.class));
                // 获取返回码
                int code = appResponseHead.getResultcode();
                // 当返回码不为0时，就是出错的情况，在bundle返回结果中添加错误信息
                if (code != 0)
                    bundle.putString("response_error_message", appResponseHead.getErrormsg());
                
                // 将返回码加到bundle里
                bundle.putInt("response_bundle_code", code);
            }
        } catch (JSONException e) {
            // A malformed response body is only printed, and the method then returns the Bundle
            // still empty.
            e.printStackTrace();
        }
		
		
		return bundle;
	}

}
