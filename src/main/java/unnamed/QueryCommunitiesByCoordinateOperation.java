/*
 * Finds communities near a coordinate in a city. execute reads the city and the x/y doubles,
 * builds a "getnearareaforten" envelope with the common header and posts it. Code 0 turns
 * body.list into CellInfo objects under "response_query_communities_by_coordinate". Other codes
 * store the error message. The code goes under "bundle_extra_query_communities_by_coordinate", and
 * the Bundle is kept in a static field.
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

public class QueryCommunitiesByCoordinateOperation implements RequestService.Operation {

    private static final String TAG = QueryCommunitiesByCoordinateOperation.class.getSimpleName();

    /**
     * Each execute call replaces this static field with a new Bundle.
     */
    public static Bundle result;

    @Override
    public Bundle execute(Context context, Request request) {

        String city = request.getString("querycommunitiesbycoordinateoperation_city");
        double x = request.getDouble("querycommunitiesbycoordinateoperation_x");
        double y = request.getDouble("querycommunitiesbycoordinateoperation_y");

        NetworkConnection networkConnection = new NetworkConnection(context, "http://api.example/pmcs/masterController/ctrl.json");

        // 经纬度以字符串形式上传
        String gsonString = "{\"head\":{\"action\":\"getnearareaforten\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"city\":\""
                + city +
                "\",\"x\":\""
                + x +
                "\",\"y\":\""
                + y
                + "\"},"+AppUtils.buildRequestHeader(context)+"}}";

        networkConnection.setPostText(gsonString);
        networkConnection.setSslValidationEnabled(false);
        
        String response = networkConnection.execute().body;
        result = new Bundle();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("head")) {
                String head = object.getString("head");
                Gson gson = new Gson();
                // The code comes back as an int through ApiResult, with no alternate spelling to
                // check.
                ApiResult headEntity = gson.fromJson(head, ApiResult.class);
                int resultCode = headEntity.getResultcode();
                if (resultCode == 0) {
                    String bodyMsg = object.getString("body");
                    JSONObject bodyObject = new JSONObject(bodyMsg);
                    String data = bodyObject.getString("list");
                    List<CellInfo> ress = gson.fromJson(data,
                            new TypeToken<List<CellInfo>>() {
                            }.getType());
                    // The cast holds because Gson builds an ArrayList for a List target. CellInfo
                    // must be Parcelable.
                    result.putParcelableArrayList("response_query_communities_by_coordinate", (ArrayList<? extends Parcelable>) ress);
                } else {
                    String errorMsg = headEntity.getErrormsg();
                    result.putString("response_error_message", errorMsg);
                }
                // Put for both branches. It is missing only when there is no "head" or parsing
                // throws.
                result.putInt("bundle_extra_query_communities_by_coordinate", resultCode);
            }
        } catch (JSONException e) {
            // A JSON failure leaves the Bundle without a code key, so callers must treat a missing
            // key as a failure.
            e.printStackTrace();
        }
        return result;
    }

}
