/*
 * Fetches one page of the gift catalogue for a user and gift type, and returns it as GiftRecord
 * objects. execute reads "userId", "gift_type" and the integer "pageNum", then builds a
 * getGiftList envelope with the common header fields. It logs both the request and the reply and
 * posts synchronously. A head code of 0 leads to mapping "body.list" into an ArrayList stored
 * under "getGiftList". A failed parse is reported in the Bundle with code -1, so the caller gets a
 * code in every case where the reply parses far enough to have a head or throws.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListOperation implements RequestService.Operation {

    private static final String TAG = GiftListOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString("userId");
        String giftType = request.getString("gift_type");
        // The page number is read as an int but sent as a JSON string, so page 2 is sent as
        // "pageNum":"2".
        int pageNum = request.getInt("pageNum");
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        String postData = "{\"head\":{\"action\":\"getGiftList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
                + userId
                + "\",\"giftType\":\""
                + giftType
                + "\",\"pageNum\":\""
                + pageNum
                + "\"},"
                + AppUtils.buildRequestHeader(context) + "}}";
        // The full request is logged, which includes the fields added by buildRequestHeader.
        DebugLog.logDebug(TAG, postData);
        networkConnection.setPostText(postData);
        networkConnection.setSslValidationEnabled(true);
        String body = networkConnection.execute().body;
        DebugLog.logDebug(TAG, body);
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson_head = new Gson();
                ApiResult responseHead = gson_head.fromJson(head, ApiResult.class);
                int resultCode = responseHead.getResultcode();
                if (resultCode == 0) {
                    String responseBody = jsonObject.getString("body");
                    JSONObject jsonObject_result = new JSONObject(responseBody);
                    String list_json = jsonObject_result.getString("list");
                    Type listType = new TypeToken<List<GiftRecord>>() {
                    }.getType();
                    // The cast assumes Gson's default ArrayList for a List type.
                    // putParcelableArrayList requires that concrete type.
                    ArrayList<GiftRecord> list = (ArrayList<GiftRecord>) gson_head.fromJson(list_json,
                            listType);

                    bundle.putParcelableArrayList("getGiftList", list);
                } else {
                    String errormsg1 = responseHead.getErrormsg();
                    bundle.putString("response_error_message", errormsg1);
                }
                // Present on both branches. On a non-zero code, "getGiftList" is absent and
                // "response_error_message" holds the reason.
                bundle.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body, or missing "body" or "list" keys, ends here with code -1 and the
            // parser's message.
            bundle.putString("response_error_message", e.getMessage());
            bundle.putInt("bundle_extra_login", -1);
        }

        return bundle;
    }

}
