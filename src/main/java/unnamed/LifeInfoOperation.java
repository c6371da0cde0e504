/*
 * Asks the server for the user's life-service entries and returns them as ServiceBanner objects.
 * The request sends an empty data object plus the common fields from AppUtils, with no network
 * check first. On result code 0 the body's list is mapped through Gson. Otherwise the head's error
 * message is kept. The code is stored in both cases, and a reply that is not valid JSON ends the
 * call with a RuntimeException instead of a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing the life service operation.
 */
public class LifeInfoOperation implements RequestService.Operation {
      @Override
    public Bundle execute(Context context, Request request) {
     
      NetworkConnection networkConnection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
		 // The body becomes {"data":{},<common fields>}: the comma after data lets
		 // buildRequestHeader's text follow as further members of body.
		 StringBuilder postTextBuffer = new StringBuilder("{");
		 //加入api要求的上下头
		 postTextBuffer.append("\"head\":{\"action\":\"userLifeService\",\"resultCode\":\"0\"," +
		            "\"errorMsg\":\"OK!\"},");
		 //body的上
		 postTextBuffer.append("\"body\":{\"data\":{},");
		 //加入api要求的公参
    	 postTextBuffer.append(AppUtils.buildRequestHeader(context));
		 // Closes body and then the outer object.
		 postTextBuffer.append("}}");
			// 身份验证
			networkConnection.setSslValidationEnabled(true);
			
			// 设置POST文本内容
			networkConnection.setPostText(postTextBuffer.toString());
			
			System.out.println("LifeOperation"
					+ "  request" + postTextBuffer.toString());
			
			NetworkConnection.ConnectionResult result = networkConnection.execute();
			String life_result = result.body;
			DebugLog.logError("ShoppingupdateDetailOperation", "life_result:"+ life_result);
		
			String head;
			// 初始化返回信息
			Bundle resultData = new Bundle();
			try {
				JSONObject jsobject = new JSONObject(life_result);
				// 判断获取服务器数据是否成功
				if (jsobject.has("head")) {
					// 填充获取head
					head = jsobject.getString("head");
					DebugLog.logError("ShoppingupdateDetailOperation", "head:"
							+ head);
					Gson gson = new Gson();
					ApiResult result1 = gson
							.fromJson(head, ApiResult.class);
					int resultCode = result1.getResultCode();
					// Only code 0 is read as success; any other value takes the error branch.
					if (resultCode == 0) {
						// body must hold both a data and a list key, otherwise getString throws
						// and the catch below turns it into a RuntimeException.
						String body = jsobject.getString("body");
						JSONObject data = new JSONObject(body);
						body = data.getString("data");
				
							//根据列表名称data里面获取list列表
							body = data.getString("list");
                            //解析出来的为Life对象列表,转化为生活服务对象
							List<ServiceBanner> mLifeList = gson.fromJson(body, new TypeToken<List<ServiceBanner>>() {
							}.getType());
							// The cast holds because Gson builds an ArrayList for a List type.
							resultData.putParcelableArrayList("response_life_info", (ArrayList<? extends Parcelable>) mLifeList);
						
					} else {
						resultData.putString("response_error_message",result1.getErrormsg());
					}
					// Written for both outcomes, so callers check this code before reading the
					// list or the message.
					resultData.putInt("response_life", resultCode);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the meter-reading operations, a malformed reply is rethrown, so the
				// caller gets no Bundle at all.
				throw new RuntimeException(e);
			}
			return resultData;
		}
}
