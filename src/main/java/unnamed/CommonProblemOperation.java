/*
 * Requests a page of common questions for the chosen community, sending a question title and a
 * page number taken from the request. It hand-assembles the request JSON, posts it, and turns the
 * reply body's "list" into Question objects stored under one key, with the result code under
 * another. Title and page are held in instance fields, and the result Bundle is kept in a static
 * field that each call replaces.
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

public class CommonProblemOperation implements RequestService.Operation {
	public static Bundle resultBundle;
	String title = "";
	String pageNum = "";
	@Override
	public Bundle execute(Context context, Request request) {
		title = request.getString("commonproblem_title");
		pageNum = request.getString("commonproblem_pagenum");
		NetworkConnection connection = new NetworkConnection(context,
				"http://community.example/pmcs/masterController/ctrl.json");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{\"head\":");
		stringBuilder.append("{\"action\":" + "\"" + "obtainQuestionCommon" + "\",");
		stringBuilder.append("\"resultCode\":" + "\"" + 0 + "\",");
		stringBuilder.append("\"errorMsg\":" + "\"" + "OK!" + "\"}");
		// The head object closed without a trailing comma, so body starts with a leading comma
		// here.
		stringBuilder.append(",\"body\":{\"data\":");
		stringBuilder.append("{\"questionTitle\":" + "\"" + title + "\",");
		stringBuilder.append("\"cellId\":" + "\"" + AppUtils.getChosenCommunityId(context) + "\",");
		stringBuilder.append("\"pageNum\":" + "\"" + pageNum + "\"},");
		// The data object ends with a comma, so the request-header fragment becomes further
		// members of body before both objects close.
		stringBuilder.append(AppUtils.buildRequestHeader(context) + "}}");
		connection.setPostText(stringBuilder.toString());
		// This log text is assembled separately from stringBuilder, so changes to the request do
		// not carry over to it automatically.
		Log.v("com.belnevio.tatacommunity.operation.InvoiceOperation", "{\"head\":{\"action\":" + "\"" + "obtainCommonQuestion" + "\","
			+"\"resultCode\":"+ "\""+ 0 + "\","
				+"\"errorMsg\":" + "\"" + "OK!" +  "\"}," +
				"\"body\":{\"data\":{" + "\"questionTitle\":" + "\"" + title + "\"," +
				"\"cellId\":" + "\"" + AppUtils.getChosenCommunityId(context)+ "\","
				+ "\"pageNum\":" + "\"" + pageNum+ "\"" + "}," + AppUtils.buildRequestHeader(context) + "}}");
		connection.setSslValidationEnabled(true);
		String result = connection.execute().body;
		Log.v("com.belnevio.tatacommunity.operation.InvoiceOperation", "body------------------------>" + result.toString());
		resultBundle = new Bundle();
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("head")) {
				String head = resultObj.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead = gson.fromJson(head, ApiResult.class);
				int code = responseHead.getResultcode();
				if (code == 0) {
					String body = resultObj.getString("body");
					JSONObject bodyobj = new JSONObject(body);
					// Read without a has() check, so a success reply lacking "list" lands in the
					// JSONException handler with no code stored.
					String respdata = bodyobj.getString("list");
					// The empty list is replaced by Gson's result. The cast below relies on Gson
					// returning an ArrayList for a List type.
					List<Question> info = new ArrayList<Question>();
					
					info = gson.fromJson(respdata, new TypeToken<List<Question>>() {
					}.getType());

					resultBundle.putParcelableArrayList("response_commonproblem_list_data", (ArrayList<Question>) info);
					
				} else {
					String errormsg = responseHead.getErrormsg();
					resultBundle.putString("response_error_message", errormsg);
				}
				// Stored for both outcomes, but only when the reply had a head.
				resultBundle.putInt("response_commonproblem_list", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultBundle;
	}

}
