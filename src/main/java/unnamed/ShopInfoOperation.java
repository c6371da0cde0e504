/*
 * Fetches one partner's shop details for a given city and cell and returns them as a Partner.
 * execute reads three string parameters from the Request and inserts them into body.data of a
 * request whose action is ApiUrls.obtainPartnersPath. It posts that request with certificate
 * validation enabled. On result code 0, the object under body.data is deserialized by Gson into
 * response_shopinfo_data; otherwise the head's error message is stored. The code goes under
 * response_shopinfo in both cases. A JSONException puts its message under response_error_message
 * and returns the partly filled static resultBundle.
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

/**
 *	获得商家信息Operation
 * 
 */
public class ShopInfoOperation implements RequestService.Operation {

    private static final String logTag = ShopInfoOperation.class.getSimpleName();

    /**
     * Static and replaced on each execute, so it refers to the Bundle from the latest call.
     */
    public static Bundle resultBundle;

    @Override
    public Bundle execute(Context context, Request request) {
        String city = request.getString("shopinfo_city");
        String cellId = request.getString("shopinfo_cellid");
        // The three values are placed into data as partnerId, city and cellId, each quoted as a
        // JSON string whatever its content.
        String partnerId = request.getString("shopinfo_partnerid");

        // 准备网络连接
        NetworkConnection networkConnection = new NetworkConnection(context, "http://community.example/pmcs/masterController/ctrl.json");
        // 配置json
        String bodyjsonStr = "{\"head\":{\"action\":\"" + ApiUrls.obtainPartnersPath + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"partnerId\":\""
				+ partnerId
				+ "\",\"city\":\""
				+ city
				+ "\",\"cellId\":\"" + cellId + "\"},"
				+ AppUtils.buildRequestHeader(context) + "}}";
        networkConnection.setPostText(bodyjsonStr);
        
        System.out.println("{\"head\":{\"action\":\"" + ApiUrls.obtainPartnersPath + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"partnerId\":\""
				+ partnerId
				+ "\",\"city\":\""
				+ city
				+ "\",\"cellId\":\"" + cellId + "\"},"
				+ AppUtils.buildRequestHeader(context) + "}}");

        // 开启SSL证书校验
        networkConnection.setSslValidationEnabled(true);
        // 执行连接并获得连接结果
        ConnectionResult response = networkConnection.execute();
        // 取出结果，是json格式
        String resultJsonStr = response.body;
        LogUtil.d(this.logTag, resultJsonStr);

        resultBundle = new Bundle();
        // GSON解析
        Gson gson = new Gson();
        try {
            // 将获取到的string类型数据初始化为JSONObject
            JSONObject resultObj = new JSONObject(resultJsonStr);
            // 判断是否"head"字段，因为无论如何，一定要在"head"字段里头获取每次操作的结果
            if (resultObj.has("head")) {
                // 获得json中"head"字段，为一个json格式数据
                String responseHead = resultObj.getString("head");
                // 将"head"字段里的json数据解析到ResponseHead2对象上，便于直接使用该类获取返回结果状态码、错误信息等
                ApiResult appResponseHead = (gson.fromJson(responseHead, ApiResult.class));
                // 获取返回码
                int code = appResponseHead.getResultcode();
                // 当返回码为0时，就是执行正确的情况，
                // 接口得到的data解析为Partner对象并打包入resultBundle
                if (code == 0) {
                	String responseBody = resultObj.getString("body");
                	
                	String response1 = new JSONObject(responseBody).getString("data");
					
					// Parsing data as a JSONObject makes a non-object value, such as a plain
					// string or an array, fail with JSONException before Gson sees it; toString
					// then hands Gson the object's text.
					JSONObject obj = new JSONObject(response1);
					
					Partner partner = gson.fromJson(obj.toString(),Partner.class);
					

                    resultBundle.putParcelable("response_shopinfo_data",partner);
                    
                } else {
                    // 当返回码不为0时，就是出错的情况，在bundle返回结果中添加错误信息
                    String errorMsg = appResponseHead.getErrormsg();
                    resultBundle.putString("response_error_message", errorMsg);
                }
                // 将返回码加到bundle里
                resultBundle.putInt("response_shopinfo", code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Here a parse failure is reported through response_error_message with the exception's
            // text; response_shopinfo is then absent, because it is put only after the parsed
            // branch.
            resultBundle.putString("response_error_message", e.getMessage());
        }
        return resultBundle;
    }

}
