/*
 * Sends a login request whose JSON the caller prepares under the key "json". The server's result
 * code, and on a nonzero code its error message, are returned in a Bundle. That Bundle is also
 * kept in the public static field bundle, so other code can read the latest login result.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 登录
 * </p>
 * 
 */

public class LoginOperation implements RequestService.Operation {

	/**
	 * Each execute call replaces this before parsing, so it holds the last call's result, or an
	 * empty Bundle if parsing failed.
	 */
	public static Bundle bundle;
	private final static String TAG = LoginOperation.class.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		NetworkConnection conn = new NetworkConnection(context,
				"http://api.service.example/pmcs/masterController/ctrl.json");
		String jsonReq = request.getString("json");
		Log.v(TAG, "jsonReq------------>sending login request");
		conn.setPostText(jsonReq);
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult response = conn.execute();
		String body = response.body;
		bundle = new Bundle();
		try {
			JSONObject root = new JSONObject(body);
			String head = "";
			int login;
			if (root.has("head")) {
				head = root.getString("head");
				Log.d("head", head);
				Gson gson = new Gson();

				// 把JSON数据转化成对应的类型
				ResponseHead head1 = gson.fromJson(head, ResponseHead.class);
				String loginString = head1.getResultCode();

				// ResponseHead has two spellings of the code getter. The camel-case one wins, and
				// the other is read only when the first is null or empty. A non-numeric code makes
				// Integer.parseInt throw NumberFormatException, which the JSONException handler
				// does not catch.
				if (loginString == null || loginString.equals("")) {
					login = Integer.parseInt(head1.getResultcode());
				} else {
					login = Integer.parseInt(loginString);
				}

				if (login != 0) {

					String info = head1.getErrormsg();
					bundle.putString("response_error_message", info);

				}
				bundle.putInt("bundle_extra_login", login);
			}


		} catch (JSONException e) {

			e.printStackTrace();
		}

		return bundle;
	}

}
