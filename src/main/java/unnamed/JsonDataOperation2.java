/*
 * Parses the entire response body as one DetailInfo object with Gson and returns it in a Bundle
 * under the key "data".
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class JsonDataOperation2 extends BaseJsonOperation {
	@Override
	public Bundle parseResponse(String responseBody) {
		Bundle result = new Bundle();

		DetailInfo profileInfo = new Gson().fromJson(responseBody, DetailInfo.class);
		result.putSerializable("data", profileInfo);

		return result;
	}
}
