/*
 * Sends a collect-goods request built from four request strings (user, goods, collect flag,
 * publisher) and turns the reply's head into a result Bundle. The JSON envelope is built by string
 * concatenation. Its head names the action taken from ApiUrls, and its body holds the data object
 * followed by the fields from AppUtils.buildRequestHeader. Only the reply's head is read: its code
 * goes under "response_add_goods_collection", and a non-zero code or a parse failure adds
 * "response_error_message".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsCollectionOperation implements RequestService.Operation {
    /**
     * Holds the Bundle from the latest execute call; each call assigns a fresh one.
     */
    public static Bundle result;

    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString("goods_collection_userid");
        String goodsId = request.getString("goods_collection_goodsid");
        String collectionFlag = request.getString("goods_collection_collection_flag");
        String publisherId = request.getString("goods_collection_publishId");
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        String codeUrl = ApiUrls.collectGoodsPath;
        // The data object closes with "}," so the buildRequestHeader text becomes further members
        // of "body", beside "data", not inside it.
        String extraInfo = "{\"userId\":\"" + userId + "\""
                + ",\"goodsId\":\"" + goodsId + "\""
                + ",\"collectFlag\":\"" + collectionFlag + "\""
                + ",\"publishId\":\"" + publisherId + "\"},"
                + AppUtils.buildRequestHeader(context);
        networkConnection.setPostText("{\"head\":{\"action\":\"" + codeUrl + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" + extraInfo + "}}");

        // Rebuilds the same envelope for logging, so a change to the request format needs making
        // here too to keep the log accurate.
        DebugLog.logVerbose(TAG, "{\"head\":{\"action\":\"" + codeUrl + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"userId\":\"" + userId + "\""
                + ",\"goodsId\":\"" + goodsId + "\""
                + ",\"collectFlag\":\"" + collectionFlag + "\""
                + ",\"publishId\":\"" + publisherId + "\"},"
                + AppUtils.buildRequestHeader(context) + "}}");
        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String body = connectionResult.body;
        DebugLog.logDebug(TAG, body);
        // Created before parsing so the catch block has somewhere to put the error text.
        result = new Bundle();


        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(body);
            // A reply without "head" leaves the Bundle empty, with neither code nor message.
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                //对head部分进行解析
                ApiResult responseHead = gson.fromJson(head, ApiResult.class);
                int code = responseHead.getResultcode();
                DebugLog.logVerbose(TAG, "code--------->" + code);
                // Only a non-zero code brings the server's message; the code itself is stored
                // either way.
                if (code != 0) {
                    result.putString("response_error_message", responseHead.getErrormsg());
                }
                result.putInt("response_add_goods_collection", code);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null".
            result.putString("response_error_message", String.valueOf(e.getMessage()));
        }
        return result;
    }

    private static final String TAG = AddGoodsCollectionOperation.class.getSimpleName();
}
