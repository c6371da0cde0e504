/*
 * Parses the entire response body as one CommonResponse with Gson and returns it in a Bundle under
 * "data", matching MultipartUploadOperation.parseResponse.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class ObjectDataOperation extends BaseJsonOperation {

	@Override
	public Bundle parseResponse(String responseBody) {
		Bundle result = new Bundle();
		CommonResponse commonRespnse = new Gson().fromJson(responseBody, CommonResponse.class);

		result.putSerializable("data", commonRespnse);
		return result;
	}
}
