/*
 * Maps the whole response with Gson onto CommonResponse and stores it as Serializable under data;
 * null or empty input stores null.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class ResultBundleParser extends BaseJsonOperation {

    @Override
    public Bundle parseResponse(String responseString) {
        Bundle mBundle = new Bundle();
        Gson mGson = new Gson();
        CommonResponse mResponse = mGson.fromJson(responseString, CommonResponse.class);
        mBundle.putSerializable("data", mResponse);
        return mBundle;
    }
}
