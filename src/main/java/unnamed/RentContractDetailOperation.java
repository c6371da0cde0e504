/*
 * Fetches one rent contract by listing id with a getRentContractDetail request and returns it in a
 * bundle. On head code 0, Gson decodes the body.data object into RentContract, stored as
 * Serializable under getRentContractDetail. Otherwise the server error message is stored. The code
 * is recorded under bundle_extra_login whenever a head is present. JSON errors are only logged and
 * yield an empty bundle.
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

public class RentContractDetailOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {

        // 构建参数
        String listedId = request.getString("listedId");

        // 访问网络
        NetworkConnection connection = new NetworkConnection(context,
                "http://community.example/pmcs/masterController/ctrl.json");
        // 构建Json数据
        String body = "{\"head\":{\"action\":\"getRentContractDetail\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"listedId\":\""
                + listedId
                + "\"},"
                + AppUtils.buildRequestHeader(context) + "}}";
        // listedId is spliced between quotes without escaping, so it must contain no quote
        // character.
        connection.setPostText(body);

        // 开启SSL证书验证
        connection.setSslValidationEnabled(true);

        // 执行请求
        String responseString = connection.execute().body;
        Log.i("RentContractDetailOperation", responseString);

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
                // Code 0 is the success value; only then is the body read.
                if (resultcode == 0) {
                    // 解析成功
                    String bodyMsgJson = mJsonObject.getString("body");
                    JSONObject bodyObject = new JSONObject(bodyMsgJson);
                    String sObject = bodyObject.getString("data");
                    RentContract strOs = mGson.fromJson(sObject, RentContract.class);
                    // Compiles only because RentContract implements Serializable.
                    mResultBundle.putSerializable("getRentContractDetail", strOs);
                } else {
                    String errormsg = mResponseHead2.getErrormsg();
                    mResultBundle.putString("response_error_message", errormsg);
                }
                // The rent detail operations share the key name bundle_extra_login, so callers
                // read the code from that key.
                mResultBundle.putInt("bundle_extra_login", resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mResultBundle;
    }
}
