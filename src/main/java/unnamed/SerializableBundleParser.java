/*
 * Deserializes the whole response with Gson into one BusinessListInfo and stores it in a new
 * Bundle as a Serializable under data.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class SerializableBundleParser extends BaseJsonOperation {

    @Override
    public Bundle parseResponse(String response) {
        Bundle b = new Bundle();

        // Gson 对象
        Gson gson = new Gson();
        BusinessListInfo data = gson.fromJson(response, BusinessListInfo.class);
        b.putSerializable("data", data);

        return b;
    }
}
