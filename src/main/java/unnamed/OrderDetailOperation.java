/*
 * Fetches one repair order's detail by posting its repair id, then unpacks the reply into a
 * Bundle. The request JSON is built by hand with a fixed orderdetail head, and the reply's head
 * decides the outcome. Code 0 yields a parcelable RepairDetail from body.data and a parcelable
 * list of UpdateResult steps from body.list. Codes 1 and 3 add the error message, and the code
 * itself is stored whenever a head is present.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		// 接收被调用后传来的参数
		// 客户端需要的数据： 维修ID
		int repairid = request.getInt("orderdetailoperation_repairid");
		// 运用Datadroid执行NETWORK POST请求
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		// json数据体
		StringBuilder sb = new StringBuilder();
		sb.append("{\"head\":{\"action\":\"orderdetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
		// The id is written as a JSON string, so 42 becomes "repairid":"42", and the shared header
		// fragment follows data inside body.
		sb.append("\"body\":{\"data\":{\"repairid\":\"").append(repairid)
				.append("\"},").append(AppUtils.buildRequestHeader(context))
				.append("}}");
		networkConnection.setPostText(sb.toString());
		Log.i("OrderListOperation", sb.toString());
		networkConnection.setSslValidationEnabled(true);
		String bodyStr = networkConnection.execute().body; // POST请求返回的JSON数据
		Log.i("OrderListOperation", bodyStr);
		Bundle bundle = new Bundle();
		try {
			// 解析json字符串返回数据
			JSONObject jsonObject = new JSONObject(bodyStr);
			// head 是成功或失败的标识
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				ApiResult rh = (new Gson()).fromJson(head,
						ApiResult.class);
				int resultCode = rh.getResultcode();
				if (resultCode == 0) {
					bodyStr = jsonObject.getString("body");
					jsonObject = new JSONObject(bodyStr);
					String data = jsonObject.getString("data");
					// 接收结果数据
					Gson gs = new Gson();
					RepairDetail order = gs.fromJson(data,
							RepairDetail.class);
					bundle.putParcelable("response_orderdetail_data", order);

					String list = jsonObject.getString("list");

					List<UpdateResult> stepdata = new ArrayList<UpdateResult>();

					stepdata = gs.fromJson(list,
							new TypeToken<List<UpdateResult>>() {
							}.getType());
					
					Log.v("OrderListOperation", "stepdata.size----->" + stepdata.size());	

					// The cast relies on Gson building an ArrayList for a List target, which is
					// its default.
					bundle.putParcelableArrayList(
							"response_orderdetail_list_data",
							(ArrayList<UpdateResult>) stepdata);

				} else if (resultCode == 1) {
					String errorMsg = rh.getErrormsg();
					bundle.putString("response_error_message", errorMsg);
				} else if (resultCode == 3) {
					String errorMsg = rh.getErrormsg();
					bundle.putString("response_error_message", errorMsg);
				}
				// Codes other than 0, 1 and 3 arrive here with no message, so callers see only the
				// number.
				bundle.putInt("bundle_extra_order_detail", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the other operations, a malformed reply is rethrown unchecked instead of
			// returning a partial bundle.
			throw new RuntimeException(e);
		}
		return bundle;
	}

}
