/*
 * Uploads each image path from the request's ImageUriList through HttpClientHelper and gathers the
 * url1 value from each reply into one list. execute replaces the uploadedUrls field with a fresh
 * list, calls uploadFile for each path, and returns that list under response_file_upload.
 * uploadFile's response handler appends to the same field, so the field has to be set before any
 * upload starts.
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

public class FileUploadOperation implements RequestService.Operation {
	public static final String TAG = FileUploadOperation.class.getSimpleName();
    private HttpClientHelper httpClient = new HttpClientHelper();

    /**
     * Replaced with a new list on each execute and filled by the upload response handlers.
     */
    private ArrayList<CharSequence> uploadedUrls;

    private void uploadFile(String path) {

        UploadParams params = new UploadParams();
        try {
            Log.v(TAG, "path--------->" + path);
            // Each upload sends exactly one file, under the part name file1.
            params.put("file1", new File(path));

            httpClient.post(ApiUrls.uploadFileUrl, params,
                    new UploadResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            try {
                                Log.v(TAG, "responseBody--------->"
                                        + responseBody);
                                // body and data are read with getString and parsed again, so each
                                // level has to hold a JSON object; a missing key throws
                                // JSONException.
                                JSONObject jsonobj = new JSONObject(
                                        responseBody);
                                JSONObject jsonBody = new JSONObject(
                                        jsonobj.getString("body"));
                                JSONObject resultObj = new JSONObject(
                                        jsonBody.getString("data"));

                                // A reply without url1 adds nothing, so the returned list can be
                                // shorter than the number of paths sent.
                                if (resultObj.has("url1")) {
                                    uploadedUrls.add(resultObj.getString("url1"));
                                }
                            } catch (JSONException e) {
                                // A reply that fails to parse only loses this file's URL; the
                                // other uploads are unaffected.
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception while building or posting the upload is rethrown unchecked, which ends
            // execute before the remaining paths are sent.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    @Override
    public Bundle execute(Context context, Request request) {
        uploadedUrls = new ArrayList<CharSequence>();
        ImageUriList imageUriList = (ImageUriList) request.getParcelable("url");
        for (int i = 0; i < imageUriList.recyclerImageViewUri.size(); i++) {
            // Entries equal to the literal "onClick" are skipped, and only the remaining entries
            // are uploaded.
            if (!imageUriList.recyclerImageViewUri.get(i).equals("onClick")) {
                uploadFile(imageUriList.recyclerImageViewUri.get(i));
            }
        }

        Bundle result = new Bundle();
        // The Bundle receives the same list object that the handlers append to.
        result.putCharSequenceArrayList("response_file_upload", uploadedUrls);
        return result;
    }

}
