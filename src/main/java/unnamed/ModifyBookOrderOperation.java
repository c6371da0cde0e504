/*
 * Changes or cancels a home-service booking order. Nine strings read from the Request are written
 * into the data object of a hand-built envelope with the action modifyBookOrder. The envelope is
 * posted, and the head's result code is returned. A reply body that org.json cannot parse ends the
 * call with IllegalStateException instead of returning a Bundle.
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

/**
 * 
 * <p>
 * 修改上门服务，取消订单
 * </p>
 * 
 */

public class ModifyBookOrderOperation implements RequestService.Operation {

    private final static String TAG = ModifyBookOrderOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        // The keys are plain literals, and serviceQuailty is spelled the same way as both Request
        // key and JSON field, so callers must use exactly that spelling.
        String modifyType = request.getString("modifyType");
        String orderId = request.getString("orderId");
        String orderStatus = request.getString("orderStatus");
        String orderType = request.getString("orderType");
        String commentContent = request.getString("commentContent");
        String userid = request.getString("userId");
        String serviceQuailty = request.getString("serviceQuailty");
        String serviceEffect = request.getString("serviceEffect");
        String serviceId = request.getString("serviceId");

        NetworkConnection conn = new NetworkConnection(context,
                "http://api.service.example/pmcs/masterController/ctrl.json");

        StringBuilder stringBuilder = new StringBuilder();
        // All values except commentContent are put between quotes as they are. The order of fields
        // in data is fixed, and the AppUtils header members follow data inside body.
        stringBuilder.append("{").append("\"head\":{\"action\":\"modifyBookOrder\",\"resultCode\":\"0\",");
        stringBuilder.append("\"errorMsg\":\"OK!\"}").append(",\"body\":{\"data\":{")
                .append("\"modifyType\":\"").append(modifyType).append("\"").append(",")
                .append("\"orderId\":\"").append(orderId).append("\"").append(",")
                .append("\"serviceId\":\"").append(serviceId).append("\"").append(",")
                .append("\"orderStatus\":\"").append(orderStatus).append("\"").append(",")
                .append("\"orderType\":\"").append(orderType).append("\"").append(",")
                // free text typed by the user, escaped so quotes cannot break the JSON
                .append("\"commentContent\":").append(JSONObject.quote(commentContent)).append(",")
                .append("\"userId\":\"").append(userid).append("\"").append(",")
                .append("\"serviceQuailty\":\"").append(serviceQuailty).append("\"").append(",")
                .append("\"serviceEffect\":\"").append(serviceEffect).append("\"")
                .append("}").append(",").append(AppUtils.buildRequestHeader(context)).append("}}");

        String json = stringBuilder.toString();
        conn.setPostText(json);
        conn.setSslValidationEnabled(true);

        NetworkConnection.ConnectionResult response = conn.execute();
        String body = response.body;
        DebugLog.logDebug(TAG, body);

        Bundle bundle = new Bundle();

        // Code 0 stores only bundle_extra_login=0. A nonzero code adds response_error_message, and
        // a reply without a head gives an empty Bundle.
        try {
            JSONObject root = new JSONObject(body);

            String head = "";
            if (root.has("head")) {
                head = root.getString("head");
                Gson gson = new Gson();

                ApiResult rsp = gson.fromJson(head, ApiResult.class);

                int resultCode = rsp.getResultcode();
                if (resultCode != 0) {
                    String info = rsp.getErrormsg();
                    bundle.putString("response_error_message", info);
                }

                bundle.putInt("bundle_extra_login", resultCode);
            }
        } catch (JSONException e) {
            // The JSONException is kept as the cause. Any unparsable reply, an empty body
            // included, ends here rather than returning a partial Bundle.
            throw new IllegalStateException("Invalid response body", e);
        }

        return bundle;
    }

}
