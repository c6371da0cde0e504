/*
 * Lists the payable fee types of a house. It posts a getbillNew request with the house code and
 * the shared header fragment, then decodes the reply. Code 0 maps body.list to PayItem objects
 * stored under response_query_fee_type; any other code stores the server's error message. The code
 * goes under bundle_extra_query_fee_type_list. A JSON failure is logged and recorded there as -1,
 * with the exception message.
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

public class QueryFeeTypeOperation implements RequestService.Operation {

	private static final String TAG = QueryFeeTypeOperation.class
			.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {

		// Used raw inside a quoted JSON value, so a quote character in it would make the request
		// body invalid.
		String houseId = request.getString("queryfeetypeoperation_houseid");
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");

		// 构建Json数据
		String body = "{\"head\":{\"action\":\"getbillNew\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"housecode\":\""
				+ houseId
				+ "\"},"
				+  AppUtils.buildRequestHeader(context) + "}}";
		connection.setPostText(body);
		Log.i(TAG,"{\"head\":{\"action\":\"getbillNew\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"housecode\":\""
				+ houseId
				+ "\"},"
				+ AppUtils.buildRequestHeader(context) + "}}");
		// 开启SSL证书验证
		connection.setSslValidationEnabled(true);

		// 执行请求
		String responseString = connection.execute().body;
		Log.i(TAG, responseString);

		Bundle mResultBundle = new Bundle();
		try {
			JSONObject mJsonObject = new JSONObject(responseString);
			// Without a head nothing is stored, so Bundle.getInt on the code key falls back to 0,
			// the success value, while the list is absent.
			if (mJsonObject.has("head")) {
				String mHeadString = mJsonObject.getString("head");
				Gson mGson = new Gson();
				ApiResult mResponseHead2 = mGson.fromJson(mHeadString,
						ApiResult.class);
				int resultcode = mResponseHead2.getResultcode();
				if (resultcode == 0) {
					// 解析成功
					String bodyMsgJson = mJsonObject.getString("body");
					JSONObject bodyObject = new JSONObject(bodyMsgJson);

					// 解析body里面的数据
					String listMsgJson = bodyObject.getString("list");
					// Gson returns an ArrayList for this List type, and the raw cast in the next
					// call depends on that.
					List<PayItem> list = mGson.fromJson(listMsgJson,
							new TypeToken<List<PayItem>>() {
							}.getType());
					// 解析成功，将body里面的列表存放到bundle对象中
					mResultBundle.putParcelableArrayList("response_query_fee_type",
							(ArrayList) list);
				} else {
					String errormsg = mResponseHead2.getErrormsg();
					mResultBundle.putString("response_error_message", errormsg);
				}
				mResultBundle.putInt("bundle_extra_query_fee_type_list", resultcode);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Failed to parse response", e);
			mResultBundle.putString("response_error_message", e.getMessage());
			mResultBundle.putInt("bundle_extra_query_fee_type_list", -1);
		}

		return mResultBundle;
	}
}
