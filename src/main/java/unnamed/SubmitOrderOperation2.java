/*
 * Places an order from the shopping cart. execute copies address, invoice, payment, coupon and
 * remark strings into fields. buildSubmitJson combines them with each selected item in the static
 * ShoppingCartActivity.cartItems into a Gson envelope with the action submitotoorder. The reply
 * yields the new order id, and on code 0 a goodsCount in the reply refreshes the cart count on the
 * application object. The cart list must be filled before execute runs, because it is read
 * straight from that static field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.tatacommunity.TCApplication;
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
 * 
 * <p>
 * 购物车下单
 * </p>
 * 
 */

public class SubmitOrderOperation2 implements RequestService.Operation {

	String userId = "";
	/**
	 * This field is not read from the Request, so every order is sent with orderType "1".
	 */
	String orderType = "1";
	String orderArea = "";
	String orderStreet = "";
	String addrId = "";
	String invCompany = "";
	String invItemCode = "";
	String invType = "";
	String isOpen = "";
	String payType = "";
	String couponId = "";
	String remark = "";

	@Override
	public Bundle execute(Context context, Request request) {
		userId = request.getString("shoppingupdate_operation_userId");
		orderArea = request.getString("shoppingupdate_operation_orderarea");
		orderStreet = request.getString("shoppingupdate_operation_orderstreet");
		addrId = request.getString("shoppingupdate_operation_addrid");
		payType = request.getString("shoppingupdate_operation_paytype");
		invCompany = request.getString("shoppingupdate_operation_invcompany");
		invItemCode = request.getString("shoppingupdate_operation_invitemcode");
		invType = request.getString("shoppingupdate_operation_invtype");
		isOpen = request.getString("shoppingupdate_operation_isopen");
		remark = request.getString("shoppingupdate_operation_remark");
		// The coupon uses the plain key "couponId" rather than the shoppingupdate_operation_
		// prefix the other inputs use.
		couponId = request.getString("couponId");
		String json = buildSubmitJson(context);
		NetworkConnection conn = new NetworkConnection(context,
				"http://api.service.example/pmcs/masterController/ctrl.json");
		conn.setPostText(json);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult response = conn.execute();
		String body = response.body;
		DebugLog.logError("ShoppingupdateDetailOperation", "shoppingorder_result:" + body);
		Bundle bundle = new Bundle();
		try {
			JSONObject root = new JSONObject(body);
			String head = "";
			String orderid = "";
			if (root.has("head")) {
				head = root.getString("head");
				DebugLog.logError("ShoppingupdateDetailOperation", "head:" + head);
				Gson gson = new Gson();
				ApiResult apiResult = gson.fromJson(head, ApiResult.class);
				int resultCode = apiResult.getResultCode();
				// On code 0, orderId is read from body.data. If orderId is missing, getString
				// throws JSONException, and the Bundle comes back without orderid or
				// response_submitorder.
				if (resultCode == 0) {
					head = root.getString("body");
					JSONObject dataBody = new JSONObject(head);
					head = dataBody.getString("data");
					DebugLog.logError("ShoppingupdateDetailOperation", "data:" + head);
					JSONObject dataObject = new JSONObject(head);
					orderid = dataObject.getString("orderId");
					if (dataObject.has("goodsCount")) {
                        String goodsCount = dataObject.getString("goodsCount");
						// 刷新购物车个数
						TCApplication myApplication = (TCApplication) context.getApplicationContext();
						myApplication.setCity(goodsCount);
                    }
					bundle.putString("orderid", orderid);
				} else {
					// A nonzero code stores "0" as the order id, so an orderid key is present
					// whenever a head was read.
					bundle.putString("orderid", "0");
					String info = apiResult.getErrormsg();
					bundle.putString("response_error_message", info);
				}
				// This key holds the code whenever a head exists, zero or not.
				bundle.putInt("response_submitorder", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bundle;
	}

	private RequestHead buildHead() {
		RequestHead head = new RequestHead();
		head.setAction("submitotoorder");
		head.setResultCode("0");
		head.setErrorMsg("OK");
		return head;
	}

	private String buildSubmitJson(Context context) {
		// Only items whose selectStatus is "1" are sent. Each one becomes its own PartnerOrder2
		// holding the publishId and goodsNum taken from count, flattened across partners. For
		// example, partner A with items selected 1 and 0 plus partner B with one item selected 1
		// gives a list of two entries.
		List<PartnerOrder2> list1 = new ArrayList<PartnerOrder2>();
		List<PartnerOrder2> cartItems = ShoppingCartActivity.cartItems;
		ResponseEnvelope envelope = new ResponseEnvelope();
		envelope.setHead(buildHead());
		RequestBody body1 = new RequestBody();
		RequestData data = new RequestData();
		data.setUserId(userId);
		data.setOrderType(orderType);
		data.setOrderArea(orderArea);
		data.setOrderStreet(orderStreet);
		data.setAddrId(addrId);
		data.setInvCompany(invCompany);
		data.setInvType(invType);
		data.setInvItemCode(invItemCode);
		data.setIsOpen(isOpen);
		data.setRemark(remark);
		data.setpayType(payType);
		data.setCouponId(couponId);
		body1.setData(data);
		body1.setDatastatic(AppUtils.buildStatisticsData(context));
		PartnerOrder2 partnerOrder = null;
		GoodsItem2 publishInfo = null;
		PartnerInfo2 partnerInfo = null;

		for (int i = 0; i < cartItems.size(); i++) {

			List<GoodsItem2> childList = cartItems.get(i).subList;

			for (int j = 0; j < childList.size(); j++) {
				if (childList.get(j).selectStatus.equals("1")) {
					// New objects are made for each selected item, so every list entry is distinct
					// even though the variables are declared outside the loop.
					partnerOrder = new PartnerOrder2();
					partnerInfo = new PartnerInfo2();
					partnerInfo.publishId = childList.get(j).publishId;
					partnerInfo.goodsNum = childList.get(j).count;
					partnerOrder.setSubData(partnerInfo);
					list1.add(partnerOrder);

				}

			}

		}

		// If no item is selected, the list sent is empty.
		body1.setList(list1);
		envelope.setBody(body1);
		Gson gson = new Gson();
		return gson.toJson(envelope);
	}
	
	

}
