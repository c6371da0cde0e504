/*
 * Decodes a raw JSON response with Gson into a CommonResponse and returns it in a new Bundle under
 * "data", overriding BaseJsonOperation's parse step.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class PayloadRecordBundleParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String response) {
        Gson gson = new Gson();
        CommonResponse result = gson.fromJson(response, CommonResponse.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        return bundle;
    }

}
