/*
 * Checks whether the current cart order can use the chosen payment type. execute first copies the
 * user id, area, street and address id from the request into instance fields. buildRequestJson
 * then reads those fields and the static ShoppingCartActivity.cartItems to build the request, so
 * the fields must be set before the build. The reply's head code and, on success, the inner data's
 * own resultCode decide what the returned Bundle holds.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.tatacommunity.activity.ShoppingCartActivity;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验支付方式
 */
public class ValidatorPayTypeOperation implements RequestService.Operation{
	
	String userId="";
	/**
	 * Never reassigned, so every request sends order type "1".
	 */
	String orderType = "1";
	String orderArea = "";
	String orderStreet = "";
	String addrId = "";


	@Override
	public Bundle execute(Context context, Request request) {
	
			userId = request.getString("validatorPayType_operation_userId");
			orderArea = request.getString("validatorPayType_operation_orderarea");
			orderStreet = request.getString("validatorPayType_operation_orderstreet");
			addrId = request.getString("validatorPayType_operation_addrid");
       		String json = buildRequestJson(context);
			String url = "https://api.example/pmcs/masterController/ctrl.json";
			NetworkConnection connection = new NetworkConnection(context, url);
			connection.setPostText(json);
			connection.setSslValidationEnabled(true);
			NetworkConnection.ConnectionResult connectionResult = connection
					.execute();

			String jsonResult = connectionResult.body;
			DebugLog.logError("ShoppingupdateDetailOperation",
					"shoppingorder_result:" + jsonResult);
			
			// 解析数据
			Bundle result = new Bundle();
			try {
				JSONObject jobj = new JSONObject(jsonResult);
				// head 解析
				if (jobj.has("head")) {
					String headStr = jobj.getString("head");

					DebugLog.logError("ShoppingupdateDetailOperation", "head:"
							+ headStr);
					Gson gson = new Gson();
					ApiResult resTpHead = gson.fromJson(headStr,
							ApiResult.class);
					int result_code = resTpHead.getResultCode();

					// body 解析
					if (result_code == 0) {
						String bodyObj = jobj.getString("body");
						JSONObject bodyobj = new JSONObject(bodyObj);

						String dataObj = bodyobj.getString("data");
						DebugLog.logError("ShoppingupdateDetailOperation",
								"data:" + dataObj);
						JSONObject obj = new JSONObject(dataObj);
						String resultCode = obj.getString("resultCode");
						// A zero head code only means the call went through; the data's own
						// resultCode tells whether the pay type passed. resultInfo is added only
						// when that code is not "0".
						if (!"0".equals(resultCode)) {
						    result.putString("resultInfo", obj.getString("resultInfo"));
						}
						result.putString("resultCode", resultCode);
					} else {
						// 其他失败的处理
						result.putString("orderid", "0");
					}
					// The head code is stored in every case once a head is parsed. On a nonzero
					// code the bundle also gets orderid "0" and no resultCode.
					result.putInt("response_validatorpaytype", result_code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
	}

	/**
	 * Fixed head naming the action validatorPayType, with a result code of "0" and the message OK.
	 */
	private RequestHead createHead() {
		RequestHead requestHead = new RequestHead();
		requestHead.setAction("validatorPayType");
		requestHead.setResultCode("0");
		requestHead.setErrorMsg("OK");
		return requestHead;
	}

	private String buildRequestJson(Context context) {
		List<PartnerOrder2> list = ShoppingCartActivity.cartItems;
		ResponseEnvelope responseEnvelope = new ResponseEnvelope();
		responseEnvelope.setHead(createHead());
		RequestBody requestBody = new RequestBody();
		// 加入Data部分
		RequestData requestData = new RequestData();
		requestData.setUserId(userId);
		requestData.setOrderType(orderType);
		requestData.setOrderArea(orderArea);
		requestData.setOrderStreet(orderStreet);
		requestData.setAddrId(addrId);
		requestBody.setData(requestData);
		// 加入统计参数信息
	    requestBody.setDatastatic(AppUtils.buildStatisticsData(context));
		// 加入List部分
		List<PartnerOrder2> orderList = new ArrayList<PartnerOrder2>();
		// Flattens the cart: each selected goods item across all partner orders becomes its own
		// PartnerOrder2 holding one PartnerInfo2. For example, two partners whose items are
		// selected 1,0 and 1 yield two entries. cartItems must be set and selectStatus non-null,
		// or size and equals throw.
		for (int i = 0; i < list.size(); i++) {
			List<GoodsItem2> goodsList = list.get(i).subList;
			for (int j = 0; j < goodsList.size(); j++) {
				if (goodsList.get(j).selectStatus.equals("1")) {
					PartnerOrder2 temp = new PartnerOrder2();
					PartnerInfo2 subData = new PartnerInfo2();
					subData.publishId = goodsList.get(j).publishId;
					subData.goodsNum = goodsList.get(j).count;
					temp.setSubData(subData);
					orderList.add(temp);
				}
			}
		}
		// 加入List
		requestBody.setList(orderList);
		responseEnvelope.setBody(requestBody);
		String json = new Gson().toJson(responseEnvelope);
		return json;
	}

}
