/*
 * Decodes a raw JSON response with Gson into CategoryData and returns it in a new Bundle under
 * "data", for BaseJsonOperation's parse step.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class PayloadThirdBundleParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String response) {
        Gson gson = new Gson();
        CategoryData result = gson.fromJson(response, CategoryData.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        return bundle;
    }
}
