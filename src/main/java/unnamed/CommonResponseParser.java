/*
 * Parses the reply into a CommonResponse with Gson and returns it as the Serializable "data" entry
 * of a new Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class CommonResponseParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String responseStr) {
        Bundle bundle = new Bundle();
        CommonResponse commonResponse = new Gson().fromJson(responseStr, CommonResponse.class);
        bundle.putSerializable("data",commonResponse);
        return bundle;
    }
}
