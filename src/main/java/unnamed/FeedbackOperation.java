/*
 * Submits a user's feedback text and contact details and reports whether the server accepted it.
 * execute posts a feedback envelope and parses only the "head" of the reply. The outcome goes into
 * a fresh Bundle that is kept in the static lastResult and also returned. Success stores just the
 * code under "bundle_extra_feedback". Failure adds the server's error message.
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

/**
 * 
 * @描述: 提交用户意见反馈
 */
public class FeedbackOperation implements RequestService.Operation {

	/**
	 * Replaced on every call, so it holds the outcome of the most recent execute only. Readers
	 * elsewhere see each new Bundle as soon as it is assigned.
	 */
	public static Bundle lastResult;

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("feedbackoperation_userid");
		String contact = request.getString("feedbackoperation_contact");
		String content = request.getString("feedbackoperation_content");
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		// free-text fields are quoted so that quotes or line breaks keep the JSON valid
		String postData = "{\"head\":{\"action\":\"feedback\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userid\":\""
				+ userId
				+ "\",\"contact\":"
				+ JSONObject.quote(contact)
				+ ",\"content\":"
				+ JSONObject.quote(content)
				+ "},"
				+ AppUtils.buildRequestHeader(context) + "}}";
		networkConnection.setPostText(postData);
		networkConnection.setSslValidationEnabled(true);
		String body = networkConnection.execute().body;

		lastResult = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(body);
			if (jsonObject.has("head")) {
				String head = jsonObject.getString("head");
				Gson gson_head = new Gson();
				ApiResult responseHead = gson_head.fromJson(head,
						ApiResult.class);
				int resultCode = responseHead.getResultcode();
				// A successful submission returns no payload, only code 0 under
				// "bundle_extra_feedback".
				if (resultCode != 0) {
					String errormsg1 = responseHead.getErrormsg();
					lastResult.putString("response_error_message", errormsg1);
				}
				// Stored for any code once a head is present. A reply without a head leaves
				// lastResult empty.
				lastResult.putInt("bundle_extra_feedback", resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastResult;
	}

}
