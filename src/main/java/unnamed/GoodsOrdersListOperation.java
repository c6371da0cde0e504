/*
 * Fetches one page of the user's goods orders, filtered by deal state. User id, deal state and
 * page number from the request go into a JSON envelope with the getotoordersubData_new action,
 * which is posted synchronously. When the reply's head code is 0, the body's list array is parsed
 * into OrderWithPics items; otherwise the server's error message is stored. The returned Bundle is
 * also kept in the static result field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrdersListOperation implements RequestService.Operation {
    private static final String TAG = GoodsOrdersListOperation.class.getSimpleName();
    public static Bundle result;
    @Override
    public Bundle execute(Context context, Request request) {
        String userId = request.getString("myorderslist_userid");
        String dealState = request.getString("myorderslist_dealstate");
        // The page number is taken as a string and sent quoted, with no range check here.
        String pagedNum = request.getString("myorderslist_pagenum");
        NetworkConnection connection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
        String body="{\"head\":{\"action\":\"getotoordersubData_new\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{" +
                "\"data\":{\"userId\":\""+userId+"\",\"dealState\":\""+dealState+"\",\"pageNum\":\""+pagedNum+"\"}"+","+AppUtils.buildRequestHeader(context)+"}}";
        connection.setPostText(body);
        System.out.println(body);
        connection.setSslValidationEnabled(true);
        String response = connection.execute().body;
        DebugLog.logDebug(TAG, response);
        result=new Bundle();
        Gson gs = new Gson();
        try {
            JSONObject jo = new JSONObject(response);
            if (jo.has("head")) {
                String headJsonStr = jo.getString("head");
                ApiResult head = gs.fromJson(headJsonStr,
                        ApiResult.class);
                int resultCode=head.getResultcode();
                // Only list is read from body. A missing list key throws JSONException, which
                // falls to the -1 path below.
                if(resultCode==0) {
                    String bodyJsonString = jo.getString("body");
                    JSONObject bodyJsonObject = new JSONObject(bodyJsonString);
                    List<OrderWithPics> listData=(List<OrderWithPics>)gs.fromJson(bodyJsonObject
                                    .getString("list"),
                            new TypeToken<List<OrderWithPics>>() {}.getType());
                    result.putParcelableArrayList("response_my_goods_orders_list", (ArrayList<OrderWithPics>) listData);
                }else {
                    String error=head.getErrormsg();
                    result.putString("response_error_message",error);
                }
                result.putInt("bundle_extra_my_goods_orders_list",resultCode);
            }
        }catch (JSONException e){
            e.printStackTrace();
            result.putString("response_error_message", e.getMessage());
            // -1 marks a local parse failure in place of a server code. The exception message goes
            // under the same error key the server's message uses.
            result.putInt("bundle_extra_my_goods_orders_list", -1);
        }
        return result;
    }
}
