/*
 * Fetches the group-buying category list by posting an empty data object with the action from
 * ApiUrls, then parses the reply. On head code 0, the body's "list" becomes CategoryItem objects
 * under "response_groupbuying_sort_data". The raw list JSON is stored beside them under
 * "response_groupbuying_sort_json". A non-zero code stores the head's error message. The code goes
 * under "response_groupbuying_sort" whenever a head is present, and the Bundle is also kept in the
 * static result field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取团购分类
 *
 */
public class GroupBuyingSortOperation implements RequestService.Operation {

    /**
     * Latest Bundle from execute, replaced on each call.
     */
    public static Bundle result;

    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        String action = ApiUrls.obtainTuangouClassifyPath;
        // This action takes no parameters, so data is "{}", followed by the buildRequestHeader
        // fields inside body.
        networkConnection.setPostText("{\"head\":{\"action\":\"" + action + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" + "{}," + AppUtils.buildRequestHeader(context) + "}}");

        // Prints a rebuilt copy of the request; keep it matching the POST text.
        System.out.println("{\"head\":{\"action\":\"" + action + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":" + "{}," + AppUtils.buildRequestHeader(context) + "}}");
        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String body = connectionResult.body;

        DebugLog.logDebug(TAG, body);
        result = new Bundle();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {

                String head = jsonObject.getString("head");
                //对head部分进行解析
                ApiResult responseHead = gson.fromJson(head, ApiResult.class);
                // Read through getResultcode (lower-case c) as an int.
                int code = responseHead.getResultcode();
                if (code == 0) {
                    //执行成功有目标数据
                    String data = jsonObject.getString("body");
                    JSONObject dataObject = new JSONObject(data);
                    String list = dataObject.getString("list");
                    List<CategoryItem> serviceItems = new ArrayList<CategoryItem>();

                    serviceItems = gson.fromJson(list, new TypeToken<List<CategoryItem>>() {
                    }.getType());
                    result.putParcelableArrayList("response_groupbuying_sort_data", (ArrayList<? extends Parcelable>) serviceItems);
                    // Keeping the unparsed list text lets a caller store or re-parse it without
                    // serializing the objects back.
                    result.putString("response_groupbuying_sort_json", list);
                } else {
                    result.putString("response_error_message", responseHead.getErrormsg());
                }
                result.putInt("response_groupbuying_sort", code);
            }


        } catch (JSONException e) {
            // Only printed; a parse failure leaves the Bundle without code or message.
            e.printStackTrace();
        }
        return result;
    }

    private static final String TAG = GroupBuyingSortOperation.class.getSimpleName();

}
