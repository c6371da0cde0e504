/*
 * Fetches the details of a rent listing. It posts a getRentInfoDetail request carrying the listing
 * id, rent type and houseRentId, then decodes the reply. On head code 0, Gson maps the whole body
 * object, not a nested field, onto ListResponse, stored as Serializable under getRentInfoDetail.
 * Other codes store the server error message. The code goes under bundle_extra_login, and a JSON
 * error is only logged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RentInfoDetailOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {

        // 构建参数
        String listedId = request.getString("listedId");
        String rentType = request.getString("rentType");
        // All three values are inserted between quotes without escaping; any quote inside them
        // would make the body invalid JSON.
        String houseRentId = request.getString("houseRentId");
        // 访问网络
        NetworkConnection connection = new NetworkConnection(context,
                "http://community.example/pmcs/masterController/ctrl.json");
        String body = "{\"head\":{\"action\":\"getRentInfoDetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                +"\"body\":{\"data\":{"
                +"\"listedId\":\""+listedId+"\","
                +"\"rentType\":\""+rentType+"\","
                +"\"houseRentId\":\""+houseRentId+"\""
                +"},"
                + AppUtils.buildRequestHeader(context) + "}}";
        connection.setPostText(body);

        // Logs the same text that was posted, rebuilding it with a second call to
        // AppUtils.buildRequestHeader.
        Log.d("RentInfoDetailOperation","{\"head\":{\"action\":\"getRentInfoDetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                +"\"body\":{\"data\":{"
                +"\"listedId\":\""+listedId+"\","
                +"\"rentType\":\""+rentType+"\","
                +"\"houseRentId\":\""+houseRentId+"\""
                +"},"
                + AppUtils.buildRequestHeader(context) + "}}");
        // 开启SSL证书验证
        connection.setSslValidationEnabled(true);

        // 执行请求
        String responseString = connection.execute().body;
        Log.i("RentInfoDetailOperation", responseString);

        Bundle mResultBundle = new Bundle();
        try {
            JSONObject mJsonObject = new JSONObject(responseString);
            if (mJsonObject.has("head")) {
                String mHeadString = mJsonObject.getString("head");
                Gson mGson = new Gson();
                // 解析head里面的code，判断访问是否成功
                ApiResult mResponseHead2 = mGson.fromJson(mHeadString,
                        ApiResult.class);
                int resultcode = mResponseHead2.getResultcode();
                if (resultcode == 0) {
                    // 解析成功
                    String bodyMsgJson = mJsonObject.getString("body");
                    // Gson reads the body string directly and skips any JSON members that
                    // ListResponse has no field for.
                    ListResponse sObject = mGson.fromJson(bodyMsgJson, ListResponse.class);
                    mResultBundle.putSerializable("getRentInfoDetail", sObject);
                } else {
                    String errormsg = mResponseHead2.getErrormsg();
                    mResultBundle.putString("response_error_message", errormsg);
                }
                mResultBundle.putInt("bundle_extra_login", resultcode);
            }
        } catch (JSONException e) {
            // Only logged; the failing parse comes before any put, so the returned bundle is
            // empty.
            e.printStackTrace();
        }
        return mResultBundle;
    }
}
