/*
 * Submits an identity approval request with a person's name, address, cell and user ids, plus up
 * to four optional image urls. execute picks one of two envelopes depending on whether a
 * comma-separated urls string was given. escapeJson escapes the free-text name and address, and
 * buildUrlsJson turns the urls into numbered url fields inside data. The reply's head gives the
 * result code, and a non-zero code also brings the server's error message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityApplyOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("identityapply_operation_userid");
		String person = request.getString("identityapply_operation_person");
		String address = request.getString("identityapply_operation_address");
		String cellId = request.getString("identityapply_operation_cellId");
		request.getString("identityapply_operation_userid");
		String urls = request.getString("identityapply_operation_urls");
		
		NetworkConnection netconn = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		String jsonString = "";
		// TextUtils.isEmpty already covers both null and the empty string, so either case sends
		// the body without url fields.
		if("".equals(urls) || TextUtils.isEmpty(urls)){
			 jsonString = "{\"head\":{\"action\":\"submitApproveReq\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userName\":\""+escapeJson(person)+
						"\",\"addr\":\""+escapeJson(address)+"\",\"cellId\":\""+cellId+"\",\"userId\":\""+userId+"\"},"+
						AppUtils.buildRequestHeader(context)+"}}";
		}else{
			 jsonString = "{\"head\":{\"action\":\"submitApproveReq\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userName\":\""+escapeJson(person)+
					"\",\"addr\":\""+escapeJson(address)+"\",\"cellId\":\""+cellId+"\",\"userId\":\""+userId+"\","+buildUrlsJson(urls)+"},"+
					AppUtils.buildRequestHeader(context)+"}}";
		}
		netconn.setPostText(jsonString);
		String requestResult = netconn.execute().body;
		Bundle result = new Bundle();
		try {
			JSONObject json = new JSONObject(requestResult);
			if (json.has("head")) { // 是否数据是否为空
				String head = json.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head, ApiResult.class);// 获取返回码
				int resultCode = responseHead2.getResultcode();
				if (resultCode != 0) {// 有错误 0表示返回正确
					String errormsg  = responseHead2.getErrormsg();
					result.putString("response_error_message", errormsg);
				}
				result.putInt(
						"bundle_extra_submit_Approve", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// Turns a comma-separated list of urls into "url1":"..","url2":".." JSON fields
	private String buildUrlsJson(String urls){
		if(urls== null)
			return "";
		// For non-empty input, String.split drops trailing empty strings, so a trailing comma adds
		// nothing and the final element, where present, is non-empty. That is what keeps the
		// separator rule below from leaving a dangling comma.
		String[] splited=	urls.split(",");
		StringBuffer buffer = new StringBuffer();
		String key = "";
		for(int i = 0; i< splited.length ; i++){
			boolean isEmpty = TextUtils.isEmpty(splited[i]);
			if(isEmpty)
				continue;
			// The key follows the element's position, not the count of entries written. For
			// "a,,c", index 0 gives "url1":"a" followed by a comma, index 1 is skipped, and index
			// 2 gives "url3":"c" with no comma. Positions past 3 keep the key set in the previous
			// iteration.
			switch(i){
			case 0:
				key = "url1";
				break;
			case 1:
				key = "url2";
				break;
			case 2:
				key = "url3";
				break;
			case 3:
				key = "url4";
				break;
			}
			buffer.append("\"" + key +"\":\"");
			buffer.append(splited[i]);
			buffer.append("\"" + (splited.length -1 == i ? "" : ",") );
		}	
		if(buffer.length() == 0)
			return "";
		
		return buffer.toString();
	}

	// Escapes a value for use inside a JSON string literal (without the surrounding quotes)
	private static String escapeJson(String s){
		if(s == null)
			return null;
		// JSONObject.quote returns the escaped text wrapped in double quotes, and the substring
		// strips those two quotes. For example, a"b becomes a\"b. A null input is returned
		// unchanged and concatenates as the text null.
		String quoted = JSONObject.quote(s);
		return quoted.substring(1, quoted.length() - 1);
	}
}
