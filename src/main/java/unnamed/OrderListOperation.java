/*
 * Fetches one page of repair orders for a user and cell. execute reads the query fields from the
 * Request, builds the getorders_new JSON envelope by string concatenation, posts it, and turns the
 * reply into a Bundle for the request manager callback. The reply's head decides the outcome:
 * result code 0 yields a parcelable list of RepairSummary, and any other code yields the server's
 * error message. Each call replaces the static lastResult, which is also the Bundle returned.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListOperation implements RequestService.Operation{
    /**
     * Holds the Bundle built by the most recent execute. It is reassigned on every call, so it
     * reflects only the last order-list reply.
     */
    public static Bundle lastResult;

	
	@Override
	public Bundle execute(Context context, Request request) {
		String userid = request.getString("orderlistoperation_userid");
		String cellid = request.getString("orderlistoperation_cellid");
		int pagenum = request.getInt("orderlistoperation_pagenum");
		String type = request.getString("orderlistoperation_type");
		String minid = request.getString("orderlistoperation_minid");
		String repairInner = request.getString("orderlistoperation_repairInner");
		String repstate = request.getString("orderlistoperation_repairstate");
		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		
		// String values go through escape so that quotes or backslashes in them cannot break the
		// JSON. repstate is spliced in unquoted as the value of list, so the caller must pass
		// ready JSON text such as an array.
		String text =		"{\"head\":{\"action\":\"getorders_new\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+"\"body\":{"
				+"\"data\":{\"userid\":\""+escape(userid)+"\",\"cellid\":\""+escape(cellid)+"\",\"pagenum\":\""+pagenum+"\",\"type\":\""+escape(type)+"\",\"minid\":\""+escape(minid)+"\",\"repairInner\":\""+escape(repairInner)+"\"},"
				+"\"list\":"+repstate+","
				+AppUtils.buildRequestHeader(context)+"}}";
		connection.setPostText(text);
		DebugLog.logDebug("result", text);
		Log.d("result", text);
		
		
		connection.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;
		Log.d("OrderListOperation/",body);
		lastResult = new Bundle();
		// Stays -1 unless a head is parsed. It is stored only inside the head branch, so a reply
		// without head returns an empty Bundle.
		int resultCode = -1;
		/** 解析数据并且存储到Bundle中，作为requestmanager的返回用户的回调 */
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			
			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");
				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson,
						ApiResult.class);
				
				resultCode = respons.getResultcode();
				if (resultCode == 0) {
					String bodyjson = jsonObject.getString("body");
					JSONObject bodyObject = new JSONObject(bodyjson);
					String dataJson = bodyObject.getString("list");
					Gson gson2 = new Gson();
					Type listType = new TypeToken<List<RepairSummary>>(){}.getType();
					// Gson builds an ArrayList for a List type, which is what lets the cast to
					// ArrayList below succeed.
					List<RepairSummary> records = gson2.fromJson(dataJson,listType);
					lastResult.putParcelableArrayList("response_order_list",
							(ArrayList<? extends Parcelable>) records);
				} else {
					// 如果接口没有正确返回,提取错误信息返回.
					String errormsg = respons.getErrormsg();
					lastResult.putString("response_error_message", errormsg);
				}
				lastResult.putInt("bundle_extra_order_list", resultCode);
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		
		
		
		return lastResult;
	}

	/**
	 * Reuses JSONObject.quote for escaping and strips the surrounding quotes it adds: input a"b is
	 * quoted as "a\"b" and returned as a\"b. A null value becomes the text null through
	 * String.valueOf.
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
