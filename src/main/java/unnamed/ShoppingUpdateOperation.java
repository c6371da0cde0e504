/*
 * Asks the server to verify the selected items of the shopping cart with the vefitygoods action
 * and reports whether they passed. execute first stores the user id in the userId field.
 * buildRequestBody then serializes a Gson envelope built from buildHeader, that user id, optType
 * and the static ShoppingCartActivity.cartItems. On result code 0, the reply's successTag decides
 * the outcome: 1 gives success_result 1, and anything else gives success_result 0 plus the
 * returned PartnerOrder2 list under response_shopping_info. Other codes store the error message,
 * and the code goes under response_shoppingcheck.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.belnevio.tatacommunity.activity.ShoppingCartActivity;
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
 * 验证商品状态Operation
 *
 */
public class ShoppingUpdateOperation implements RequestService.Operation {

	/**
	 * Instance state read by buildRequestBody, so it must be assigned before that call, as execute
	 * does.
	 */
	String userId = "";
	/**
	 * Sent as the operation type on every request; nothing in this class changes it.
	 */
	String optType = "1";

	@Override
	public Bundle execute(Context context, Request request) {
		userId = request.getString("shoppingupdate_operation_userId");
		// 数据封装
		String jsonStr = buildRequestBody(context);

		// 准备网络连接
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");

		networkConnection.setPostText(jsonStr);

		// 开启SSL证书校验
		networkConnection.setSslValidationEnabled(true);

		// 执行连接并获得连接结果
		ConnectionResult response = networkConnection.execute();
		// 取出结果，是json格式
		String str = response.body;
		LogUtil.i("ShoppingupdateDetailOperation", "shoppingcheck_result:" + str);

		// 将获取到的值放入到 Bundle 对象中
		Bundle bundle = new Bundle();

		try {
			// 取出result的key-value值，得到一个json对象集合
			JSONObject jsonObject1 = new JSONObject(str);
			if (jsonObject1.has("head")) {

				String json = jsonObject1.getString("head");
				LogUtil.i("ShoppingupdateDetailOperation", "head:" + json);

				// Gson将JSON字符串转换成对象
				Gson gson = new Gson();
				ApiResult appResponseHead = gson.fromJson(json,
						ApiResult.class);

				int code = appResponseHead.getResultCode();

				if (code == 0) {
					String jsonStr1 = jsonObject1.getString("body");
					JSONObject data_bodyObject = new JSONObject(jsonStr1);
					String jsonStr2 = data_bodyObject.getString("data");
					LogUtil.i("ShoppingupdateDetailOperation", "data:" + jsonStr2);

					JSONObject requestObject = new JSONObject(jsonStr2);

					String successTag = requestObject.getString("successTag");

					List<PartnerOrder2> stList = new ArrayList<PartnerOrder2>();
					Type type = new TypeToken<List<PartnerOrder2>>() {
					}.getType();
					// The list is parsed even when successTag is 1, so a successful reply must
					// still carry body.list, or a JSONException leaves the Bundle empty.
					stList = gson.fromJson(data_bodyObject.getString("list"), type);

					if (successTag.equals("1")) {
						bundle.putString("success_result", "1");
					} else {
						bundle.putString("success_result", "0");
						bundle.putParcelableArrayList(
								"response_shopping_info", (ArrayList<? extends Parcelable>) stList);
					}

				} else {
					String errorMsg = appResponseHead.getErrormsg();
					bundle.putString("response_error_message", errorMsg);
				}
				bundle.putInt("response_shoppingcheck", code);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return bundle;
		}

		return bundle;
	}

	/**
	 * 设置请求头
	 * 
	 * @return
	 */
	private RequestHead buildHeader() {

		// The header is constant: only the action and fixed result fields, with no per-request
		// data.
		RequestHead head = new RequestHead();
		head.setAction("vefitygoods");
		head.setResultCode("0");
		head.setErrorMsg("OK");
		return head;

	}

	/**
	 * 封装请求数据
	 * 
	 * @param context
	 * @return
	 */
	private String buildRequestBody(Context context) {

		// Reads the cart straight from the activity's static list, so the request reflects
		// whatever it holds at the moment execute runs.
		List<PartnerOrder2> orderList = ShoppingCartActivity.cartItems;
		// 将requestDate，和requestBody组装起来
		ResponseEnvelope envelope = new ResponseEnvelope();

		// 构建Head
		envelope.setHead(buildHeader());

		// 构建body
		RequestBody requestbody = new RequestBody();
		RequestData requestData = new RequestData();
		requestData.setUserId(userId);
		requestData.setOptType(optType);
		requestbody.setData(requestData);
		requestbody.setDatastatic(AppUtils.buildStatisticsData(context));

		// 遍历subList
		List<PartnerOrder2> list = new ArrayList<PartnerOrder2>();
		PartnerOrder2 info = null;
		PartnerInfo2 data = null;

		// One PartnerOrder2 is emitted per selected goods item, not per partner: with two partners
		// whose items are selected as [1,0] and [1,1], three entries are sent, each carrying only
		// publishId and count.
		for (int i = 0; i < orderList.size(); i++) {
			List<GoodsItem2> goodsList = orderList.get(i).subList;
			for (int j = 0; j < goodsList.size(); j++) {

				if (goodsList.get(j).selectStatus.equals("1")) {
					info = new PartnerOrder2();
					data = new PartnerInfo2();
					data.publishId = goodsList.get(j).publishId;
					data.count = goodsList.get(j).count;
					info.setSubData(data);
					list.add(info);
				}

			}

		}

		// An empty selection still sends a request, with an empty list.
		requestbody.setList(list);

		// requestbody放入body里
		envelope.setBody(requestbody);

		// 将数据转换成json输出
		Gson gson = new Gson();
		String json = gson.toJson(envelope);

		return json;
	}

}
