/*
 * Requests payment signing data for an order from one of two paySign endpoints, chosen by the
 * request's type. The order id and the URL-encoded subject are sent as form parameters rather than
 * a JSON envelope. The reply is checked by its top-level retcode. On "0" the whole reply text is
 * stored for the caller; otherwise the retmsg, if present, becomes the error message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayOperation implements RequestService.Operation {

	private final static String TAG = WxPayOperation.class.getSimpleName();
	public static Bundle resultBundle;
	/**
	 * The request values are kept in instance fields and overwritten on every execute.
	 */
	private String orderId = "";
	private String subject = "";
	private String orderType = "";
	private String payType = "";

	@Override
	public Bundle execute(Context context, Request request) {
		orderId = request.getString("orderid");
		subject = request.getString("subject");
		orderType = request.getString("orderType");
		payType = request.getString("type");
		NetworkConnection conn;

		// Only type "0" selects the first endpoint; any other value, including null, selects the
		// second.
		if (payType != null && payType.equals("0")) {
				conn = new NetworkConnection(context, "http://server.example/pmcs/wxPayController/paySign.json");
		} else {
				conn = new NetworkConnection(context, "http://server.example/pmcs/wyWxPayController/paySign.json");
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("orderId", orderId);
		Log.v(TAG, "subject------------------------>"+subject);
		try {
			// Only the subject is URL-encoded, as UTF-8; the order id is sent as given.
			data.put("subject", URLEncoder.encode(subject, "UTF-8"));
			Log.v(TAG, "subject------------------------>"+URLEncoder.encode(subject, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		conn.setParameters(data);
		conn.setSslValidationEnabled(true);

		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;

		Log.v(TAG, "body------------------------>"+jsonString.toString());
		resultBundle = new Bundle();

		try {
			JSONObject obj1 = new JSONObject(jsonString);
			if (obj1.has("retcode")) {
				String code = obj1.getString("retcode");

				if (code.equals("0")) {
				
					resultBundle.putString("response_wxpay_singinfo",jsonString);
				} else {
					if (obj1.has("retmsg")) {
						resultBundle.putString("response_error_message", obj1.getString("retmsg"));
					}
				}
				// The code is stored whenever retcode exists, on success and failure alike.
				resultBundle.putString("response_wxpay_singinfo_code", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultBundle;
	}
}
