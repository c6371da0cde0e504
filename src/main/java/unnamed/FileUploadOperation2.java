/*
 * Uploads up to four local image files and collects the URLs the server returns for them. execute
 * resets uploadedUrls, then calls uploadFile for each request slot that has a non-empty path.
 * uploadFile posts the file as multipart field "file1" to ApiUrls.uploadFileUrl through
 * HttpClientHelper. Its response handler reads "body.data.url1" and appends that value to
 * uploadedUrls, the state the handlers share with execute. The Bundle returned by execute holds
 * uploadedUrls under "response_file_upload".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传操作
 */
public class FileUploadOperation2 implements RequestService.Operation {

	public static final String TAG = FileUploadOperation2.class.getSimpleName();

	/**
	 * Created once in the constructor and reused for every upload made by this instance.
	 */
	private HttpClientHelper client;

	/**
	 * Written by the response handlers and read by execute when it builds the Bundle. execute
	 * recreates it at the start of each call.
	 */
	private ArrayList<CharSequence> uploadedUrls;

	public FileUploadOperation2() {
		client = new HttpClientHelper();
	}

	private void uploadFile(String path) {
		RequestParams rp = new RequestParams();
		try {
			Log.v(TAG, "path--------->" + path);
			// Every file uses the field name "file1", whichever of the four slots it came from.
			rp.put("file1", new File(path));

			client.post(ApiUrls.uploadFileUrl, rp,
					new UploadResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							// 获取上传图片的URL
							try {
								Log.v(TAG, "responseBody--------->"
										+ responseBody);
								JSONObject jsonobject = new JSONObject(
										responseBody);
								String bodyStr = jsonobject.getString("body");
								JSONObject jsonobject1 = new JSONObject(bodyStr);
								String data = jsonobject1.getString("data");
								JSONObject jsonObject2 = new JSONObject(data);
								// A response without "url1" adds nothing, so the list can be
								// shorter than the number of files sent.
								if (jsonObject2.has("url1")) {
									uploadedUrls.add(jsonObject2
											.getString("url1"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} catch (Exception e) {
			// A failure here, such as a missing file, is printed and only that file is skipped.
			// The other slots still upload.
			e.printStackTrace();
		}
	}

	@Override
	public Bundle execute(Context context, Request request) {
		String fileupl1 = request
				.getString("file_upload_operation_file1");

		String fileupl2 = request
				.getString("file_upload_operation_file2");

		String fileupl3 = request
				.getString("file_upload_operation_file3");

		String fileupl4 = request
				.getString("file_upload_operation_file4");

		// A fresh list per call keeps URLs from a previous request out of this result.
		uploadedUrls = new ArrayList<CharSequence>();

		// 上传第一张图片
		if (!(("").equals(fileupl1)) && !(null == fileupl1)) {
			uploadFile(fileupl1);
		}
		// 上传第二张图片
		if (!(("").equals(fileupl2)) && !(null == fileupl2)) {
			uploadFile(fileupl2);
		}
		// 上传第三张图片
		if (!(("").equals(fileupl3)) && !(null == fileupl3)) {
			uploadFile(fileupl3);
		}
		// 上传第四张图片
		if (!(("").equals(fileupl4)) && !(null == fileupl4)) {
			uploadFile(fileupl4);
		}

		Bundle bundle = new Bundle();
		bundle.putCharSequenceArrayList("response_file_upload", uploadedUrls);
		return bundle;
	}

}
