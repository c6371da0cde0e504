/*
 * Uploads a single image file and returns the URL the server assigns to it. execute attaches the
 * file from "fileuploadsinglepicoperation_filepath" as multipart field "file1", sets a 30-second
 * timeout and posts it to ApiUrls.uploadFileUrl. The response handler parses "body.data.url1" and
 * builds a new Bundle holding that URL under "response_file_upload_single_pic", assigning it to
 * the result field. execute returns whatever result holds when it finishes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SinglePicUploadOperation implements RequestService.Operation {

	private static final String TAG = SinglePicUploadOperation.class.getSimpleName();
	private HttpClientHelper client;
	private String picUrl;
	/**
	 * Assigned only inside the success handler, after "url1" has parsed.
	 */
	private Bundle result;

	public SinglePicUploadOperation() {
		client = new HttpClientHelper();
	}

	@Override
	public Bundle execute(Context context, Request request) {
		String filePath = request.getString("fileuploadsinglepicoperation_filepath");
		RequestParams rp = new RequestParams();
		try {
			rp.put("file1", new File(filePath));
			DebugLog.logVerbose(TAG, "filePath:" + filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file fails the request immediately instead of posting an empty form.
			throw new IllegalArgumentException("File not found: " + filePath, e);
		}

		// Timeout in milliseconds, 30000 being 30 seconds.
		client.setTimeout(30000);
		try {
			client.post(ApiUrls.uploadFileUrl, rp, new UploadResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						String body = jsonObject.getString("body");
						JSONObject jsonObect1 = new JSONObject(body);
						String data = jsonObect1.getString("data");
						JSONObject jsonObject2 = new JSONObject(data);
						// Unlike the multi-file upload, "url1" is required here. Without it,
						// getString throws and result is not assigned.
						picUrl = jsonObject2.getString("url1");
						DebugLog.logDebug(TAG, "响应的单张图片的URL是：" + picUrl);
						result = new Bundle();
						result.putString("response_file_upload_single_pic", picUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
