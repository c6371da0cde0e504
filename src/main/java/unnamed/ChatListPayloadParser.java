/*
 * Turns the reply text into a ChatListResult through Gson and hands it back in a fresh Bundle as
 * the Serializable "data".
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;

public class ChatListPayloadParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String responseStr) {
        Bundle bundleRet = new Bundle();
        ChatListResult resultData = new Gson().fromJson(responseStr, ChatListResult.class);
        bundleRet.putSerializable("data", resultData);
        return bundleRet;
    }

}
