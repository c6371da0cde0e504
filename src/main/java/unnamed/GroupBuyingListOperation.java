/*
 * Posts a caller-prepared JSON string (request key "json") and parses the reply into a list of
 * DealInfo deals. With head code 0, the body's "list" is deserialized and put as a parcelable list
 * under "response_grouddetail_info". The code goes under "response_groud" whenever a head is
 * present. A non-zero code stores no message, and a JSONException is only printed.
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

public class GroupBuyingListOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://service.example/pmcs/masterController/ctrl.json");
        String json = request.getString("json");
        networkConnection.setPostText(json);
        // Echoes the raw request text to standard output.
        System.out.println(json);

        networkConnection.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
        String body = connectionResult.body;

        DebugLog.logError("GroudOperation", "groud_result:" + body);
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(body);
            //返回对象是否包含Head
            if (obj.has("head")) {
                String resultStr = obj.getString("head");
                DebugLog.logError("GroudOperation", "head:" + resultStr);
                Gson gson = new Gson();
                ApiResult apiResult = gson.fromJson(resultStr, ApiResult.class);
                int errorCode = apiResult.getResultCode();
                if (errorCode == 0) {//服务端返回ok
                    //返回对象是否包需要的数据的参数
                    String data1 = obj.getString("body");
                    JSONObject body1 = new JSONObject(data1);
                    // Only logged, yet still required: a body without "data" throws here and ends
                    // in the catch with no list and no code stored.
                    String data = body1.getString("data");
                    DebugLog.logError("GroudOperation", "data:" + data);
                    String list = body1.getString("list");
                    // Gson builds the list from the "list" array's JSON text.
                    List<DealInfo> list2 = gson.fromJson(list, new TypeToken<List<DealInfo>>() {
                    }.getType());

                    // Stored as a parcelable list, which relies on DealInfo being Parcelable.
                    bundle.putParcelableArrayList("response_grouddetail_info", (ArrayList<? extends Parcelable>) list2);
                }
                //执行失败有errorcode
                bundle.putInt("response_groud", errorCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

}
