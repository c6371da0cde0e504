/*
 * Fetches one page of the goods a user has collected. It builds a request from user id, page
 * number and page count, using the action from ApiUrls, then posts it and parses the reply. The
 * head code is read as a string, from getResultCode or else getResultcode, and parsed to an int.
 * Code 0 turns the body's "list" into GoodsInfo objects under
 * "response_get_goods_collection_list"; any other code stores the head's error message instead.
 * The Bundle is also kept in the static result field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户收藏商品列表的operation
 *
 */
public class GoodsCollectionListOperation implements RequestService.Operation {
    /**
     * Latest Bundle from execute, replaced on each call.
     */
    public static Bundle result;

    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        String userId = request.getString("goods_collect_userid");
        String pageNum = request.getString("goods_collect_pagenum");
        String pageCount = request.getString("goods_collect_pagecount");
        String navurl = ApiUrls.obtainCollectGoodsListPath;
        // Page number and count go out as quoted strings exactly as the caller supplied them. The
        // trailing "}," places the buildRequestHeader fields beside "data" in the body.
        String extraInfo = "{\"userId\":\"" + userId + "\""
                + ",\"pagenum\":\"" + pageNum + "\""
                + ",\"pagecount\":\"" + pageCount + "\"},"
                + AppUtils.buildRequestHeader(context);
        networkConnection.setPostText("{\"head\":{\"action\":\"" + navurl + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" + extraInfo + "}}");

        // Logs a rebuilt copy of the envelope; keep it in step with the POST text above.
        DebugLog.logVerbose(TAG, "{\"head\":{\"action\":\"" + navurl + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"userId\":\"" + userId + "\""
                + ",\"pagenum\":\"" + pageNum + "\""
                + ",\"pagecount\":\"" + pageCount + "\"},"
                + AppUtils.buildRequestHeader(context) + "}}");
        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String body = connectionResult.body;

        DebugLog.logVerbose(TAG, "body------->" + body);
        result = new Bundle();
        try {
            JSONObject obj = new JSONObject(body);
            //返回对象是否包含Head
            if (obj.has("head")) {
                String resultStr = obj.getString("head");
                DebugLog.logDebug("head", resultStr);
                Gson gson = new Gson();
                ResponseHead responseHead = gson.fromJson(resultStr, ResponseHead.class);
                String errorCode = responseHead.getResultCode();
                // Falls back to the other accessor when the first gives null or "", so either form
                // of the code in the reply is accepted.
                if (errorCode == null || errorCode.equals("")) {
                    errorCode = responseHead.getResultcode();
                }
                int code = Integer.parseInt(errorCode);
                // The list is read only for code 0; a failed reply never touches the body.
                if (code == 0) {
                    //返回对象是否包需要的数据的参数
                    String data = obj.getString("body");
                    JSONObject bodyObj;
                    bodyObj = new JSONObject(data);
                    String list = bodyObj.getString("list");
                    List<GoodsInfo> list2 = gson.fromJson(list, new TypeToken<List<GoodsInfo>>() {
                    }.getType());
                    result.putSerializable("response_get_goods_collection_list", (Serializable) list2);
                } else {
                    result.putString("response_error_message", responseHead.getErrormsg());
                }
                // Stored for success and failure alike, so callers check it before looking for the
                // list.
                result.putInt("bundle_extra_login", code);
            }


        } catch (JSONException e) {
            // This path stores no "bundle_extra_login", since the exception is thrown before that
            // put; callers can tell a parse failure by its absence.
            e.printStackTrace();
            result.putString("response_error_message", e.getMessage());
        }
        return result;
    }

    public static final String TAG = GoodsCollectionListOperation.class.getSimpleName();
}
