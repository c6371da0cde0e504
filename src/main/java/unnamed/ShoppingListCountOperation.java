/*
 * Fetches the shopping-cart item count using a caller-built JSON request under "json". On result
 * code 0 it passes the count to the application object's setCity and returns it under
 * shoppingListcount. The returned Bundle is also kept in the static field bundleCount, which each
 * call replaces.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.tatacommunity.TCApplication;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 同步购物车
 * </p>
 * 
 */

public class ShoppingListCountOperation implements RequestService.Operation {
	/**
	 * Holds the latest call's Bundle for code outside the request flow. It stays empty when the
	 * reply does not parse.
	 */
	public static Bundle bundleCount;

	@Override
	public Bundle execute(Context context, Request request) {

		NetworkConnection conn = new NetworkConnection(context,
				"http://api.service.example/pmcs/masterController/ctrl.json");
		conn.setPostText(request.getString("json"));
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult response = conn.execute();
		String body = response.body;
		int login;
		bundleCount = new Bundle();
		try {
			JSONObject root = new JSONObject(body);
			String head = "";
			if (root.has("head")) {
				head = root.getString("head");
				DebugLog.logDebug("head", head);
				Gson gson = new Gson();

				// 把JSON数据转化成对应的类型
				ResponseHead head1 = gson.fromJson(head, ResponseHead.class);
				String loginString = head1.getResultCode();

				// The camel-case code getter wins, and the other spelling is read only when the
				// first is null or empty.
				if (loginString == null || loginString.equals("")) {
					login = Integer.parseInt(head1.getResultcode());
				} else {
					login = Integer.parseInt(loginString);
				}

				// Only code 0 reads body.data as CartData. For example, code 0 with a goods count
				// of "3" puts "3" in the application and under shoppingListcount. A nonzero code
				// returns only the error message and the code.
				if (login == 0) {
					head = root.getString("body");
					DebugLog.logDebug("body", head);
					JSONObject mobj = new JSONObject(head);
					String data = mobj.getString("data");
					CartData carList = gson.fromJson(data, CartData.class);
					TCApplication myApplication = (TCApplication) context
							.getApplicationContext();
					myApplication.setCity(carList.getGoodsCount());
					bundleCount.putString("shoppingListcount", carList.getGoodsCount());
				} else {
					String info = head1.getErrormsg();
					bundleCount.putString("response_error_message", info);
				}

				bundleCount.putInt("bundle_extra_login", login);
			}


		} catch (JSONException e) {

			e.printStackTrace();
		}

		return bundleCount;
	}

}
