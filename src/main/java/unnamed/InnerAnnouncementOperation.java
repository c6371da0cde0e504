/*
 * Fetches the inner announcements for a user and cell. execute builds a JSON envelope with action
 * "innerAnnouncement", posts it to the master controller and reads the result code from the
 * reply's "head". On code 0 it returns the announcement list and an optional announcement URL. On
 * any other code it returns the server's error message. The code goes under "bundle_extra_login"
 * and the Bundle is also kept in a static field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerAnnouncementOperation implements RequestService.Operation {
	public static Bundle result;

	@Override
	public Bundle execute(Context context, Request request) {

		NetworkConnection networkConnection = new NetworkConnection(context,"http://api.example/pmcs/masterController/ctrl.json");

		String userId=request.getString("userId");
		String cellId=request.getString("cellId");
		String createTime=request.getString("createTime");
		String body_header = AppUtils.buildRequestHeader(context);
		// The request values are pasted into the envelope text. The fragment from
		// AppUtils.buildRequestHeader is appended after "list" inside "body", so it must be one or
		// more JSON members for the whole text to parse.
		String url = "{\"head\":{\"action\":\"innerAnnouncement\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},\"body\":{\"data\":{"
					+ "\"userId\":\""+userId
					+ "\",\"cellId\":\""+cellId
					+ "\",\"createTime\":\""+ createTime
					+ "\"},\"list\":[]"+","+body_header+"}}";
		System.out.println(url);
		networkConnection.setPostText(url);
		networkConnection.setSslValidationEnabled(true);
		String response = networkConnection.execute().body;

		result = new Bundle();
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("head")) {
				String head = object.getString("head");
				DebugLog.logDebug("head",head);
				Gson gson = new Gson(); 
				ResponseHead headEntity =gson.fromJson(head,ResponseHead.class);

				// The head may carry the code under either spelling. The second getter is used
				// only when the first gives null or "". If both are empty, parseInt throws
				// NumberFormatException.
				String code = headEntity.getResultCode();
				if (code==null || code.equals("")){
					code=headEntity.getResultcode();
				}
				int resultCode = Integer.parseInt(code);
				if (resultCode == 0) {
					String body = object.getString("body");
					DebugLog.logDebug("body",body);
					JSONObject bodyRes = new JSONObject(body);
					String dataRes=bodyRes.getString("data");
					JSONObject dataResObject =new JSONObject(dataRes) ;
					// The default of "" means "announcementUrl" is always present in the Bundle on
					// success, even when "data" lacks it.
					String announcementUrl="";
					
					if(dataResObject.has("announcementUrl")){
						announcementUrl=dataResObject.getString("announcementUrl");
					}

					String msgRes =bodyRes.getString("list");
					// The TypeToken keeps the generic element type. The Serializable cast below
					// works because Gson builds an ArrayList for a List target.
					List<Announcement> innerAnnouncements =gson.fromJson(msgRes,new TypeToken<List<Announcement>>(){}.getType());
					result.putSerializable("innerAnnouncement",(Serializable)innerAnnouncements);	
					result.putString("announcementUrl",announcementUrl);
				} else {
					String errorMsg = headEntity.getErrormsg();
					result.putString("response_error_message", errorMsg);
				}

				// This runs for both the success and the error branch, so callers can check this
				// code before reading the other keys.
				result.putInt("bundle_extra_login", resultCode);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
