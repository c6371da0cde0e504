/*
 * Loads one user's shopping cart with the shoppingList action. execute sends the user id from
 * shopping_operation_userId in body.data. On result code 0 it reads two amounts from body.data and
 * the orders array from body.list, which sits beside data rather than inside it. The orders become
 * PartnerOrder2 Parcelables under response_shopping_info, and the amounts stay strings under
 * goodsAmount and freightAmount. A nonzero code stores the head's error message, and the code goes
 * under response_shopping whenever a head is present.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.network.NetworkConnection.ConnectionResult;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表
 *
 */
public class ShoppingListOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("shopping_operation_userId");

		// 准备网络连接
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");

		String bodyjsonStr = "{\"head\":{\"action\":\"shoppingList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
				+ userId + "\" },"+AppUtils.buildRequestHeader(context)+"}}";

		networkConnection.setPostText(bodyjsonStr);
		
		System.out.println("ShoppingOperation request{\"head\":{\"action\":\"shoppingList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
				+ userId + "\"},"+AppUtils.buildRequestHeader(context)+"}}");

		// 开启SSL证书校验
		networkConnection.setSslValidationEnabled(true);

		// 执行连接并获得连接结果
		ConnectionResult response = networkConnection.execute();
		// 取出结果，是json格式
		String str = response.body;
		LogUtil.i("ShoppingDetailOperation", "shopping_result:" + str);

		// 将获取到的值放入到 Bundle 对象中
		Bundle bundle = new Bundle();

		try {
			// 取出result的key-value值，得到一个json对象集合
			JSONObject jsonObject1 = new JSONObject(str);
			if (jsonObject1.has("head")) {
				String json = jsonObject1.getString("head");
				LogUtil.i("ShoppingDetailOperation", "head:" + json);

				Gson gson = new Gson();
				ApiResult appResponseHead = gson.fromJson(json,
						ApiResult.class);
				int code = appResponseHead.getResultCode();

				if (code == 0) {
					String jsonStr1 = jsonObject1.getString("body");
					JSONObject data_bodyObject = new JSONObject(jsonStr1);
					String jsonStr2 = data_bodyObject.getString("data");
					JSONObject requestObject = new JSONObject(jsonStr2);
					// Both amounts are required: if either key is missing, getString throws and
					// the catch returns the Bundle still empty, since nothing has been put yet.
					String goodsAmount = requestObject.getString("goodsAmount");
					String freightAmount = requestObject.getString("freightAmount");
					
					
					List<PartnerOrder2> stList = new ArrayList<PartnerOrder2>();
					Type type = new TypeToken<List<PartnerOrder2>>()
			        {}.getType();
					// list is read from body itself, one level above goodsAmount and
					// freightAmount.
					stList = gson.fromJson(data_bodyObject.getString("list"), type);
					
					
					
					bundle.putParcelableArrayList(
							"response_shopping_info",
							 (ArrayList<? extends Parcelable>)stList);
					
					bundle.putString("goodsAmount", goodsAmount);
					bundle.putString("freightAmount", freightAmount);

				} else {
					// 在bundle中添加错误信息
					String errorMsg = appResponseHead.getErrormsg(); 
					bundle.putString("response_error_message",
							errorMsg);
				}
				bundle.putInt("response_shopping", code);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning here gives the same Bundle as the normal path; the early return only marks
			// the failure exit.
			return bundle;
		}

		return bundle;
	}
}
