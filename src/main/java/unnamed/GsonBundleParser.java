/*
 * Parses the whole response with Gson into one DataModel and returns it under the "data" key.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class GsonBundleParser extends BaseJsonOperation {

	@Override
	public Bundle parseResponse(String response) {
		Bundle bundle = new Bundle();
		DataModel data = new Gson().fromJson(response, DataModel.class);
		bundle.putSerializable("data", data);
		return bundle;
	}

}
