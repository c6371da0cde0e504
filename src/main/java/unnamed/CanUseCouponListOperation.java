/*
 * Asks the server which coupons can be used for the goods currently selected in the shopping cart.
 * execute stores the user and address ids in instance fields, and buildRequestBody then reads
 * them, so those fields must be set before the body is built. buildRequestBody also reads the cart
 * held statically by ShoppingCartActivity and serializes the envelope with Gson. The reply head's
 * code decides whether a coupon list or an error message is returned, and the Bundle is also kept
 * in a static field that each call replaces.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.tatacommunity.activity.ShoppingCartActivity;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CanUseCouponListOperation implements RequestService.Operation {
	/**
	 * Shared by all instances and overwritten by every call, so it only ever holds the latest
	 * reply.
	 */
	public static Bundle resultBundle;
	String userId = "";
	String addrId = "";

	@Override
	public Bundle execute(Context context, Request request) {
		userId = request.getString("canusecouponlist_operation_userid");
		addrId = request.getString("canusecouponlist_operation_addrId");
		String jsondata = buildRequestBody(context);
		System.out.println("----------------\n" + jsondata);
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");
		connection.setPostText(jsondata);
		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;
		System.out.println("=================\n" + result);
		resultBundle = new Bundle();
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("head")) {
				String head = resultObj.getString("head");
				DebugLog.logDebug("head", head);
				Gson gson = new Gson();
				ResponseHead responseHead = gson.fromJson(head, ResponseHead.class);
				// prefer "resultCode", fall back to "resultcode"
				String resultcode = responseHead.getResultCode();
				if (null == resultcode || resultcode.equals("")) {
					resultcode = responseHead.getResultcode();
				}
				// For example, a head with resultcode "0" and no resultCode reaches here through
				// the fallback and gives code 0.
				int code = Integer.parseInt(resultcode);
				// Becomes true only when a successful body has a "list" key. It is written only on
				// success.
				boolean isnull = false;
				if (code == 0) {
					String body = resultObj.getString("body");
					DebugLog.logDebug("body", body);
					JSONObject bodyobj = new JSONObject(body);
					if (bodyobj.has("list")) {
						List<Coupon> datalist = gson.fromJson(bodyobj.getString("list"), new TypeToken<List<Coupon>>() {
						}.getType());
						resultBundle.putSerializable("canUseCouponList", (Serializable) datalist);
						isnull = true;
					}
					resultBundle.putBoolean("isnull", isnull);
				} else {
					String errormsg = responseHead.getErrormsg();
					resultBundle.putString("response_error_message", errormsg);
				}
				// Stored only when the reply had a head, under the same key that the plain post
				// operations use.
				resultBundle.putInt("bundle_extra_login", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultBundle;
	}

	private RequestHead buildHead() {
		RequestHead requesthead = new RequestHead();
		requesthead.setAction("canUseCouponList");
		requesthead.setResultCode("0");
		requesthead.setErrorMsg("OK");
		return requesthead;
	}

	private String buildRequestBody(Context context) {
		// The static cart is read at call time, so its content at that moment is what gets sent.
		List<PartnerOrder2> cartItemList = ShoppingCartActivity.cartItems;
		// The request reuses the ResponseEnvelope type. buildHead supplies the action name with a
		// fixed code "0" and message "OK".
		ResponseEnvelope responseene = new ResponseEnvelope();
		responseene.setHead(buildHead());

		RequestBody requestbody = new RequestBody();
		RequestData requestdata = new RequestData();
		requestdata.setUserId(userId);
		requestdata.setAddrId(addrId);
		requestbody.setData(requestdata);
		requestbody.setDatastatic(AppUtils.buildStatisticsData(context));

		// only goods selected in the cart are sent
		List<PartnerOrder2> subdatatasks = new ArrayList<PartnerOrder2>();
		for (int i = 0; i < cartItemList.size(); i++) {
			PartnerOrder2 porder = cartItemList.get(i);
			List<GoodsItem2> gooditeminfo = porder.subList;
			for (int j = 0; j < gooditeminfo.size(); j++) {
				GoodsItem2 goodinfo = gooditeminfo.get(j);
				String isselected = goodinfo.selectStatus;
				// "1" marks a chosen item. Each chosen item becomes its own one-entry
				// PartnerOrder2 carrying only publishId and count, so two selected goods from one
				// partner produce two list entries.
				if (isselected.equals("1")) {
					PartnerOrder2 subpartne = new PartnerOrder2();
					PartnerInfo2 info = new PartnerInfo2();
					info.publishId = goodinfo.publishId;
					info.goodsNum = goodinfo.count;
					subpartne.setSubData(info);
					subdatatasks.add(subpartne);
				}
			}
		}
		requestbody.setList(subdatatasks);
		responseene.setBody(requestbody);
		Gson gson = new Gson();
		return gson.toJson(responseene);
	}
}
