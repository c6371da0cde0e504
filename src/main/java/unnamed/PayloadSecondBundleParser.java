/*
 * Decodes a raw JSON response with Gson into a PictureListResult and returns it in a fresh Bundle
 * under the "data" key for the caller.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class PayloadSecondBundleParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String response) {
        Gson gson = new Gson();
        PictureListResult result = gson.fromJson(response, PictureListResult.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        return bundle;
    }
}
