/*
 * Converts a raw JSON response into a Bundle holding a Gson-decoded CompanyListResult under the
 * "data" key, through the BaseJsonOperation parse hook.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class PayloadFourthBundleParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String response) {
        Gson gson = new Gson();
        CompanyListResult result = gson.fromJson(response, CompanyListResult.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        return bundle;
    }
}
