/*
 * Loads the user's own device list and the list of devices shared with them. The complete JSON
 * post is taken ready-made from the request's json extra instead of being built here. On a head
 * code of 0, the body's data object yields deviceList and sharedDeviceList. Each is parsed into
 * DeviceInfo3 items for the Bundle and also written as raw JSON to the cache, under a key suffixed
 * with the current user id. On other codes the server's error message is stored. The Bundle is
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

public class IntelligentDeviceListOperation2 implements RequestService.Operation {
    private static final String TAG = IntelligentDeviceListOperation2.class.getSimpleName();
    public static Bundle result;
    @Override
    public Bundle execute(Context context, Request request) {
        NetworkConnection connection = new NetworkConnection(context, "http://server.example/pmcs/masterController/ctrl.json");
        String JSON = request.getString("json");
        DebugLog.logVerbose(TAG, "JSON------>"+JSON);
        connection.setPostText(JSON);
        connection.setSslValidationEnabled(true);
        String body = connection.execute().body;
        DebugLog.logVerbose(TAG, "body------>" + body);
        result =new Bundle();
        Gson gs = new Gson();
        try {
            JSONObject jo = new JSONObject(body);
            if (jo.has("head")) {
                String headJsonStr = jo.getString("head");
                ResponseHead head = gs.fromJson(headJsonStr,
                        ResponseHead.class);
                // the result code may come under either spelling
                String resultCodeContinued=head.getResultCode();
                // getResultCode wins when it is non-empty. For example, resultCode "" with
                // resultcode "3" gives 3. Integer.parseInt throws NumberFormatException, which is
                // not caught below, if the chosen value is null or not numeric.
                String resultCode2=(resultCodeContinued==null||resultCodeContinued.equals(""))?head.getResultcode():resultCodeContinued;
                int resultCode=Integer.parseInt(resultCode2);
                if(resultCode==0) {
                    String bodyJsonString = jo.getString("body");
                    JSONObject bodyJsonObject = new JSONObject(bodyJsonString);
                    String dataJsonString=bodyJsonObject.getString("data");
                    JSONObject dataObject=new JSONObject(dataJsonString);
                    // Both arrays sit inside data, not directly in body. A missing
                    // sharedDeviceList throws JSONException after the own-device list has already
                    // been put in the Bundle.
                    String deviceList=dataObject.getString("deviceList");
                    List<DeviceInfo3> listData=(List<DeviceInfo3>)gs.fromJson(deviceList,
                                    new TypeToken<List<DeviceInfo3>>() {}.getType());
                    result.putParcelableArrayList("response_intelligent_device_data", (ArrayList<DeviceInfo3>) listData);
                    String sharedDeviceList=dataObject.getString("sharedDeviceList");
                    List<DeviceInfo3> listShareData=(List<DeviceInfo3>)gs.fromJson(sharedDeviceList,
                            new TypeToken<List<DeviceInfo3>>() {}.getType());
                    result.putParcelableArrayList(
                            "response_intelligent_share_device_data", (ArrayList<DeviceInfo3>) listShareData);
                    // replace the cached device lists of the current user
                    String userId = AppUtils.getUserIdOrEmpty(context);
                    // Each key is deleted before it is written. The raw array JSON is cached
                    // rather than the parsed objects, so anything reading the cache must parse it
                    // again.
                    CacheUtil.deleteCache("my_intelligent_device_list"+userId);
                    CacheUtil.writeCache("my_intelligent_device_list"+userId,deviceList);
                    CacheUtil.deleteCache("my_intelligent_share_device_list"+userId);
                    CacheUtil.writeCache("my_intelligent_share_device_list"+userId,sharedDeviceList);
                }else {
                    // No result code is put in the Bundle on either branch, so callers can only
                    // tell success by the presence of the list keys.
                    String error=head.getErrormsg();
                    result.putString("response_error_message",error);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
}
