/*
 * Saves edited profile fields for a user and returns the server's updated user record. execute
 * collects ten values from the Request, escapes each into the body.data of a userdatamodify
 * envelope, posts it, and maps the reply head onto ApiResult. Code 0 yields a parsed UserInfo plus
 * a fixed confirmation text; any other code yields the server's error message. The bundle is also
 * left in the static resultBundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataModifyOperation implements RequestService.Operation {
	
	public final static String TAG = UserDataModifyOperation.class.getSimpleName();

	/**
	 * Replaced on each execute, so it reflects only the most recent call.
	 */
	public static Bundle resultBundle;
	
	@Override
	public Bundle execute(Context context, Request request) {
		String userid = request.getString("userdata_operation_userid") ;
		String username = request.getString("userdata_operation_username") ;
		String sex = request.getString("userdata_operation_sex") ;
		String job = request.getString("userdata_operation_job") ;
		String interest = request.getString("userdata_operation_interest") ;
		String headimg = request.getString("userdata_operation_headimg") ;
		String defaultCode = request.getString("userdata_operation_defaultcode") ;
		String floorCode = request.getString("userdata_operation_floorcode") ;
		String houseCode = request.getString("userdata_operation_housecode") ;
		String cellId = request.getString("userdata_operation_cellid") ;
		
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		
		NetworkConnection conn = new NetworkConnection(context, uri);
		// Every field, including headimg and the three codes, passes through jsonText; null inputs
		// reach the server as the string null.
		conn.setPostText("{\"head\":{\"action\":\"userdatamodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"userid\":\""+jsonText(userid)+"\",\"username\":\""+jsonText(username)+"\",\"sex\":\""+jsonText(sex)
				+"\",\"job\":\""+jsonText(job)+"\",\"interest\":\""+jsonText(interest)+"\",\"headimg\":\""+jsonText(headimg)
				+"\",\"defaultcode\":\""+jsonText(defaultCode)+"\",\"floorcode\":\""+jsonText(floorCode)+"\",\"housecode\":\""+jsonText(houseCode)
				+"\",\"cellid\":\""+jsonText(cellId)+"\"}," + 
		AppUtils.buildRequestHeader(context)+"}}");
		
		DebugLog.logVerbose(TAG, "{\"head\":{\"action\":\"userdatamodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"userid\":\""+userid+"\",\"username\":\""+username+"\",\"sex\":\""+sex
				+"\",\"job\":\""+job+"\",\"interest\":\""+interest+"\",\"headimg\":\""+headimg
				+"\",\"defaultcode\":\""+defaultCode+"\",\"floorcode\":\""+floorCode+"\",\"housecode\":\""+houseCode
				+"\",\"cellid\":\""+cellId+"\"}," + 
		AppUtils.buildRequestHeader(context)+"}}");
		
		
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		DebugLog.logVerbose(TAG, "body----->"+jsonString);

		resultBundle = new Bundle();
		try {
			JSONObject obj1 = new JSONObject(jsonString);
			if (obj1.has("head")) {
				String header = obj1.getString("head");
				Gson gson = new Gson();
				ApiResult r_h = gson.fromJson(header, ApiResult.class);
				int resultCode = r_h.getResultcode();

				if (resultCode == 0) {
					String bodyString = obj1.getString("body");
					JSONObject obj2 = new JSONObject(bodyString);
		            String data = obj2.getString("data");
		            UserInfo user = new Gson().fromJson(data, UserInfo.class);
		            
					// The user record and the confirmation text share the response_login_data
					// prefix, and the code is stored under bundle_extra_getroles; callers must
					// read these exact keys.
					resultBundle.putParcelable("response_login_data_userdata", user);
					resultBundle.putString("response_login_data", "修改成功");
				} else {
					String errMsg = r_h.getErrormsg();
					resultBundle.putString("response_error_message", errMsg);
				}
				// Set for any reply with a head, whichever branch ran.
				resultBundle.putInt("bundle_extra_getroles", resultCode);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the sibling operations, a malformed reply is rethrown unchecked, so no bundle
			// is returned, though the static field still holds the new, partly filled bundle.
			throw new RuntimeException(e);
		}
		return resultBundle;
	}

	/**
	 * Escapes a value for JSON and strips the quotes that quote adds.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
