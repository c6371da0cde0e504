/*
 * Supplies BaseJsonOperation's parseResponse step: Gson maps the whole body to a CommonResponse,
 * which is returned under the key data.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class JsonDataOperation extends BaseJsonOperation {

    @Override
    public Bundle parseResponse(String body) {

        Gson gson = new Gson();
        Bundle result = new Bundle();

        CommonResponse responseObj = gson.fromJson(body, CommonResponse.class);

        result.putSerializable("data", responseObj);

        return result;
    }
}
