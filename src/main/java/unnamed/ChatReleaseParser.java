/*
 * Maps the reply JSON onto a ChatReleaseResult with Gson and returns it in a new Bundle under the
 * key "data".
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class ChatReleaseParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String responseStr) {
        Bundle bundleRet = new Bundle();
        ChatReleaseResult resultData = new Gson().fromJson(responseStr, ChatReleaseResult.class);
        bundleRet.putSerializable("data", resultData);
        return bundleRet;
    }
}
