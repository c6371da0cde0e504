/*
 * Performs one shopping-cart change chosen by an operation type. execute copies the Request
 * strings into instance fields, then picks one of five private builders by optType. Each builder
 * reads those fields and serializes an envelope with Gson under the action updateshoppingList.
 * After the post, a zero result code refreshes the cart count on the application object, and when
 * the server reports success the refreshed item list is returned. Because the builders depend on
 * execute filling the fields first, the instance carries per-call state.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.tatacommunity.TCApplication;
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

/**
 * 
 * <p>
 * 更新购物车
 * </p>
 * 
 */

public class ShoppingUpdateOperation2 implements RequestService.Operation {

	/**
	 * These are per-call inputs, set at the start of execute and read by the build methods. They
	 * keep the previous call's values until they are overwritten.
	 */
	String userId = "";
	String optType = "";
	String useTag = "";
	String partnerId = "";
	String publishId = "";
	String newCount = "";
	String selectStatus = "";
	String partnerSelect = "";

	@Override
	public Bundle execute(Context context, Request request) {
		userId = request.getString("shoppingupdate_operation_userId");
		optType = request.getString("shoppingupdate_operation_opttype");
		useTag = request.getString("shoppingupdate_operation_usetag");
		partnerId = request
				.getString("shoppingupdate_operation_partnerid");
		publishId = request
				.getString("shoppingupdate_operation_publishid");
		newCount = request
				.getString("shoppingupdate_operation_newcount");
		selectStatus = request
				.getString("shoppingupdate_operation_selectstatus");
		partnerSelect = request
				.getString("shoppingupdate_operation_partnerselect");

		String json = "";

		// optType must be an integer string, because a non-numeric value makes parseInt throw
		// before anything is sent. An unlisted number such as 7 leaves json as an empty string,
		// and that empty text is still posted.
		switch (Integer.parseInt(optType)) {
		// 清空购物车
		case 0:
			json = buildOptTypeRequest(context);
			break;
		// 修改商品数量
		case 1:
			// Cases 1 and 3 produce the same JSON: buildCountRequest and buildUpdateCountRequest
			// set identical fields, and only optType in data distinguishes them.
			json = buildCountRequest(context);
			break;
		// 删除商品
		case 2:
			json = buildRemoveRequest(context);
			break;
		// 更新商品数量
		case 3:
			json = buildUpdateCountRequest(context);
			break;
		// ，选中状态:0：更改商铺选中状态， 1更改商品选中状态
		case 4: {
			json = buildSelectRequest(context);
			break;
		}
		default:
		}

		NetworkConnection conn = new NetworkConnection(context,
				"http://api.service.example/pmcs/masterController/ctrl.json");
		conn.setPostText(json);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult response = conn.execute();
		String body = response.body;
		DebugLog.logError("ShoppingupdateDetailOperation", "shoppingupdate_result:" + body);
		Bundle bundle = new Bundle();
		try {
			JSONObject root = new JSONObject(body);
			String head = "";
			String list = "";
			if (root.has("head")) {
				head = root.getString("head");
				DebugLog.logError("ShoppingupdateDetailOperation", "head:" + head);
				Gson gson = new Gson();
				ApiResult result = gson.fromJson(head, ApiResult.class);
				int resultCode = result.getResultCode();
				// On code 0, body.data is parsed as an object. Its goodsCount, if present, updates
				// the application and is returned under goodsCount, which is an empty string when
				// the field is missing.
				if (resultCode == 0) {
					head = root.getString("body");
					JSONObject mobj = new JSONObject(head);
					head = mobj.getString("data");
					DebugLog.logError("ShoppingupdateDetailOperation", "data:" + head);
					JSONObject dataobj = new JSONObject(head);
                    String goodsCount = "";
                    if (dataobj.has("goodsCount")) {
                        goodsCount = dataobj.getString("goodsCount");
                        // 刷新购物车个数
                        TCApplication myApplication = (TCApplication) context.getApplicationContext();
                        myApplication.setCity(goodsCount);
                    }

                    bundle.putString("goodsCount", goodsCount);
                    DebugLog.logDebug("goodsCount", "=================" + goodsCount + "============");
                    // getString throws JSONException when successTag is absent. The catch then
                    // returns a Bundle holding only goodsCount, without response_shoppingupdate.
                    String successTag = dataobj.getString("successTag");
                    // Only the tag "0" triggers reading the list, which comes from body.list next
                    // to data, not from inside it. Gson builds an ArrayList, so the cast to
                    // Serializable holds.
                    if (successTag != null && !successTag.equals("") && successTag.equals("0")) {
                        // 刷新
                        list = mobj.getString("list");
                        List<UpdateResponse> items = gson.fromJson(list,
                                new TypeToken<List<UpdateResponse>>() {
                                }.getType());

                        bundle.putSerializable("shoppingListcount",
                                (Serializable) items);
                    }

				} else {
					String info = result.getErrormsg();
					bundle.putString("response_error_message", info);
				}
				// This key holds the code whenever a head exists, whether the code is zero or not.
				bundle.putInt("response_shoppingupdate", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bundle;
	}

	/**
	 * Every builder uses this head: action updateshoppingList, resultCode "0" and errorMsg "OK".
	 */
	private RequestHead buildHead() {
		RequestHead head = new RequestHead();
		head.setAction("updateshoppingList");
		head.setResultCode("0");
		head.setErrorMsg("OK");
		return head;
	}

	/**
	 * 修改商品数量
	 */

	private String buildUpdateCountRequest(Context context) {

		// The body gets data with userId and optType, AppUtils statistics, and a one-element list
		// whose subData carries the partner id, publish id and new count. Gson by default leaves
		// out null fields, so OrderSummary members left unset are not sent.
		ResponseEnvelope envelope = new ResponseEnvelope();
		envelope.setHead(buildHead());
		RequestBody body = new RequestBody();
		RequestData data = new RequestData();
		data.setUserId(userId);
		data.setOptType(optType);
		body.setData(data);
		body.setDatastatic(AppUtils.buildStatisticsData(context));
		List<SubDataWrapper> updateItems = new ArrayList<SubDataWrapper>();
		SubDataWrapper dataWrapper = new SubDataWrapper();
		OrderSummary updateItem = new OrderSummary();
		updateItem.setPartnerId(partnerId);
		updateItem.setPublishId(publishId);
		updateItem.setNewCount(newCount);
		dataWrapper.setSubData(updateItem);
		updateItems.add(dataWrapper);
		body.setList(updateItems);
		envelope.setBody(body);
		Gson gson = new Gson();

		return gson.toJson(envelope);

	}

	/**
	 * 更改商品或者商铺选中状态
	 */

	private String buildSelectRequest(Context context) {
		ResponseEnvelope envelope = new ResponseEnvelope();
		envelope.setHead(buildHead());
		RequestBody body = new RequestBody();
		RequestData data = new RequestData();
		data.setUserId(userId);
		data.setOptType(optType);
		body.setData(data);
		body.setDatastatic(AppUtils.buildStatisticsData(context));
		OrderSummary orderSummary;
		List<SubDataWrapper> selectItems = new ArrayList<SubDataWrapper>();
		SubDataWrapper subd = new SubDataWrapper();
		orderSummary = new OrderSummary();
		orderSummary.setUseTag(useTag);
		// useTag "0" sends the partner id and partnerSelect. useTag "1" sends the partner id,
		// publish id and selectStatus. Any other value sends only useTag inside subData.
		if (useTag.equals("0")) {// 0：更改商铺选中状态， 1更改商品选中状态
			orderSummary.setPartnerId(partnerId);
			orderSummary.setPartnerSelect(partnerSelect);
		} else if (useTag.equals("1")) {
			DebugLog.logDebug("selectShop_partnerId", partnerId);
			orderSummary.setPartnerId(partnerId);
			orderSummary.setPublishId(publishId);
			orderSummary.setSelectStatus(selectStatus);
		}
		subd.setSubData(orderSummary);
		selectItems.add(subd);
		body.setList(selectItems);

		envelope.setBody(body);
		Gson gson = new Gson();
		return gson.toJson(envelope);
	}

	/**
	 * 修改商品数量
	 */

	private String buildCountRequest(Context context) {
		// Builds the same envelope as buildUpdateCountRequest, with one list entry holding the
		// partner id, publish id and new count.
		ResponseEnvelope envelope = new ResponseEnvelope();
		envelope.setHead(buildHead());
		RequestBody body = new RequestBody();
		RequestData data = new RequestData();
		data.setUserId(userId);
		data.setOptType(optType);
		body.setData(data);
		body.setDatastatic(AppUtils.buildStatisticsData(context));
		List<SubDataWrapper> updateItems = new ArrayList<SubDataWrapper>();
		SubDataWrapper dataWrapper = new SubDataWrapper();
		OrderSummary updateItem = new OrderSummary();
		updateItem.setPartnerId(partnerId);
		updateItem.setPublishId(publishId);
		updateItem.setNewCount(newCount);
		dataWrapper.setSubData(updateItem);
		updateItems.add(dataWrapper);
		body.setList(updateItems);
		envelope.setBody(body);
		Gson gson = new Gson();
		return gson.toJson(envelope);
	}

	/**
	 * 删除指定商品
	 */

	private String buildRemoveRequest(Context context) {
		// Like the count request but without newCount, which Gson then omits as null. The publish
		// id picks the item to remove.
		ResponseEnvelope envelope = new ResponseEnvelope();
		envelope.setHead(buildHead());
		RequestBody body = new RequestBody();
		RequestData data = new RequestData();
		data.setUserId(userId);
		data.setOptType(optType);
		body.setData(data);
		body.setDatastatic(AppUtils.buildStatisticsData(context));
		List<SubDataWrapper> removeItems = new ArrayList<SubDataWrapper>();
		SubDataWrapper dataWrapper = new SubDataWrapper();
		OrderSummary updateItem = new OrderSummary();
		updateItem.setPartnerId(partnerId);
		updateItem.setPublishId(publishId);
		dataWrapper.setSubData(updateItem);
		removeItems.add(dataWrapper);
		body.setList(removeItems);
		envelope.setBody(body);
		Gson gson = new Gson();
		return gson.toJson(envelope);

	}

	/**
	 * 清空购物车
	 */

	private String buildOptTypeRequest(Context context) {
		// The envelope has no list at all, so userId and optType alone tell the server to clear
		// the cart.
		ResponseEnvelope envelope = new ResponseEnvelope();
		envelope.setHead(buildHead());
		RequestBody body = new RequestBody();
		RequestData data = new RequestData();
		data.setUserId(userId);
		data.setOptType(optType);
		body.setData(data);
		body.setDatastatic(AppUtils.buildStatisticsData(context));
		envelope.setBody(body);
		Gson gson = new Gson();
		return gson.toJson(envelope);
	}

}
